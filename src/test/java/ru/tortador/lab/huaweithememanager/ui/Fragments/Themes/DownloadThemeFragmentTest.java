/*
 * Robolectric tests drive the theme download page through its activity, fragment and downloader
 * service, against a local HTTP test server that is started once for the class. Each test opens
 * the page with an intent and waits until the file size is shown. It then taps views or menu items
 * and checks the views, started intents, notifications, the theme database row, files under the
 * themes path and counters read back over HTTP. Downloads run by calling the service's
 * onHandleIntent through reflection, either on the test thread or on a thread of their own. The
 * signed-in user, reward state and broadcast manager singleton are shared across tests, so they
 * are reset after each one.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.ui.auth.KickoffActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.tortador.lab.huaweithememanager.SendTargets;
import ru.tortador.lab.huaweithememanager.DownloaderV2;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.components.fullpreview.FullPreviewFragment;
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase;
import ru.tortador.lab.huaweithememanager.db.ThemeEntity;
import ru.tortador.lab.huaweithememanager.helpers.notifications.NotificationChannelHelper;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.developerPage.DeveloperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;
import ru.tortador.lab.huaweithememanager.utils.AuthUtils;
import ru.tortador.lab.huaweithememanager.utils.RewardVerifier;

/** The theme page's jobs against the server stand-in: open, download, install steps, like, share, statistics, previews, delete, cancel. */
@RunWith(RobolectricTestRunner.class)
public class DownloadThemeFragmentTest {

    /**
     * The folder value nova is the id used by newIntent, by the database lookup in row() and by
     * the statistics keys such as nova/th_dw. The link is the server path that serve() fills, and
     * its last segment, Nova.hwt, becomes the file name on disk. Version 2.0 is compared with the
     * version on disk. The three thumbnails and three shots match the three previews the tests
     * count.
     */
    private static final String NOVA = "{\"folder\":\"nova\",\"title\":\"Nova\",\"type\":\"ALL\",\"version\":\"2.0\","
            + "\"link\":\"THEMES_EMUI/Themes/nova/Nova.hwt\",\"thumbArray\":[\"t1.png\",\"t2.png\",\"t3.png\"],"
            + "\"shotsArray\":[\"s1.png\",\"s2.png\",\"s3.png\"],\"thirdAuth\":\"alice\",\"developer\":\"alice\","
            + "\"changeLog\":\"Fixed icons\"}";

    /**
     * One application context is shared by the pages, the service, the database and the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        // Later calls to start() are how the statistics test reaches the server object and its
        // stats field.
        TestServer.start();
        // The theme list holds only NOVA, so opening the page by the id nova resolves to this
        // entry.
        TestServer.write("api/themes.json", "[" + NOVA + "]");
        TestServer.write("THEMES_EMUI/Themes/nova/Nova.hwt", "hwt-bytes");
        // Two English steps follow, and the install steps screen expects three items: the two
        // steps plus the item at position 2 that carries the install button.
        TestServer.write("api/instructions/" + InstallScrollActivity.Companion.getKEY_THEME() + "/V8.json",
                "{\"text\":{\"eng\":[\"Open Themes\",\"Tap Apply\"]},\"images\":[\"1.png\",\"2.png\"]}");
    }

    @After
    public void tearDown() {
        // Without these resets, a sign-in or reward from one test would carry into the next.
        AuthUtils.INSTANCE.signOut();
        RewardVerifier.getInstance().reset();
        // A null field makes the next getInstance build a fresh manager, so receivers registered
        // by earlier pages are dropped.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null); // the pages of one test hear its downloads
    }

    /**
     * setup() runs the activity through create, start and resume. The wait ends once the size text
     * ends in MB, which is the sign that the theme data has reached the page.
     */
    private AppCompatActivity open(Intent intent) throws Exception {
        AppCompatActivity page = Robolectric.buildActivity(DownloadThemeActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> text(page, R.id.down_theme_file_size_txt).endsWith("MB"));
        return page;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Valid only while the theme fragment fills the container; once a full preview replaces it,
     * this cast fails.
     */
    private static DownloadThemeFragment fragment(AppCompatActivity page) {
        return (DownloadThemeFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The base URL comes from the system property themes.server. The \A delimiter makes the whole
     * body one token. An empty body makes next() throw, which the polling lambdas treat as not
     * ready yet.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("themes.server") + path).openStream()) {
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    /** Taps a bottom-sheet item of the page's "more" menu. */
    private static void moreMenu(AppCompatActivity page, int item) {
        // The sheet is a dialog, so its items are found through the latest dialog rather than the
        // page.
        page.findViewById(R.id.down_theme_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Idling the main looper runs whatever the tapped item posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the download the page started, as the service would. */
    private File download(AppCompatActivity page) throws Exception {
        // Granted before the tap that is expected to start the downloader service.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.down_theme_download_btn).performClick();
        Intent started = shadowOf(page).getNextStartedService();
        assertEquals(DownloaderV2.class.getName(), started.getComponent().getClassName());
        DownloaderV2 service = Robolectric.buildIntentService(DownloaderV2.class, started).create().get();
        // onHandleIntent is protected in IntentService, so it is reached by reflection. It runs
        // synchronously here, so the file is complete when invoke returns.
        Method handle = DownloaderV2.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);
        // Lets the page handle on the main looper what the service posted or broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // The name matches the last segment of the theme's link.
        return new File(EmuiManager.getInstance().getThemesPath(), "Nova.hwt");
    }

    /**
     * Returns null when no row exists, which the delete check relies on. Clearing the instance
     * makes the next getInstance, including the page's own, open the database afresh and see
     * writes made here.
     */
    private ThemeEntity row() {
        ThemeEntity row = ThemeDatabase.getInstance(app).getThemeDao().getThemeById("nova");
        ThemeDatabase.clearInstance();
        return row;
    }

    @Test
    public void pageShowsTheThemeFromItsJsonAndById() throws Exception {
        Context context = app;
        // The first intent carries the full JSON. The second carries only the id, which the page
        // must resolve through api/themes.json. Both must fill the same views.
        for (Intent intent : new Intent[]{DownloadThemeActivity.createIntent(context, NOVA), DownloadThemeActivity.newIntent(context, "nova")}) {
            AppCompatActivity page = open(intent);
            assertEquals("Nova", text(page, R.id.down_theme_title));
            // The served file is the nine bytes of hwt-bytes, far below one megabyte.
            assertEquals("0 MB", text(page, R.id.down_theme_file_size_txt));
            assertEquals("Fixed icons", text(page, R.id.change_log_text));
            assertEquals("alice", text(page, R.id.down_theme_persion_text));
            // Three previews, one for each entry in the theme's image arrays.
            assertEquals(3, ((RecyclerView) page.findViewById(R.id.down_theme_preview_recycler)).getAdapter().getItemCount());
            assertEquals(page.getString(R.string.download_this_theme), text(page, R.id.down_theme_download_btn));
            assertFalse(page.findViewById(R.id.down_theme_fab_like).isSelected());
            // The developer details arrive after the page is ready, so they are polled for rather
            // than asserted at once.
            TestServer.idleUntil(page.findViewById(R.id.down_theme_developer_email)::isShown); // alice is a designer (S5)
            assertTrue(page.findViewById(R.id.down_theme_developer_donate).isShown()); // and takes donations
            page.findViewById(R.id.down_theme_persion_text).performClick();
            // Tapping the author's name opens the developer page.
            assertEquals(DeveloperActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void downloadWritesTheFileAndRowThenOpensTheInstallStepsWhichLaunchTheThemesApp() throws Exception {
        AppCompatActivity page = open(DownloadThemeActivity.createIntent(app, NOVA));
        // A download count query for the range from today to today.
        String downloads = "find/nova/th_dw/" + LocalDate.now() + "/" + LocalDate.now();
        // Stripping every non-digit turns a body such as {"count":3} into 3. The count is read
        // before downloading so the rise can be checked.
        int before = Integer.parseInt(get(downloads).replaceAll("\\D", ""));
        File file = download(page);
        // The file on disk holds exactly the bytes the server holds for the link.
        assertEquals("hwt-bytes", new String(java.nio.file.Files.readAllBytes(file.toPath())));
        assertEquals("Nova.hwt", row().getFileName());

        // the page is ready: the button says so, and its tap opens the install steps; the download is counted
        assertEquals(page.getString(R.string.download_onSuccess), text(page, R.id.down_theme_download_btn));
        // The counter must rise by exactly one. A failed request counts as not yet and polling
        // continues.
        TestServer.idleUntil(() -> { try { return Integer.parseInt(get(downloads).replaceAll("\\D", "")) == before + 1; } catch (Exception e) { return false; } });
        page.findViewById(R.id.down_theme_more).performClick();
        // After a download, the sheet allows removing the theme but no longer cancelling.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_remove_theme).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_cancel).isEnabled());
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.down_theme_download_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(InstallScrollActivity.class.getName(), next.getComponent().getClassName());
        Activity steps = Robolectric.buildActivity(InstallScrollActivity.class, next).setup().get();
        RecyclerView list = steps.findViewById(R.id.recycler_engine);
        // The step list loads from the instruction JSON asynchronously.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // A manual measure and layout create the view holders, which otherwise stay null in this
        // headless run.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        assertEquals("Tap Apply", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.android_gridview_text)).getText().toString());
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.install_button).performClick();
        // The install item launches the system themes app by its package.
        assertEquals("com.huawei.android.thememanager", shadowOf(steps).getNextStartedActivity().getComponent().getPackageName());

        // storage status: downloaded and current = apply, an older version on disk = update
        assertEquals(page.getString(R.string.apply_theme), text(open(DownloadThemeActivity.createIntent(app, NOVA)), R.id.down_theme_download_btn));
        ThemeEntity old = row();
        // 1.0 on disk against 2.0 in the JSON must turn the button into the update offer.
        old.setVersionOnDisk("1.0");
        ThemeDatabase.getInstance(app).getThemeDao().insert(old);
        // Cleared so the next page reads the changed row from a new database instance.
        ThemeDatabase.clearInstance();
        AppCompatActivity again = open(DownloadThemeActivity.createIntent(app, NOVA));
        TestServer.idleUntil(() -> text(again, R.id.down_theme_download_btn).equals(again.getString(R.string.update_theme_available)));

        // delete: the file and the row go, the page closes
        moreMenu(again, R.id.bottom_sheet_remove_theme);
        // Deletion runs off the main thread, so the test polls until both the file and the row are
        // gone.
        TestServer.idleUntil(() -> !file.exists() && row() == null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aFailedDownloadAfterADoneOneShowsNoSuccessNotification() throws Exception {
        // No page is involved; one service instance handles two intents in turn.
        DownloaderV2 service = Robolectric.buildIntentService(DownloaderV2.class).create().get();
        Method handle = DownloaderV2.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent().putExtra(DownloaderV2.jsonExtraKey, NOVA));
        // This link points at a file the server never wrote, so the second download fails.
        handle.invoke(service, new Intent().putExtra(DownloaderV2.jsonExtraKey, NOVA.replace("Nova.hwt", "None.hwt")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids are the link's hashCode, so each download has its own id. The first
        // download's notification stays, and the failed one leaves none under its id.
        assertNotNull(shadowOf(notifications).getNotification("THEMES_EMUI/Themes/nova/Nova.hwt".hashCode()));
        assertNull(shadowOf(notifications).getNotification("THEMES_EMUI/Themes/nova/None.hwt".hashCode()));
    }

    @Test
    public void downloadShowsItsNotificationAndProgressAndCancelRemovesThePartialFile() throws Exception {
        AppCompatActivity page = open(DownloadThemeActivity.createIntent(app, NOVA));
        page.findViewById(R.id.down_theme_more).performClick();
        // Before any download starts, cancel is disabled.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_cancel).isEnabled());
        ShadowDialog.getLatestDialog().dismiss();

        // Port 0 lets the system pick a free port. 256 writes of 4096 bytes make exactly 1 << 20
        // bytes, the declared length, and take about 12.8 seconds. That keeps the download running
        // while the test cancels it.
        HttpServer slowCdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // 4 KB per 50 ms of 1 MB
        slowCdn.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1 << 20);
            try (OutputStream out = exchange.getResponseBody()) {
                // When the client disconnects on cancel, a write throws and the handler closes the
                // exchange.
                for (int i = 0; i < 256; i++, out.flush()) { out.write(new byte[4096]); Thread.sleep(50); }
            } catch (Exception closed) { exchange.close(); }
        });
        // A pool gives each exchange its own thread, so the sleeping handler does not stall the
        // server.
        slowCdn.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slowCdn.start();
        String cdn = ThemeUrls.baseUrl;
        // Pointing the base URL at the slow server makes the theme's link resolve there. The
        // finally block restores it for later tests.
        ThemeUrls.baseUrl = "http://127.0.0.1:" + slowCdn.getAddress().getPort() + "/";
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            page.findViewById(R.id.down_theme_download_btn).performClick();
            Intent started = shadowOf(page).getNextStartedService();
            DownloaderV2 service = Robolectric.buildIntentService(DownloaderV2.class, started).create().get();
            Method handle = DownloaderV2.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            // The download blocks for seconds, so it runs on its own thread while the test thread
            // keeps idling the main looper. Reflection errors are rethrown unchecked.
            Thread downloading = new Thread(() -> { try { handle.invoke(service, started); } catch (Exception e) { throw new RuntimeException(e); } });
            downloading.start();

            File file = new File(EmuiManager.getInstance().getThemesPath(), "Nova.hwt");
            // Waits until the button shows a percentage and part of the file is on disk, which
            // proves the download is mid-flight.
            TestServer.idleUntil(() -> text(page, R.id.down_theme_download_btn).endsWith("%") && file.length() > 0);
            Notification shown = shadowOf(service).getLastForegroundNotification(); // on the helper's channel
            assertEquals("Nova", shadowOf(shown).getContentTitle().toString());
            assertEquals(NotificationChannelHelper.channelId, shown.getChannelId());
            // The channel must exist on the manager, not only be named on the notification.
            assertTrue(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()) != null);

            moreMenu(page, R.id.bottom_sheet_cancel);
            // Cancelling must end the running onHandleIntent, not merely hide its progress.
            TestServer.idleUntil(() -> !downloading.isAlive());
            shadowOf(Looper.getMainLooper()).idle();
            // The partial file is removed, and the page closes.
            assertFalse(file.exists());
            assertTrue(page.isFinishing());
        } finally {
            ThemeUrls.baseUrl = cdn;
            slowCdn.stop(0);
        }
        AppCompatActivity again = open(DownloadThemeActivity.createIntent(app, NOVA));
        // The page listens for the action formed from the theme id plus _OnError. The error code
        // in the extra must show up in the dialog text.
        LocalBroadcastManager.getInstance(again).sendBroadcast(new Intent("nova_OnError").putExtra("errorCode", "500"));
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> error = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(error, "500", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, error.size());
    }

    @Test
    public void likeAsksToSignInThenTogglesTheServersLike() throws Exception {
        AppCompatActivity page = open(DownloadThemeActivity.createIntent(app, NOVA));
        View like = page.findViewById(R.id.down_theme_fab_like);
        // Signed out, a like opens a dialog instead of liking.
        like.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        List<View> found = new ArrayList<>(); // its "continue": the sign-in stand-in, whose user the server then knows
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText((ArrayList<View>) found,
                page.getString(R.string.EngineShow_cont), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        // The device id is set before the sign-in screen runs, and the resulting user takes it
        // from there.
        Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "theme-liker");
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        // The sign-in result is handed back to the page as an activity result.
        shadowOf(page).receiveResult(signIn.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        String uid = AuthUtils.INSTANCE.getUser().getUid();
        // Polls until the server knows the new user's id.
        TestServer.idleUntil(() -> { try { return get("getUIDStatus/" + uid).contains("STATUS_NO_STATUS"); } catch (Exception e) { return false; } });
        // A fresh page is opened so that it starts in the signed-in state.
        AppCompatActivity signedIn = open(DownloadThemeActivity.createIntent(app, NOVA));
        View fab = signedIn.findViewById(R.id.down_theme_fab_like);
        fab.performClick();
        // Each tap is checked twice, on the button's selected state and on the server's answer for
        // this user and theme.
        TestServer.idleUntil(() -> fab.isSelected());
        TestServer.idleUntil(() -> { try { return get("is_theme_liked/" + uid + "/nova").equals("true"); } catch (Exception e) { return false; } });
        fab.performClick();
        TestServer.idleUntil(() -> !fab.isSelected());
        TestServer.idleUntil(() -> { try { return get("is_theme_liked/" + uid + "/nova").equals("false"); } catch (Exception e) { return false; } });
    }

    @Test
    public void shareFiresTheLinkAndCountsItInTheStatistics() throws Exception {
        SendTargets.install("text/plain");
        AppCompatActivity page = open(DownloadThemeActivity.createIntent(app, NOVA));
        page.findViewById(R.id.down_theme_fab_share).performClick();
        TestServer.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent share = shadowOf(page).getNextStartedActivity();
        // The share may be wrapped in a chooser that carries the real SEND intent in EXTRA_INTENT.
        Intent sent = share.hasExtra(Intent.EXTRA_INTENT) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("nova"));
        String today = java.time.LocalDate.now().toString();
        // The share is counted on the server for today.
        TestServer.idleUntil(() -> { try { return get("find/nova/th_sh/" + today + "/" + today).contains("\"count\":1"); } catch (Exception e) { return false; } });

        // the statistics of the days before (likes x1, downloads x10, shares x100), today's likes and downloads
        Map<String, TreeMap<LocalDate, Integer>> counts = ReflectionHelpers.getField(TestServer.start(), "stats");
        // Four past days with likes of 2, 4, 8 and 16.
        int[][] days = {{1, 2}, {10, 4}, {45, 8}, {400, 16}}; // days ago, likes that day
        // The map is changed while holding the server object's lock.
        synchronized (TestServer.start()) {
            for (int k = 0; k < 3; k++) {
                TreeMap<LocalDate, Integer> count = counts.computeIfAbsent("nova/" + new String[]{"th_likes", "th_dw", "th_sh"}[k], key -> new TreeMap<>());
                // Downloads are ten times the likes and shares a hundred times. For example, ten
                // days ago gets 4 likes, 40 downloads and 400 shares.
                for (int[] day : days) count.put(LocalDate.now().minusDays(day[0]), day[1] * (int) Math.pow(10, k));
            }
            // Today has 1 like and 10 downloads, plus the 1 real share from above.
            counts.get("nova/th_likes").put(LocalDate.now(), 1);
            counts.get("nova/th_dw").put(LocalDate.now(), 10);
        }
        moreMenu(page, R.id.bottom_sheet_hidden_admin_stat);
        RecyclerView stats = page.getSupportFragmentManager().findFragmentByTag("ThemeStatisticsDialog").getView().findViewById(R.id.theme_statistic_rec_view);
        // Five rows: today, yesterday, this month, last month and total.
        TestServer.idleUntil(() -> stats.getAdapter() != null && stats.getAdapter().getItemCount() == 5);
        stats.measure(0, 0);
        stats.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View row = stats.findViewHolderForAdapterPosition(i).itemView;
            rows.add(Stream.of(R.id.time_span, R.id.stat_likes, R.id.stat_downs, R.id.stat_shares)
                    .map(id -> ((TextView) row.findViewById(id)).getText().toString()).collect(Collectors.joining(" ")));
        }
        // Total likes are 1+2+4+8+16=31 and total shares 1+200+400+800+1600=3001. This month's 7
        // likes are today, yesterday and ten days ago. Last month holds only the day 45 days back,
        // and the day 400 days back counts only in the total.
        assertEquals(List.of("Today 1 10 1", "Yesterday 2 20 200", "This month 7 70 601", "Last month 8 80 800", "Total 31 310 3001"), rows);
    }

    @Test
    public void theActionListenerRunsEachButtonsOwnJob() throws Exception {
        SendTargets.install("text/plain");
        // A distinct id keeps this share out of the nova counters checked elsewhere.
        AppCompatActivity page = open(DownloadThemeActivity.createIntent(app, NOVA.replace("\"nova\"", "\"nova-b\""))); // its share counts apart
        // The listener is built on the page's fragment and called directly, so each click must
        // reach its own job without going through the views' own listeners.
        ActionClickListener actions = new ActionClickListener(fragment(page));
        actions.onClick(page.findViewById(R.id.down_theme_fab_like)); // asks to sign in
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        actions.onClick(page.findViewById(R.id.down_theme_fab_share));
        TestServer.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, (share.hasExtra(Intent.EXTRA_INTENT) ? share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : share).getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        actions.onClick(page.findViewById(R.id.down_theme_download_btn));
        assertEquals(DownloaderV2.class.getName(), shadowOf(page).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tappedPreviewOpensFullScreenAtItsPage() throws Exception {
        AppCompatActivity page = open(DownloadThemeActivity.createIntent(app, NOVA));
        RecyclerView previews = page.findViewById(R.id.down_theme_preview_recycler);
        TestServer.idleUntil(() -> previews.getAdapter().getItemCount() == 3);
        // Index 2 is the third preview.
        fragment(page).showFullScreenPreview(2, previews); // what the preview item's click calls
        shadowOf(Looper.getMainLooper()).idle();
        FullPreviewFragment full = (FullPreviewFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The pager sits somewhere inside the full preview's layout, so it is found by search
        // rather than by id.
        ViewPager pager = (ViewPager) findPager(full.getView());
        assertEquals(3, pager.getAdapter().getCount());
        // The pager holds all three images and opens at the tapped one.
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * A depth-first search that returns the first ViewPager found, or null if the tree has none.
     */
    private static View findPager(View view) {
        if (view instanceof ViewPager) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findPager(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
