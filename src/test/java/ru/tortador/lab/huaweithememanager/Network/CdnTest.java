/*
 * Runs NetworkRequests and DownloadTask against the local TestServer under Robolectric and checks
 * what reaches their callbacks. Catalogue files are written on the server side and a cached copy
 * into a per-test temporary folder, so each test controls both sources. Background results only
 * arrive after TestServer.idleUntil runs the main looper, and holding the server's lock lets a
 * test see the cached list before the network one. EMUI version overrides are cleared after each
 * test.
 */
package ru.tortador.lab.huaweithememanager.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.core.callbacks.JsonLoadCallback;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

/** The CDN jobs: catalogue JSON through NetworkRequests (cache, then network; EMUI filter) and file downloads. */
@RunWith(RobolectricTestRunner.class)
public class CdnTest {

    /**
     * Server path prefix the catalogue files are written under; the loader itself is given only
     * the file name.
     */
    private static final String CATALOGUE = "THEMES_EMUI/Production-v60/";

    /**
     * A fresh cache folder for each test, handed to the loader through setCacheDir.
     */
    @Rule
    public TemporaryFolder cacheDir = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared server once for the class, before any NetworkRequests is built.
        TestServer.start();
    }

    @After
    public void resetProperties() {
        // Clears the ro.build.version.emui overrides so one test's EMUI version does not leak into
        // the next.
        ShadowSystemProperties.reset();
    }

    /** What the loader reports on the main thread: the titles of each list, and the categories. */
    private static class Recorder implements JsonLoadCallback {
        /**
         * One entry per callback in arrival order: a list of titles for each onThemesLoaded and an
         * "error ..." entry for each onError, so a test compares the whole sequence at once.
         */
        final List<List<String>> lists = new ArrayList<>();
        /**
         * Only the categories of the latest onThemesLoaded are kept.
         */
        List<String> categories;

        @Override
        public void onThemesLoaded(List<ThemesGson> themes, List<String> categories) {
            List<String> titles = new ArrayList<>();
            for (ThemesGson theme : themes) titles.add(theme.title);
            lists.add(titles);
            this.categories = categories;
        }

        @Override
        public void onStatus(String status) {
        }

        @Override
        public void onError(String message) {
            lists.add(List.of("error " + message));
        }
    }

    /**
     * File name, cache folder and listener are set before load() starts the work; results arrive
     * later, so callers must idle the looper.
     */
    private Recorder load(NetworkRequests loader, String file) {
        Recorder recorder = new Recorder();
        loader.setFileName(file);
        loader.setCacheDir(cacheDir.getRoot());
        loader.setListener(recorder);
        loader.load();
        return recorder;
    }

    private String cached(String file) throws Exception {
        File cache = new File(cacheDir.getRoot(), file);
        // An absent cache file reads as empty text, so a poll can compare it with the expected
        // JSON without a null check.
        return cache.exists() ? new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void cachedListFirstThenTheNetworkOneWhenItDiffers() throws Exception {
        // Titles are given out of order; the expected Alpha, Zeta shows the network list is sorted
        // by title before it is reported.
        String network = "[{\"title\":\"Zeta\",\"type\":\"EMUI5\"},{\"title\":\"Alpha\",\"type\":\"EMUI3\"}]";
        TestServer.write(CATALOGUE + "Cache-Test.json", network);
        // The cache holds a different list, so two reports are expected: Old first, then the
        // network list.
        Files.write(new File(cacheDir.getRoot(), "Cache-Test.json").toPath(), "[{\"title\":\"Old\"}]".getBytes());

        Recorder recorder;
        // the stand-in answers under its lock: holding it keeps the network list back until the cached one is shown
        synchronized (TestServer.start()) {
            recorder = load(NetworkRequests.create(true, true, false, false), "Cache-Test.json");
            TestServer.idleUntil(() -> recorder.lists.size() == 1);
        }
        TestServer.idleUntil(() -> recorder.lists.size() == 2);
        assertEquals(List.of(List.of("Old"), List.of("Alpha", "Zeta")), recorder.lists);
        // Once the network list differs from the cache, it replaces the cache file's content
        // exactly.
        TestServer.idleUntil(() -> network.equals(uncheckedCached("Cache-Test.json")));

        // same JSON on both sides: the cached list only; the cache is written again when the load ends
        File cache = new File(cacheDir.getRoot(), "Cache-Test.json");
        // Setting the modification time to 0 makes the later rewrite visible even though the
        // content stays the same.
        cache.setLastModified(0);
        Recorder same = load(NetworkRequests.create(true, true, false, false), "Cache-Test.json");
        TestServer.idleUntil(() -> cache.lastModified() != 0);
        // One more idle delivers any callback still queued, so the assertion would catch a second
        // report had there been one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(List.of("Alpha", "Zeta")), same.lists);
    }

    /**
     * Wraps cached for the BooleanSupplier lambdas, which cannot throw checked exceptions.
     */
    private String uncheckedCached(String file) {
        try {
            return cached(file);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBrokenOrMissingCatalogueIsAnErrorAndKeepsTheCache() throws Exception {
        // Served content that is not JSON; Missing-Test.json is never written on the server, so
        // the second pass meets a missing file.
        TestServer.write(CATALOGUE + "Broken-Test.json", "<html>maintenance</html>");
        for (String file : new String[]{"Broken-Test.json", "Missing-Test.json"}) {
            Files.write(new File(cacheDir.getRoot(), file).toPath(), "[{\"title\":\"Old\"}]".getBytes());
            Recorder recorder;
            synchronized (TestServer.start()) { // the cached list is shown before the network answers
                recorder = load(NetworkRequests.create(true, true, false, false), file);
                TestServer.idleUntil(() -> recorder.lists.size() == 1);
            }
            TestServer.idleUntil(() -> recorder.lists.size() == 2);
            // After the cached list comes an onError with an empty message, and the cache file
            // keeps its old JSON.
            assertEquals(List.of(List.of("Old"), List.of("error ")), recorder.lists);
            assertEquals("[{\"title\":\"Old\"}]", cached(file));
        }
    }

    @Test
    public void listKeepsTheDeviceEmuiThemesAndNamesTheCategories() throws Exception {
        // One entry of each type; which ones survive depends on the EMUI version in the system
        // property and on the create flags.
        String network = "[{\"title\":\"Five\",\"type\":\"EMUI5\"},{\"title\":\"Four only\",\"type\":\"EMUI4Only\"},"
                + "{\"title\":\"Three\",\"type\":\"EMUI3\"},{\"title\":\"Three only\",\"type\":\"EMUI3Only\"}]";
        TestServer.write(CATALOGUE + "Emui-Test.json", network);

        // Under EMUI 3.1 only the EMUI3 and EMUI3Only entries are expected.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1");
        Recorder emui3 = load(NetworkRequests.create(true, true, true, true), "Emui-Test.json");
        TestServer.idleUntil(() -> emui3.lists.size() == 1);
        assertEquals(List.of("Three", "Three only"), emui3.lists.get(0));
        // categories come from the whole list, before the filter
        assertEquals(List.of("All", "EMUI5", "EMUI4Only", "EMUI3", "EMUI3Only"), emui3.categories);
        // Waits for the cache write so the second load starts from the same file.
        TestServer.idleUntil(() -> network.equals(uncheckedCached("Emui-Test.json")));

        // Under EMUI 4.1, with the last create flag false, EMUI4Only and EMUI3 are kept while
        // EMUI5 and EMUI3Only are dropped.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_4.1");
        Recorder emui4 = load(NetworkRequests.create(true, true, true, false), "Emui-Test.json");
        TestServer.idleUntil(() -> emui4.lists.size() == 1);
        assertEquals(List.of("Four only", "Three"), emui4.lists.get(0));
    }

    /**
     * Records the last progress text and the outcome: "done" on success, otherwise the error text.
     */
    private static class Download implements DownloadTask.Callback {
        String progress;
        String result;

        @Override
        public void onSuccess() {
            result = "done";
        }

        @Override
        public void onProgress(String progress) {
            this.progress = progress;
        }

        @Override
        public void onError(String e) {
            result = e;
        }
    }

    @Test
    public void downloadsACdnFileByItsLengthAndReportsAMissingOne() throws Exception {
        // 3000 zero bytes, so a finished download is checked by its length alone.
        byte[] pack = new byte[3000];
        // write creates the path and its folders; the bytes then overwrite the empty text it
        // wrote.
        Files.write(TestServer.write("THEMES_EMUI/Icons/flat/flat.hwt", "").toPath(), pack);
        String url = ThemeUrls.baseUrl + "THEMES_EMUI/Icons/flat/flat.hwt";
        // The server is expected to report the file's length as the response's content length.
        assertEquals(3000, NetworkUtils.execute(url).contentLength());

        // DownloadTask takes an Activity; a bare one set up by Robolectric serves.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Download download = new Download();
        new DownloadTask(activity, url, "flat.hwt", download).start();
        TestServer.idleUntil(() -> download.result != null);
        assertEquals("done", download.result);
        // The final progress text ends in 100%; it is also passed as the failure message.
        assertTrue(download.progress, download.progress.endsWith(" 100%"));
        // The file lands in the EmuiManager download folder under the name given to the task.
        assertEquals(3000, new File(EmuiManager.getInstance().getDownloadPath(), "flat.hwt").length());

        Download missing = new Download();
        new DownloadTask(activity, ThemeUrls.baseUrl + "THEMES_EMUI/Icons/none.hwt", "none.hwt", missing).start();
        TestServer.idleUntil(() -> missing.result != null);
        // A file the server does not have surfaces as an error whose text names
        // FileNotFoundException.
        assertTrue(missing.result, missing.result.contains("FileNotFoundException"));
    }
}
