/*
 * Covers local and updatable themes, the classic install screen and the themes-engine path,
 * driving the activities through Robolectric with a theme list served by TestServer. downloaded
 * sets up a theme the way a finished download would, with a database row and an empty .hwt file.
 * views, click, list and titles walk the view tree to find rows, dialog buttons and visible
 * titles. The install tests run the Downloader intent service in the same thread and then read the
 * page's next started activity and its button text. closeDatabase closes and clears the
 * ThemeDatabase singleton after each test so the next one starts from a new instance.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Downloader;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase;
import ru.tortador.lab.huaweithememanager.db.ThemeEntity;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;
import ru.tortador.lab.huaweithememanager.utils.AuthUtils;

/** Issue 8: local themes and updates, the classic install screen and the themes engine, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemesAndInstallTest {

    /**
     * The emoji theme's link is the path TestServer serves it under and the path the download URL
     * is expected to end with.
     */
    static final String EMOJI = "{\"folder\":\"smile\",\"title\":\"Smile\",\"type\":\"EMUI5\",\"link\":\"THEMES_EMUI/Emoji/Smile.hwt\","
            + "\"thumbArray\":[\"THEMES_EMUI/Emoji/t1.png\"],\"shotsArray\":[\"THEMES_EMUI/Emoji/s1.png\"]}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        TestServer.start();
        // The server lists aurora at 1.1 and mint at 2.0; the tests store aurora at 1.0 and mint
        // at 2.0 locally, so only aurora is newer on the server.
        TestServer.write("api/themes.json", "[{\"folder\":\"aurora\",\"title\":\"Aurora\",\"type\":\"ALL\",\"version\":\"1.1\"},"
                + "{\"folder\":\"mint\",\"title\":\"Mint\",\"type\":\"ALL\",\"version\":\"2.0\"}]");
    }

    @After
    public void closeDatabase() {
        ThemeDatabase.getInstance(context).close();
        // Closing alone would leave the closed instance cached, so it is cleared as well and the
        // next getInstance builds a new one.
        ThemeDatabase.clearInstance();
    }

    /** A theme as a download leaves it: its .hwt in the Huawei themes folder and its row. */
    private void downloaded(String folder, String title, String version) throws Exception {
        ThemesGson theme = new ThemesGson(title, "");
        theme.folder = folder;
        theme.setVersion(version);
        ThemeEntity entity = ThemeEntity.fromThemesGson(theme);
        // The stored file name matches the file created below, so the row and the file on disk
        // point to each other.
        entity.setFileName(title + ".hwt");
        ThemeDatabase.getInstance(context).getThemeDao().insert(entity);
        File file = new File(EmuiManager.getInstance().getThemesPath(), title + ".hwt");
        // The themes folder may not exist yet in the test's file system, so it is created before
        // the file.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    /**
     * Walks the tree depth first, checking the root before its children, so the result lists views
     * in layout order.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    static void click(View root, String text) {
        // Button extends TextView, so this also finds dialog buttons by their label; the first
        // exact match is clicked and the search stops.
        for (TextView view : views(root, TextView.class))
            if (text.equals(view.getText().toString())) { view.performClick(); return; }
        throw new AssertionError("no " + text);
    }

    private static RecyclerView list(Activity activity, int items) throws Exception {
        // Takes the first RecyclerView in the window, which for these screens is their only list.
        RecyclerView list = views(activity.getWindow().getDecorView(), RecyclerView.class).get(0);
        TestServer.idleUntil(() -> {
            // Raw 1080 and 1920 carry no mode bits, so they act as unspecified measure specs;
            // measuring and laying out on every poll creates rows as soon as data arrives.
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            // Waits for an exact item count, so extra rows would keep the wait from ending.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == items;
        });
        return list;
    }

    private static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        // Joins the text of every TextView in the laid-out rows with ';', so contains checks see
        // each visible title.
        for (TextView view : views(list, TextView.class)) titles.append(view.getText()).append(';');
        return titles.toString();
    }

    @Test
    public void localThemesListTheDownloadsAndATapOpensTheThemePage() throws Exception {
        downloaded("aurora", "Aurora", "1.0");
        downloaded("mint", "Mint", "2.0");
        Activity activity = Robolectric.setupActivity(LocalThemesActivity.class);
        RecyclerView list = list(activity, 2);

        // Position 0 is expected to be aurora, the first theme stored.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadThemeActivity.class.getName(), page.getComponent().getClassName());
        // The JSON itself is the failure message, so a mismatch shows what the page actually
        // received.
        assertTrue(page.getStringExtra("EXTRA_THEME_JSON"), page.getStringExtra("EXTRA_THEME_JSON").contains("\"folder\":\"aurora\""));
    }

    @Test
    public void checkForUpdatesListsOnlyTheThemesTheServerHasNewer() throws Exception {
        downloaded("aurora", "Aurora", "1.0"); // 1.1 on the server
        downloaded("mint", "Mint", "2.0");     // up to date
        Activity activity = Robolectric.setupActivity(UpdateThemeActivity.class);
        // Only one row is expected, because mint's local and server versions are both 2.0 while
        // aurora is stored at 1.0 and served at 1.1.
        String titles = titles(list(activity, 1));
        assertTrue(titles, titles.contains("Aurora"));
        assertFalse(titles, titles.contains("Mint"));
    }

    @Test
    public void installScreenDownloadsIntoTheThemesFolderThenAppliesWithTheEmojiSteps() throws Exception {
        TestServer.write("THEMES_EMUI/Emoji/Smile.hwt", "emoji font theme");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThemeInstallActivity activity = Robolectric.buildActivity(ThemeInstallActivity.class,
                new Intent(context, ThemeInstallActivity.class).putExtra("clickedItem", EMOJI).putExtra("isEmoji", true)).setup().get();
        assertEquals("Smile", ((TextView) activity.findViewById(R.id.txt_theme_name)).getText().toString());

        activity.downloadButton.performClick();
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(Downloader.class.getName(), download.getComponent().getClassName());
        // The service is handed the full URL, ThemeUrls.baseUrl plus the theme's link.
        assertEquals(ThemeUrls.baseUrl + "THEMES_EMUI/Emoji/Smile.hwt", download.getStringExtra("URL_EXTRA"));
        // handleIntent runs the download on the test thread, so the file exists once this returns.
        Downloader service = Robolectric.buildIntentService(Downloader.class, download).create().handleIntent().get();
        // Idling the main looper runs callbacks the service posted, such as the page's reaction to
        // the finished download.
        shadowOf(Looper.getMainLooper()).idle();
        // the same service's next download fails: no "downloaded" notification for it (the page took down the first)
        Method handle = Downloader.class.getDeclaredMethod("onHandleIntent", Intent.class);
        // onHandleIntent is protected, so reflection is used to run a second download through the
        // same service instance.
        handle.setAccessible(true);
        handle.invoke(service, new Intent(download).putExtra("URL_EXTRA", ThemeUrls.baseUrl + "none.hwt").putExtra("FILEN_EXTRA", "None"));
        // The notification is looked up by the hash of its file name, the id this check expects
        // the service to use.
        assertNull(shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("None".hashCode()));

        assertTrue(new File(EmuiManager.getInstance().getThemesPath(), "Smile.hwt").isFile());
        Intent steps = shadowOf(activity).getNextStartedActivity();
        // The steps screen is told which flow to show through the KEY_FLAG_INFO extra, and here it
        // must carry the emoji key.
        assertEquals(InstallScrollActivity.Companion.getKEY_EMOJI(), steps.getStringExtra(InstallScrollActivity.Companion.getKEY_FLAG_INFO()));
        // "Apply", or "Apply theme" once the page's own check of the stored theme lands (it runs beside the download)
        assertTrue(activity.downloadButton.getText().toString().startsWith(activity.getString(R.string.download_onSuccess)));
        activity.downloadButton.performClick(); // now "apply"
        assertEquals(InstallScrollActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // reopened: the stored theme is installed, so the button applies
        ThemeInstallActivity again = Robolectric.buildActivity(ThemeInstallActivity.class,
                new Intent(context, ThemeInstallActivity.class).putExtra("clickedItem", EMOJI).putExtra("isEmoji", true)).setup().get();
        // canApply is set by the page's own check of the stored theme, which runs asynchronously,
        // so the test waits for it before reading the button.
        TestServer.idleUntil(() -> again.canApply);
        assertTrue(again.downloadButton.getText().toString().startsWith(again.getString(R.string.apply_theme)));
    }

    @Test
    public void withoutTheEngineTheDialogLeadsToTheEngineDownloadAndItsInstaller() throws Exception {
        // The engine file is served at the path the engine screen downloads from.
        TestServer.write(InstallEngineActivity.ENGINE_PATH, "engine apk");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThemesEngineInstallActivity activity = Robolectric.buildActivity(ThemesEngineInstallActivity.class,
                new Intent(context, ThemesEngineInstallActivity.class).putExtra("clickedItem", EMOJI.replace("EMUI5", "ALL"))).setup().get();
        activity.downloadButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the dialog button whose text matches the continue string, found through the
        // dialog's own view tree.
        click(dialog.getWindow().getDecorView(), activity.getString(R.string.EngineShow_cont));
        Intent engine = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallEngineActivity.class.getName(), engine.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedService()); // nothing downloads before the engine

        InstallEngineActivity install = Robolectric.buildActivity(InstallEngineActivity.class, engine).setup().get();
        install.downloadButton.performClick();
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it and
        // the line below can still take it.
        TestServer.idleUntil(() -> shadowOf(install).peekNextStartedActivity() != null);
        Intent installer = shadowOf(install).getNextStartedActivity();
        // The engine is handed to the system package installer through ACTION_INSTALL_PACKAGE.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        // The engine file must have been saved in the download folder under ENGINE_FILE before the
        // installer is started.
        assertTrue(new File(EmuiManager.getInstance().getDownloadDir(), InstallEngineActivity.ENGINE_FILE).isFile());
    }
}
