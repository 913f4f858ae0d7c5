/*
 * Robolectric tests of theme browsing against the local TestServer. Before each test, setUp serves
 * 25 themes, three featured rows, one wallpaper pack and one category, and after it
 * resetProperties clears system properties and the Pro purchase. ThemesActivity's bottom
 * navigation hosts the home, all-themes and categories fragments, and shown switches between them.
 * list waits for a RecyclerView to reach an item count and lays it out. rows reads APIViewModel's
 * categories LiveData as "query:count" strings. idle advances the main looper and real time
 * together, so background loads and the callbacks they post both move on.
 */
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

import com.android.billingclient.api.BillingClient;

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
import java.util.stream.Collectors;

import ru.tortador.lab.huaweithememanager.Classes.MainCategories;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.APIViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.analytics.config.FeatureConfig;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.ui.activities.ThemesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.CategoriesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.SetWallpaperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.WallsCatActivity;

/** Issue 6: browsing themes (home rows, all themes, categories, category lists) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseThemesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        StringBuilder themes = new StringBuilder("[");
        // Even i gives EMUI3 and odd gives EMUI5; only t0 to t2 are "night", the other 22 are
        // "day"; only t4 is rewarded. These give the "night:3", "day:22" and
        // "QUERY_REWARDED_THEMES:1" counts below.
        for (int i = 0; i < 25; i++) { // 25 themes: two pages of the all-themes list
            themes.append(i == 0 ? "" : ",").append("{\"folder\":\"t").append(i).append("\",\"title\":\"T").append(i)
                    .append("\",\"type\":\"").append(i % 2 == 0 ? "EMUI3" : "EMUI5").append("\",\"summary\":\"")
                    .append(i < 3 ? "night" : "day").append("\",\"rewarded\":").append(i == 4).append(",\"thumbArray\":[\"t.png\"],\"shotsArray\":[\"s.png\"]}");
        }
        TestServer.write("api/themes.json", themes.append("]").toString());
        // Three featured rows: an empty query, "night" and the random-themes query.
        TestServer.write("THEMES_EMUI/Production-v60/Themes-Featured-v2.json", "[{\"title\":{\"eng\":\"New\"},\"query\":\"\",\"type\":0},"
                + "{\"title\":{\"eng\":\"Night\"},\"query\":\"night\",\"type\":0},"
                + "{\"title\":{\"eng\":\"Picks\"},\"query\":\"QUERY_RANDOM_THEMES\",\"type\":0}]");
        // Pack "sea" spans beginAt 1 to endAt 2, which the walls assertions see as two wallpapers
        // with links ending /1 and /2.
        TestServer.write("api/wallpapers/Walls-2-Device-Data.json", "[{\"package\":\"sea\",\"beginAt\":1,\"endAt\":2,"
                + "\"preview_pref\":\"_p.jpg\",\"cat_pref\":\"sea.jpg\"}]");
        // One category, whose summary "night" becomes its FLAG_VALUE when opened.
        TestServer.write("THEMES_EMUI/Production-v60/Categories-v60.json",
                "[{\"folder\":\"cat-night\",\"title\":\"Night\",\"summary\":\"night\",\"thumbArray\":[\"t.png\"]}]");
    }

    @After
    public void resetProperties() {
        ShadowSystemProperties.reset();
        // Resetting the purchase needs refresh and a main-looper idle as well, so that the next
        // test starts unpaid.
        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, false);
        BillingFeatures.getInstance().refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(View root, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recycler_engine);
        // The adapter can still be null before the fragment sets it, hence the null check.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        // Layout binds the rows so tests can take view holders by position.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment shown(ThemesActivity activity, int destination) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(destination);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        // Runs the navigation transaction at once, so the destination fragment can be looked up
        // right after selection.
        host.getChildFragmentManager().executePendingTransactions();
        return host.getChildFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
    }

    private static void idle(int millis) throws InterruptedException {
        // millis / 50 steps of 50 ms each: idle(3000) runs 60 steps, about 3 s of both looper and
        // wall time.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The home rows once there are that many: each row's query and its number of themes. */
    private static List<String> rows(APIViewModel model, int count) throws InterruptedException {
        // Waits for the row count and for every row other than the footer (type 2) to have its
        // themes loaded.
        TestServer.idleUntil(() -> model.getCategoriesLiveData().getValue() != null && model.getCategoriesLiveData().getValue().size() == count
                && model.getCategoriesLiveData().getValue().stream().allMatch(row -> row.getType() == 2 || row.getThemesList() != null));
        List<String> queries = new ArrayList<>();
        for (MainCategories row : model.getCategoriesLiveData().getValue()) {
            // The footer has no query or themes, so it is written as "footer".
            queries.add(row.getType() == 2 ? "footer" : row.getQuery() + ":" + row.getThemesList().size());
        }
        return queries;
    }

    @Test
    public void homeRowsFromTheApiOpenThemesAndCategories() throws Exception {
        // Without this value no wallpapers row is added.
        FeatureConfig.putString(FeatureConfig.wallpapersQueryKey(), "sea"); // the remote config's wallpapers row
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        APIViewModel model = android.arch.lifecycle.ViewModelProviders.of(activity).get(APIViewModel.class);
        // New, Night, Picks (random themes: S16) and the footer; then the wallpapers row inserted at 3 and the
        // rewarded row at 2, one after the other (they raced on two threads)
        String walls = activity.getString(R.string.home_walls_from) + " sea";
        // "night:3" counts t0 to t2, the rewarded row holds t4 alone, and the walls row holds the
        // pack's two wallpapers.
        assertEquals(List.of(":20", "night:3", "QUERY_REWARDED_THEMES:1", "QUERY_RANDOM_THEMES:15", walls + ":2", "footer"), rows(model, 6));

        RecyclerView rows = list(shown(activity, R.id.home).getView(), 6);
        // Position 1 is the night row; its inner rec_hor lists its themes.
        RecyclerView night = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rec_hor);
        night.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DownloadThemeActivity.class.getName(), next(activity).getComponent().getClassName());
        // The night row's "more" button opens CategoriesActivity with the category flag and the
        // row's query as value.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more_themes_by_cat).performClick();
        Intent more = next(activity);
        assertEquals(CategoriesActivity.Companion.getCategoryFlag(), more.getStringExtra("FLAG_SEARCH"));
        assertEquals("night", more.getStringExtra("FLAG_VALUE"));
        // Position 3 is the random-themes row, whose "more" uses the recommended flag.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.more_themes_by_cat).performClick();
        assertEquals(CategoriesActivity.Companion.getRecommendedFlag(), next(activity).getStringExtra("FLAG_SEARCH"));

        // Position 4 is the wallpapers row inserted for "sea".
        View wallsRow = rows.findViewHolderForAdapterPosition(4).itemView;
        ((RecyclerView) wallsRow.findViewById(R.id.rec_hor)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent wall = next(activity);
        assertEquals(SetWallpaperActivity.class.getName(), wall.getComponent().getClassName());
        // Either of the pack's two wallpapers may be first.
        assertTrue(wall.getStringExtra("clickedItemLink").matches("THEMES_EMUI/Walls-2/sea/[12]"));
        wallsRow.findViewById(R.id.more_themes_by_cat).performClick();
        Intent pack = next(activity);
        assertEquals("sea", pack.getStringExtra("FRAG_PKG_WALL_SEARCH"));
        // WallsCatActivity, built from the "more" intent, lists the pack's two wallpapers.
        RecyclerView packWalls = list(Robolectric.buildActivity(WallsCatActivity.class, pack).setup().get().getWindow().getDecorView(), 2);
        assertTrue(((ThemeGridAdapter) packWalls.getAdapter()).getItem(0).getLink().matches("THEMES_EMUI/Walls-2/sea/[12]"));
    }

    @Test
    public void exclusiveRowOnlyWithProAndPullToRefreshReloads() throws Exception {
        StringBuilder featured = new StringBuilder("[");
        // Thirty identical night rows make the load long enough for the two refreshes below to
        // overlap it.
        for (int i = 0; i < 30; i++) {
            featured.append(i == 0 ? "" : ",").append("{\"title\":{\"eng\":\"Night\"},\"query\":\"night\",\"type\":0}");
        }
        TestServer.write("THEMES_EMUI/Production-v60/Themes-Featured-v2.json", featured.append("]").toString());
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        APIViewModel model = android.arch.lifecycle.ViewModelProviders.of(activity).get(APIViewModel.class);
        List<List<MainCategories>> shownRows = new ArrayList<>();
        List<Integer> postedSizes = new ArrayList<>();
        // Each posted list is stored with its size at post time, so a later change to a posted
        // list shows up as a mismatch.
        model.getCategoriesLiveData().observeForever(posted -> { shownRows.add(posted); postedSizes.add(posted.size()); });
        ThemesNestedFragment home = (ThemesNestedFragment) shown(activity, R.id.home);
        home.onPrimaryAction(); // pulled twice while the 30 rows load: the loads run one after the other (they raced)
        home.onPrimaryAction();
        idle(3000);
        // 32 = 30 featured rows + the rewarded row + the footer.
        List<String> rows = rows(model, 32); // the rows, the rewarded one at 2 and one footer; no Exclusive unpaid
        assertEquals(List.of("night:3", "night:3", "QUERY_REWARDED_THEMES:1", "night:3"), rows.subList(0, 4));
        assertEquals(postedSizes, shownRows.stream().map(List::size).collect(Collectors.toList())); // each list the rows were shown from stays as it was posted while the load goes on

        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, true); // bought: the row comes at 1, empty as the server validates no purchase here
        BillingFeatures.getInstance().refresh();
        // 33 once the exclusive row appears at position 1 with 0 themes.
        assertEquals(APIViewModel.Companion.getEXCLUSIVE_TITLE() + ":0", rows(model, 33).get(1));
        // The home list must also reach 33 items.
        list(home.getView(), 33);

        TestServer.write("THEMES_EMUI/Production-v60/Themes-Featured-v2.json", "[{\"title\":{\"eng\":\"New\"},\"query\":\"\",\"type\":0},"
                + "{\"title\":{\"eng\":\"Day\"},\"query\":\"day\",\"type\":0}]");
        home.onPrimaryAction(); // pull-to-refresh: the rows as the server has them now, the empty paid one dropped
        // 4 = New, Day, rewarded and footer; the empty exclusive row is gone although Pro is still
        // bought.
        assertEquals(List.of(":20", "day:22", "QUERY_REWARDED_THEMES:1", "footer"), rows(model, 4));

        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, false);
        BillingFeatures.getInstance().refresh();
        // Going unpaid leaves the refreshed rows unchanged.
        assertEquals(List.of(":20", "day:22", "QUERY_REWARDED_THEMES:1", "footer"), rows(model, 4));
        list(home.getView(), 4);
    }

    @Test
    public void allThemesPageResetSearchAndEmptyResults() throws Exception {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        ThemesFragment all = (ThemesFragment) shown(activity, R.id.all_themes_fragment);
        // The first page holds 20 of the 25 themes.
        RecyclerView grid = list(all.getView(), 20);
        // Scrolling far past the end reaches the last item, which loads the next page.
        grid.scrollBy(0, 100000); // the end of page 1 loads page 2
        list(all.getView(), 25);
        all.onPrimaryAction(); // pull-to-refresh starts again from page 1, without the old list (S13)
        idle(2000);
        List<ThemesGson> shown = all.viewModel.getThemes().getValue();
        // Counting distinct folders proves that no theme is listed twice after the refresh.
        assertEquals(shown.size(), shown.stream().map(theme -> theme.folder).distinct().count());

        all.onSearchQueryChanged("night");
        // "night" matches t0 to t2; tapping the first result opens its download screen.
        list(all.getView(), 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DownloadThemeActivity.class.getName(), next(activity).getComponent().getClassName());

        all.onSearchQueryChanged("nothing-like-this");
        TextView empty = all.getView().findViewById(R.id.no_connection_txt);
        // The empty-state text is polled until it is shown.
        TestServer.idleUntil(empty::isShown);
        assertTrue(empty.getText().toString().startsWith(activity.getString(R.string.search_no_results)));
    }

    @Test
    public void homeAndAllThemesShowNoConnectionUntilARetryReachesTheServer() throws Exception {
        // The server property and base URL are saved so the finally block can restore them.
        String server = System.getProperty("themes.server"), cdn = ThemeUrls.baseUrl;
        // Nothing listens on port 1 of the loopback address, so every request fails.
        System.setProperty("themes.server", "http://127.0.0.1:1/"); // nothing answers there
        ThemeUrls.baseUrl = "http://127.0.0.1:1/";
        ThemesActivity activity;
        ThemesNestedFragment home;
        ThemesFragment all;
        try {
            activity = Robolectric.setupActivity(ThemesActivity.class);
            home = (ThemesNestedFragment) shown(activity, R.id.home);
            TextView homeState = home.getView().findViewById(R.id.no_connection_txt);
            TestServer.idleUntil(homeState::isShown);
            assertEquals(home.getString(R.string.no_connection), homeState.getText().toString());
            // A second activity is used for the all-themes screen, which also starts in the failed
            // state.
            all = (ThemesFragment) shown(Robolectric.setupActivity(ThemesActivity.class), R.id.all_themes_fragment);
            TextView state = all.getView().findViewById(R.id.no_connection_txt);
            TestServer.idleUntil(state::isShown);
            assertEquals(all.getString(R.string.no_connection), state.getText().toString());
        } finally {
            // Restored in finally, so a failing assertion does not leave the dead address for
            // later tests.
            System.setProperty("themes.server", server);
            ThemeUrls.baseUrl = cdn;
        }
        // The retry now goes to the restored server and loads the first page of 20.
        all.getView().findViewById(R.id.no_connection_include_lay).performClick(); // retry
        assertEquals(20, list(all.getView(), 20).getAdapter().getItemCount());
        home.getView().findViewById(R.id.no_connection_include_lay).performClick();
        // Five rows this time, with the empty-query row first holding 20 themes.
        assertEquals(":20", rows(android.arch.lifecycle.ViewModelProviders.of(activity).get(APIViewModel.class), 5).get(0));
        TestServer.idleUntil(home.getView().findViewById(R.id.recycler_engine)::isShown);
    }

    @Test
    public void categoriesFromCacheAndNetworkOnceEachAndATapOpensTheList() throws Exception {
        ThemesActivity activity = Robolectric.setupActivity(ThemesActivity.class);
        CategoriesFragment categories = (CategoriesFragment) shown(activity, R.id.categories);
        list(categories.getView(), 1);
        // The categories list is cached in the activity's cache directory under the server's file
        // name.
        java.io.File cache = new java.io.File(activity.getCacheDir(), "Categories-v60.json");
        TestServer.idleUntil(cache::exists);
        // The cache must exist before the refresh, so both the cached and the network list are
        // read.
        categories.onPrimaryAction(); // the cached list equals the network one: shown once (S14)
        idle(1000);
        // Still one item after the refresh and idle, so the same category is not added twice.
        list(categories.getView(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = next(activity);
        assertEquals(CategoriesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("night", open.getStringExtra("FLAG_VALUE"));
    }

    @Test
    public void categoryListsKeepTheDeviceEmuiThemes() throws Exception {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1");
        // Each triple is flag, value and expected count under EMUI 3.1: night has the even t0 and
        // t2, giving 2; the rewarded t4 is even, giving 1; even indices 0 to 24 give 13.
        String[][] flags = {{CategoriesActivity.Companion.getCategoryFlag(), "night", "2"},
                {CategoriesActivity.Companion.getRewardedFlag(), "r", "1"}, {CategoriesActivity.Companion.getRecommendedFlag(), "r", "13"}};
        for (String[] flag : flags) {
            Activity screen = Robolectric.buildActivity(CategoriesActivity.class, CategoriesActivity.Companion.createIntent(
                    RuntimeEnvironment.getApplication(), flag[0], flag[1], "Title")).setup().get();
            // list waits for the expected count, so a wrong filter makes the wait fail.
            RecyclerView grid = list(screen.getWindow().getDecorView(), Integer.parseInt(flag[2]));
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(DownloadThemeActivity.class.getName(), next(screen).getComponent().getClassName());
        }
    }
}
