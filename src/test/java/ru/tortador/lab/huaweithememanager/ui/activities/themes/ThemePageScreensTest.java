/*
 * Starts a local test server once for the class and writes a one-theme catalogue to
 * api/themes.json, so any screen that reads the catalogue finds an entry. The test builds
 * InstallScrollActivity through Robolectric from the intent its companion makes for the theme key,
 * then checks that the title view shows the install title string. open and text are shared
 * helpers: one starts an activity from an intent, the other reads a TextView by id.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/** Area 5a2's install screens start with the extras their callers give them (the theme page: DownloadThemeFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class ThemePageScreensTest {

    /**
     * A single catalogue entry; serve wraps it in brackets so the server returns a JSON array of
     * one theme.
     */
    private static final String THEME = "{\"folder\":\"aurora\",\"title\":\"Aurora\",\"type\":\"ALL\",\"version\":\"1.0\","
            + "\"link\":\"THEMES_EMUI/Themes/aurora/Aurora.hwt\",\"thumbArray\":[\"THEMES_EMUI/Themes/aurora/t1.png\"],"
            + "\"shotsArray\":[\"THEMES_EMUI/Themes/aurora/s1.png\"],\"thirdAuth\":\"alice\",\"developer\":\"alice\"}";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs once before every test in the class, so it must be static; the catalogue is on the
     * server before any activity starts.
     */
    @BeforeClass
    public static void serve() throws Exception {
        TestServer.start();
        TestServer.write("api/themes.json", "[" + THEME + "]");
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setClass replaces any component already on the intent with screen. setup() takes the
        // activity through create, start and resume before get() returns it.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if the view
        // is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void installScreensStartWithTheirCallersExtras() {
        Activity steps = open(InstallScrollActivity.class, InstallScrollActivity.Companion.createIntent(context, InstallScrollActivity.Companion.getKEY_THEME()));
        // Both the expected and the shown title come from the activity's own resources.
        assertEquals(steps.getString(R.string.InstallTitile), text(steps, R.id.scrollInstall_Title));

        // the classic install screen, the engine's and InstallEngineActivity: LocalThemesAndInstallTest
    }
}
