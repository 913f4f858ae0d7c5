package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

/** Area 5a2's screens start with the extras their callers give them; the theme page opens the install steps. */
@RunWith(RobolectricTestRunner.class)
public class ThemePageScreensTest {

    private static final String THEME = "{\"folder\":\"aurora\",\"title\":\"Aurora\",\"type\":\"ALL\",\"version\":\"1.0\","
            + "\"link\":\"THEMES_EMUI/Themes/aurora/Aurora.hwt\",\"thumbArray\":[\"THEMES_EMUI/Themes/aurora/t1.png\"],"
            + "\"shotsArray\":[\"THEMES_EMUI/Themes/aurora/s1.png\"],\"thirdAuth\":\"alice\",\"developer\":\"alice\"}";

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        TestServer.start();
        TestServer.write("api/themes.json", "[" + THEME + "]");
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void themePageOpensFromItsJsonAndById() throws Exception {
        for (Intent intent : new Intent[]{DownloadThemeActivity.createIntent(context, THEME),
                DownloadThemeActivity.newIntent(context, "aurora")}) {
            Activity page = open(DownloadThemeActivity.class, intent);
            TestServer.idleUntil(() -> "Aurora".equals(text(page, R.id.down_theme_title)));
            assertNotNull(page.findViewById(R.id.down_theme_download_btn));
        }
    }

    @Test
    public void installScreensStartWithTheirCallersExtras() {
        Activity steps = open(InstallScrollActivity.class, InstallScrollActivity.Companion.createIntent(context, InstallScrollActivity.Companion.getThemeKey()));
        assertEquals(steps.getString(R.string.InstallTitile), text(steps, R.id.scrollInstall_Title));

        // the classic install screen, the engine's and InstallEngineActivity: LocalThemesAndInstallTest
    }

    @Test
    public void finishedDownloadOpensTheInstallSteps() throws Exception {
        Activity page = open(DownloadThemeActivity.class, DownloadThemeActivity.createIntent(context, THEME));
        TestServer.idleUntil(() -> "Aurora".equals(text(page, R.id.down_theme_title)));

        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("aurora_OnDone"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(InstallScrollActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(InstallScrollActivity.Companion.getThemeKey(), next.getStringExtra(InstallScrollActivity.Companion.getKEY_FLAG_INFO()));
    }
}
