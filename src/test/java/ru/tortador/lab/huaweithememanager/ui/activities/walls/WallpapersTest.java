/*
 * Each test serves a wallpaper catalogue of two packs plus two 8 by 16 PNG files, then drives the
 * wallpaper screens through Robolectric: the three-page pager, the packs list, the all-walls list,
 * a pack's own list and the set-wallpaper page. The RecordingWallpaperManager shadow catches every
 * set call in its static map, keyed by FLAG_SYSTEM or FLAG_LOCK. wallPage clears that map before
 * each page, so wall() sees only what that page set. loadedList waits for the server's data to
 * reach the adapter, then lays out the list so its rows have view holders to click.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.core.PopupItem;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.Preferences;

/** Wallpapers from the server stand-in: the three pages, a pack's walls, setting and saving a wall. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWallpaperManager.class)
public class WallpapersTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The "sea" pack covers walls 1 to 2 and "sky" covers 5 to 5, so the all-walls list holds
        // 2 + 1 = 3 items.
        TestServer.write("api/wallpapers/Walls-2-Data.json", "[{\"package\":\"sea\",\"beginAt\":1,\"endAt\":2,"
                + "\"preview_pref\":\"_p.jpg\",\"cat_pref\":\"sea.jpg\"},{\"package\":\"sky\",\"beginAt\":5,"
                + "\"endAt\":5,\"preview_pref\":\"_p.jpg\",\"cat_pref\":\"sky.jpg\"}]");
        // Only sea/1 and its preview sea/1_p.jpg exist as image files; the set-wallpaper tests
        // load exactly these two.
        for (String wall : new String[]{"sea/1", "sea/1_p.jpg"}) {
            // TestServer.write is used here for the File it returns. ImageIO then replaces its
            // empty content with a real PNG.
            ImageIO.write(new BufferedImage(8, 16, BufferedImage.TYPE_INT_RGB), "png",
                    TestServer.write("THEMES_EMUI/Walls-2/" + wall, ""));
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static RecyclerView loadedList(View root) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recycler_engine);
        // Polls until the adapter is attached and holds at least one item, because the list fills
        // only after the catalogue download.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // With no layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null. A 1080 by 1920 area gives the first
        // rows room.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static ThemesGson item(RecyclerView list, int position) {
        // Casts to ThemeGridAdapter; a list with another adapter type throws ClassCastException.
        return ((ThemeGridAdapter) list.getAdapter()).getItem(position);
    }

    @Test
    public void wallsScreenListsPacksAndAllWallsAndEveryFourthReturnRunsTheAd() throws Exception {
        WallsActivity walls = start(WallsActivity.class, new Intent());
        ViewPager pager = walls.findViewById(R.id.walls_pager);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView packs = loadedList(pager);
        assertEquals(2, packs.getAdapter().getItemCount());
        ThemesGson cover = item(packs, 0);
        // The cover is built from the pack title. For "sea" it is THEMES_EMUI/Walls-2/sea/sea.jpg,
        // which matches that pack's cat_pref.
        assertEquals("THEMES_EMUI/Walls-2/" + cover.title + "/" + cover.title + ".jpg", cover.getScreen());

        pager.setCurrentItem(1);
        // The page fragment is found by its simple class name; get() throws NoSuchElementException
        // if no WallsFragment is attached.
        Fragment all = walls.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("WallsFragment")).findFirst().get();
        RecyclerView list = loadedList(all.getView());
        assertEquals(3, list.getAdapter().getItemCount()); // sea 1..2, sky 5
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(walls).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), next.getComponent().getClassName());
        // The click hands the tapped wall's link to SetWallpaperActivity in the "clickedItemLink"
        // extra.
        assertEquals(item(list, 0).getLink(), next.getStringExtra("clickedItemLink"));

        Preferences preferences = Preferences.getInstance(walls);
        // The counter is read first, so the check holds whatever value earlier runs left in the
        // preferences.
        int before = preferences.getInt("counter");
        for (int i = 0; i < 4; i++) {
            // Request code 12 with RESULT_OK and null data stands for a return from the wall page.
            // Each of the four calls must add one to the counter.
            all.onActivityResult(12, Activity.RESULT_OK, null);
        }
        assertEquals(before + 4, preferences.getInt("counter"));
    }

    @Test
    public void aPackTapOpensItsWallsFromBeginToEnd() throws Exception {
        WallsActivity walls = start(WallsActivity.class, new Intent());
        RecyclerView packs = loadedList(walls.findViewById(R.id.walls_pager));
        // The test does not fix the order of packs, so it takes the position of "sea" from the
        // first item's title.
        int sea = item(packs, 0).title.equals("sea") ? 0 : 1;
        packs.findViewHolderForAdapterPosition(sea).itemView.performClick();
        Intent next = shadowOf(walls).getNextStartedActivity();
        assertEquals("sea", next.getStringExtra("FRAG_PKG_WALL_SEARCH"));
        // The pack's extras carry its name and the catalogue file it came from.
        assertEquals("Walls-2-Data.json", next.getStringExtra("FRAG_PKG_WALL_URL"));

        WallsCatActivity pack = start(WallsCatActivity.class, next);
        RecyclerView list = loadedList(pack.findViewById(R.id.walls_cat_container));
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Links are matched by pattern because their order is not asserted. Sea's range 1 to 2
            // gives sea/1 and sea/2.
            assertTrue(item(list, i).getLink().matches("THEMES_EMUI/Walls-2/sea/[12]"));
        }
    }

    private static Object wall(int target) {
        // Null when nothing has been set for that target since the last clear.
        return RecordingWallpaperManager.set.get(target);
    }

    private static SetWallpaperActivity wallPage() {
        // The map is static and shared by all tests and pages, so it is emptied before each page
        // opens.
        RecordingWallpaperManager.set.clear();
        // The extras point at the sea/1 wall and its preview, the two files written in setUp.
        return start(SetWallpaperActivity.class, new Intent().putExtra("clickedItem", "sea")
                .putExtra("clickedItemPos", 0).putExtra("clickedItemLink", "THEMES_EMUI/Walls-2/sea/1")
                .putExtra("clickedItemPrev", "THEMES_EMUI/Walls-2/sea/1_p.jpg"));
    }

    @Test
    public void theSetAsMenuSetsTheHomeWallpaper() throws Exception {
        SetWallpaperActivity page = wallPage();
        page.findViewById(R.id.set_wall_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = findList(popup.getContentView());
        // A count of 5 covers home, home and lock, lock, manual and save; position 0 below is
        // home.
        assertEquals(5, menu.getAdapter().getCount()); // home, home and lock, lock, manual, save
        menu.performItemClick(null, 0, 0);

        // The wallpaper_applied toast marks the end of the set, so the map is read only after it
        // appears.
        TestServer.idleUntil(() -> page.getString(R.string.wallpaper_applied).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(wall(WallpaperManager.FLAG_SYSTEM));
        assertNull(wall(WallpaperManager.FLAG_LOCK)); // home only
    }

    @Test
    public void aWallThatCantBeHadShowsOneErrorAndStops() throws Exception {
        String cdn = ThemeUrls.baseUrl;
        // Every request now fails, so the page must take its error path.
        ThemeUrls.baseUrl = "http://127.0.0.1:1/"; // nothing answers there
        try {
            SetWallpaperActivity page = wallPage();
            page.onTypeSelected(PopupItem.Type.HOMESCREEN);
            TestServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
            // The pause and the main-looper idle let any late second toast appear, so the check
            // for exactly one is meaningful.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowToast.shownToastCount());
            // Formatting wallpaper_error with "" gives its fixed prefix; startsWith lets the
            // failure detail follow it.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(page.getString(R.string.wallpaper_error, "")));
        } finally {
            // Restored in finally so later tests use the working server even if an assert fails.
            ThemeUrls.baseUrl = cdn;
        }
    }

    private static ListView findList(View view) {
        // A depth-first search that returns the first ListView in child order, or null if there is
        // none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void setTargetsAndSaving() throws Exception {
        SetWallpaperActivity page = wallPage();
        page.onTypeSelected(PopupItem.Type.LOCKSCREEN);
        TestServer.idleUntil(() -> wall(WallpaperManager.FLAG_LOCK) != null);
        // A lock-only set leaves the home target empty.
        assertNull(wall(WallpaperManager.FLAG_SYSTEM));

        // wallPage clears the map again, so the lock wall from the first page cannot satisfy this
        // check.
        SetWallpaperActivity both = wallPage();
        both.onTypeSelected(PopupItem.Type.HOMESCREEN_LOCKSCREEN);
        TestServer.idleUntil(() -> wall(WallpaperManager.FLAG_SYSTEM) != null);
        assertNotNull(wall(WallpaperManager.FLAG_LOCK));

        // The permission is granted before the save request, which writes to shared storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.onTypeSelected(PopupItem.Type.DOWNLOAD);
        // The expected name joins the pack and the wall number: sea and 1 give sea_1.jpg in the
        // wallpaper directory.
        File saved = new File(EmuiManager.getInstance().getWallpaperDirectory(), "sea_1.jpg");
        // length() is 0 for a missing file, so this waits until the save has written something.
        TestServer.idleUntil(() -> saved.length() > 0);
    }
}
