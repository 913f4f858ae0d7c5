/*
 * Feeds fixed JSON text through JsonParser and Gson into ThemesGson and MainCategories and checks
 * the values their getters return. The first test also sorts the parsed list with a ThemesGson
 * used as its own comparator and round-trips one item through toJson; the second reads localised
 * row titles. Both run on plain JUnit, with no Android runtime and no network.
 */
package ru.tortador.lab.huaweithememanager.Classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.tortador.lab.huaweithememanager.core.JsonParser;

/** The CDN/API theme lists and the home rows, parsed as the app's loaders parse them. */
public class CatalogJsonTest {

    /**
     * Two entries in JSON order zebra then Aurora, so a sort by title has to swap them; the second
     * has a screen image but no thumbArray or shotsArray, which covers the fallback asserted
     * below.
     */
    private static final String THEMES = "[" +
            "{\"folder\":\"t2\",\"title\":\"zebra\",\"type\":\"EMUI4Only\",\"summary\":\"dark stripes\"," +
            "\"link\":\"THEMES_EMUI/t2/zebra.hwt\",\"version\":\"3\",\"thumbArray\":[\"t2/th0.jpg\",\"t2/th1.jpg\"]," +
            "\"shotsArray\":[\"t2/s0.jpg\"],\"thirdAuth\":\"Ann\",\"changeLog\":\"fixes\"}," +
            "{\"folder\":\"t1\",\"title\":\"Aurora\",\"type\":\"EMUI5\",\"screen\":\"t1/screen.jpg\"}]";

    @Test
    public void themesListParsesAndSortsByTitle() {
        List<ThemesGson> themes = JsonParser.fromJson(THEMES, ThemesGson.getTypeToken());

        assertEquals(2, themes.size());
        ThemesGson zebra = themes.get(0);
        assertEquals("t2", zebra.folder);
        assertEquals("EMUI4Only", zebra.type);
        assertEquals("THEMES_EMUI/t2/zebra.hwt", zebra.getLink());
        assertEquals("3", zebra.getVersion());
        assertEquals("Ann", zebra.thirdAuth);
        // With a thumbArray present, the main thumbnail is its first element.
        assertEquals("t2/th0.jpg", zebra.getThumbMain());
        assertArrayEquals(new String[]{"t2/s0.jpg"}, zebra.getShotsArray());
        // no thumbnails: the screen image stands for them, and the arrays are empty rather than null
        assertEquals("t1/screen.jpg", themes.get(1).getThumbMain());
        assertEquals(0, themes.get(1).getShotsArray().length);

        // ThemesGson doubles as the Comparator and the list is sorted in place, so indexes 0 and 1
        // change places.
        Collections.sort(themes, new ThemesGson());
        assertEquals("Aurora", themes.get(0).title);
        assertEquals("zebra", themes.get(1).title);

        // The single-item type token reads back what toJson wrote for one theme, so the title
        // survives serialising and parsing.
        ThemesGson single = JsonParser.fromJson(JsonParser.toJson(zebra), ThemesGson.getTypeTokenForSingle());
        assertEquals("zebra", single.title);
        // Text that is not JSON, such as an HTML error page, is expected to come back as null
        // rather than throw.
        assertNull(JsonParser.fromJson("<html>404</html>", ThemesGson.getTypeToken()));
    }

    @Test
    public void featuredRowsParseWithLocalisedTitles() {
        String json = "[{\"title\":{\"eng\":\"New\",\"rus\":\"Новые\"},\"query\":\"new\",\"type\":0}," +
                "{\"title\":{\"eng\":\"Walls\"},\"query\":\"walls\",\"type\":3," +
                "\"themesList\":[{\"folder\":\"WALLPAPER\",\"title\":\"pack\"}]}]";

        // Rows are read with a plain Gson and the type token from MainCategories.
        ArrayList<MainCategories> rows = new Gson().fromJson(json, MainCategories.getTypeToken());

        assertEquals(2, rows.size());
        assertEquals("Новые", rows.get(0).getLocTitle("rus"));
        // A language key missing from the title map falls back to the English text.
        assertEquals("New", rows.get(0).getLocTitle("deu"));
        assertEquals("new", rows.get(0).getQuery());
        // A row without themesList leaves it null, unlike the empty arrays of ThemesGson.
        assertNull(rows.get(0).getThemesList());
        assertEquals(3, rows.get(1).getType());
        assertEquals("WALLPAPER", rows.get(1).getThemesList().get(0).folder);
    }
}
