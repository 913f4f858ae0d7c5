/*
 * Builds WallViewModel on a wallpaper entries file written to the server's api/wallpapers folder
 * and checks the LiveData it fills. Each entry names a package with a first and last picture
 * number, so sea (1 to 3) gives three items and sky (5 to 5) one, and each package adds one
 * branded cover. The constructor starts loading, and results appear after TestServer.idleUntil
 * runs the main looper.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;

/** Wallpapers from the API's entries: one item per picture of a package, a brand cover per package; a refresh reloads. */
@RunWith(RobolectricTestRunner.class)
public class WallViewModelTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/wallpapers/vm-walls.json", "[{\"package\":\"sea\",\"beginAt\":1,\"endAt\":3,"
                + "\"preview_pref\":\"_p.jpg\",\"cat_pref\":\"sea.jpg\"},{\"package\":\"sky\",\"beginAt\":5,"
                + "\"endAt\":5,\"preview_pref\":\"_p.jpg\",\"cat_pref\":\"sky.jpg\"}]");
    }

    @Test
    public void loadsWallpapersAndRefreshReplacesThem() throws Exception {
        // An empty category keeps every package: 3 + 1 = 4 wallpapers and 2 covers.
        WallViewModel model = new WallViewModel(RuntimeEnvironment.getApplication(), "", "vm-walls.json");
        TestServer.idleUntil(() -> model.getWalls().getValue() != null);
        List<ThemesGson> first = model.getWalls().getValue();
        assertEquals(4, first.size());
        assertEquals(2, model.getBranded().getValue().size());
        ThemesGson sky = first.stream().filter(w -> w.title.equals("sky")).findFirst().get();
        // The link is THEMES_EMUI/Walls-2/ plus package and picture number; the screen adds
        // preview_pref to it.
        assertEquals("THEMES_EMUI/Walls-2/sky/5", sky.getLink());
        assertEquals("THEMES_EMUI/Walls-2/sky/5_p.jpg", sky.getScreen());

        model.refresh();
        // A new list instance marks the reload; its size stays 4, so refresh replaces the items
        // rather than appending.
        TestServer.idleUntil(() -> model.getWalls().getValue() != first);
        assertEquals(4, model.getWalls().getValue().size());
        assertEquals(2, model.getBranded().getValue().size());
    }

    @Test
    public void categoryKeepsOnlyItsPackage() throws Exception {
        // Category sea keeps its three pictures and drops sky.
        WallViewModel model = new WallViewModel(RuntimeEnvironment.getApplication(), "sea", "vm-walls.json");
        TestServer.idleUntil(() -> model.getWalls().getValue() != null);
        assertEquals(3, model.getWalls().getValue().size());
        assertTrue(model.getWalls().getValue().stream().allMatch(w -> w.title.equals("sea")));
    }
}
