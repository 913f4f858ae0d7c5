package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.MainCategories;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.APIViewModel;
import ru.tortador.lab.huaweithememanager.ui.activities.ThemesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.CategoriesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

/** Issue 6: browsing themes (home rows, all themes, categories, category lists) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseThemesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        StringBuilder themes = new StringBuilder("[");
        for (int i = 0; i < 25; i++) { // 25 themes: two pages of the all-themes list
            themes.append(i == 0 ? "" : ",").append("{\"folder\":\"t").append(i).append("\",\"title\":\"T").append(i)
                    .append("\",\"type\":\"").append(i % 2 == 0 ? "EMUI3" : "EMUI5").append("\",\"summary\":\"")
                    .append(i < 3 ? "night" : "day").append("\",\"rewarded\":").append(i == 4).append(",\"thumbArray\":[\"t.png\"],\"shotsArray\":[\"s.png\"]}");
        }
        TestServer.write("api/themes.json", themes.append("]").toString());
        TestServer.write("THEMES_EMUI/Production-v60/Themes-Featured-v2.json", "[{\"title\":{\"eng\":\"New\"},\"query\":\"\",\"type\":0},"
                + "{\"title\":{\"eng\":\"Night\"},\"query\":\"night\",\"type\":0},"
                + "{\"title\":{\"eng\":\"Picks\"},\"query\":\"QUERY_RANDOM_THEMES\",\"type\":0}]");
        TestServer.write("THEMES_EMUI/Production-v60/Categories-v60.json",
                "[{\"folder\":\"cat-night\",\"title\":\"Night\",\"summary\":\"night\",\"thumbArray\":[\"t.png\"]}]");
    }

    @After
    public void resetProperties() {
        ShadowSystemProperties.reset();
    }

    private static RecyclerView list(View root, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment shown(ThemesActivity activity, int destination) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(destination);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        host.getChildFragmentManager().executePendingTransactions();
        return host.getChildFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
    }

    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void homeRowsFromTheApiOpenThemesAndCategories() throws Exception {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        APIViewModel model = android.arch.lifecycle.ViewModelProviders.of(activity).get(APIViewModel.class);
        // New, Night, the rewarded row inserted at 2, Picks (random themes: S16), the footer
        TestServer.idleUntil(() -> model.getCategoriesLiveData().getValue() != null && model.getCategoriesLiveData().getValue().size() == 5);
        List<String> queries = new ArrayList<>();
        for (MainCategories row : model.getCategoriesLiveData().getValue()) {
            queries.add(row.getType() == 2 ? "footer" : row.getQuery() + ":" + row.getThemesList().size());
        }
        assertEquals(List.of(":20", "night:3", "QUERY_REWARDED_THEMES:1", "QUERY_RANDOM_THEMES:15", "footer"), queries);

        RecyclerView rows = list(shown(activity, R.id.home).getView(), 5);
        RecyclerView night = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rec_hor);
        night.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DownloadThemeActivity.class.getName(), next(activity).getComponent().getClassName());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more_themes_by_cat).performClick();
        Intent more = next(activity);
        assertEquals(CategoriesActivity.Companion.getCategoryFlag(), more.getStringExtra("FLAG_SEARCH"));
        assertEquals("night", more.getStringExtra("FLAG_VALUE"));
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.more_themes_by_cat).performClick();
        assertEquals(CategoriesActivity.Companion.getRecommendedFlag(), next(activity).getStringExtra("FLAG_SEARCH"));
    }

    @Test
    public void allThemesPageResetSearchAndEmptyResults() throws Exception {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        ThemesFragment all = (ThemesFragment) shown(activity, R.id.all_themes_fragment);
        RecyclerView grid = list(all.getView(), 20);
        grid.scrollBy(0, 100000); // the end of page 1 loads page 2
        list(all.getView(), 25);
        all.onPrimaryAction(); // pull-to-refresh starts again from page 1, without the old list (S13)
        idle(2000);
        List<ThemesGson> shown = all.viewModel.getThemes().getValue();
        assertEquals(shown.size(), shown.stream().map(theme -> theme.folder).distinct().count());

        all.onSearchQueryChanged("night");
        list(all.getView(), 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DownloadThemeActivity.class.getName(), next(activity).getComponent().getClassName());

        all.onSearchQueryChanged("nothing-like-this");
        TextView empty = all.getView().findViewById(R.id.no_connection_txt);
        TestServer.idleUntil(empty::isShown);
        assertTrue(empty.getText().toString().startsWith(activity.getString(R.string.search_no_results)));
    }

    @Test
    public void categoriesFromCacheAndNetworkOnceEachAndATapOpensTheList() throws Exception {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        CategoriesFragment categories = (CategoriesFragment) shown(activity, R.id.categories);
        list(categories.getView(), 1);
        java.io.File cache = new java.io.File(activity.getCacheDir(), "Categories-v60.json");
        TestServer.idleUntil(cache::exists);
        categories.onPrimaryAction(); // the cached list equals the network one: shown once (S14)
        idle(1000);
        list(categories.getView(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = next(activity);
        assertEquals(CategoriesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("night", open.getStringExtra("FLAG_VALUE"));
    }

    @Test
    public void categoryListsKeepTheDeviceEmuiThemes() throws Exception {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1");
        String[][] flags = {{CategoriesActivity.Companion.getCategoryFlag(), "night", "2"},
                {CategoriesActivity.Companion.getRewardedFlag(), "r", "1"}, {CategoriesActivity.Companion.getRecommendedFlag(), "r", "13"}};
        for (String[] flag : flags) {
            Activity screen = Robolectric.buildActivity(CategoriesActivity.class, CategoriesActivity.Companion.createIntent(
                    RuntimeEnvironment.getApplication(), flag[0], flag[1], "Title")).setup().get();
            RecyclerView grid = list(screen.getWindow().getDecorView(), Integer.parseInt(flag[2]));
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(DownloadThemeActivity.class.getName(), next(screen).getComponent().getClassName());
        }
    }
}
