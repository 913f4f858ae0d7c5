package ru.tortador.lab.huaweithememanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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
import ru.tortador.lab.huaweithememanager.ui.activities.walls.SetWallpaperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.WallsActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.WallsCatActivity;

/** Area 5c's screens (icon packs, wallpapers) start with their callers' extras and lead on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class IconsAndWallsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/wallpapers/Walls-2-Data.json", "[{\"package\":\"sea\",\"beginAt\":1,\"endAt\":2,"
                + "\"preview_pref\":\"_p.jpg\",\"cat_pref\":\"sea.jpg\"},{\"package\":\"sky\",\"beginAt\":5,"
                + "\"endAt\":5,\"preview_pref\":\"_p.jpg\",\"cat_pref\":\"sky.jpg\"}]");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static RecyclerView loadedList(View root) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void wallpaperScreensStartAndAWallOpensItsPage() throws Exception {
        WallsActivity walls = start(WallsActivity.class, new Intent());
        ViewPager pager = walls.findViewById(R.id.walls_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, loadedList(pager).getAdapter().getItemCount()); // the collections: sea, sky

        WallsCatActivity pack = start(WallsCatActivity.class, new Intent()
                .putExtra("FRAG_PKG_WALL_SEARCH", "sea").putExtra("FRAG_PKG_WALL_URL", "Walls-2-Data.json"));
        assertEquals("sea", ((TextView) pack.findViewById(R.id.walls_cat_title)).getText().toString());
        RecyclerView list = loadedList(pack.findViewById(R.id.walls_cat_container));
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(pack).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), next.getComponent().getClassName());

        SetWallpaperActivity wall = start(SetWallpaperActivity.class, next);
        assertEquals("sea", ((TextView) wall.findViewById(R.id.set_wall_title)).getText().toString());
        assertTrue(wall.findViewById(R.id.set_wall_button).isEnabled());
    }
}
