package ru.tortador.lab.huaweithememanager.Network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import server.ThemesServer;

/**
 * The servers' stand-in (stubs/server) for the network tests, over a temp data folder the tests write.
 * One runs for the whole test run: the app reads its hosts once (ThemeUrls.baseUrl until ServerChecker picks
 * again, RestStatistic's for good, so start this before RestStatistic is first used).
 */
public final class TestServer {

    private static ThemesServer server;
    private static File data;

    private TestServer() {
    }

    /** Starts the stand-in once, with two designers in its users file (alice paid and taking donations, dora neither), and points the app at it. Called before each
     *  test: FileProvider keeps the roots it resolved in a static cache, and external storage is another folder in
     *  each test, so the cache is emptied here for every test that downloads a file and shares it. */
    public static synchronized ThemesServer start() throws IOException {
        // Runs on every call, not just the first, so each test starts with an empty FileProvider
        // root cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        if (server == null) {
            // The data folder is made once and kept for the whole run, so files written by one
            // test stay for the next unless overwritten.
            data = Files.createTempDirectory("themes-data").toFile();
            write("api/users.json", "[{\"user_id\":\"uid-alice\",\"userName\":\"alice\","
                    + "\"dev_status\":\"STATUS_DESIGNER_PAID\",\"isDonationAllowed\":true,\"payOut\":12.5,\"payDay\":31},"
                    + "{\"user_id\":\"uid-dora\",\"userName\":\"dora\",\"dev_status\":\"STATUS_DESIGNER\"}]");
            server = ThemesServer.start(0, data);
            // Set only after the server is up, so the URL carries the port it reports rather than
            // the 0 passed in.
            System.setProperty("themes.server", "http://127.0.0.1:" + server.getPort() + "/");
            ServerChecker.create().checkServers("tests"); // the app's own pick of the CDN host, had ThemeUrls loaded before
        }
        return server;
    }

    /** Writes a file of the data folder (catalogues under api/, CDN files by their path). */
    public static File write(String path, String text) throws IOException {
        File file = new File(data, path);
        // Creates any missing parent folders, so nested paths such as api/wallpapers/x.json can be
        // written.
        file.getParentFile().mkdirs();
        // Files.write truncates an existing file, so each test's @Before replaces the previous
        // catalogue outright.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Runs the main looper until the condition holds (what background threads post), at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background threads move on between idles of the paused main looper.
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one met on the last idle still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
