package ru.tortador.lab.huaweithememanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.CategoriesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.LocalThemesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.UpdateThemeActivity;

/** Area a1: the home screen (drawer, top menu, bottom navigation) and the theme lists, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/themes.json", "[{\"folder\":\"dusk\",\"title\":\"Dusk\",\"type\":\"ALL\",\"summary\":\"dark night\","
                + "\"thumbArray\":[\"t.png\"],\"shotsArray\":[\"s.png\"]},{\"folder\":\"mint\",\"title\":\"Mint\",\"type\":\"ALL\","
                + "\"summary\":\"light\",\"thumbArray\":[\"t.png\"],\"shotsArray\":[\"s.png\"]}]");
        TestServer.write("THEMES_EMUI/Production-v60/Themes-Featured-v2.json",
                "[{\"title\":{\"eng\":\"New themes\"},\"query\":\"\",\"type\":0}]");
        TestServer.write("THEMES_EMUI/Production-v60/Categories-v60.json",
                "[{\"folder\":\"cat-dark\",\"title\":\"Dark\",\"summary\":\"dark\",\"thumbArray\":[\"t.png\"]}]");
    }

    private static RecyclerView loadedList(View root, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void listScreensStartAndAThemeOpensItsPage() throws Exception {
        Intent category = CategoriesActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
                CategoriesActivity.Companion.getCategoryFlag(), "dark", "Dark");
        Activity categories = Robolectric.buildActivity(CategoriesActivity.class, category).setup().get();
        assertEquals("Dark", ((TextView) categories.findViewById(R.id.catTitile)).getText().toString());
        loadedList(categories.getWindow().getDecorView(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DownloadThemeActivity.class.getName(), nextStarted(categories));

        // the update and local lists: nothing downloaded here, so their empty states
        for (Class<? extends Activity> type : new Class[]{UpdateThemeActivity.class, LocalThemesActivity.class}) {
            Activity activity = Robolectric.setupActivity(type);
            TextView empty = activity.findViewById(R.id.no_connection_txt);
            TestServer.idleUntil(() -> empty.isShown());
            assertEquals(activity.getString(type == UpdateThemeActivity.class ? R.string.no_updates_ui : R.string.local_theme_no_themes),
                    empty.getText().toString());
        }
    }
}
