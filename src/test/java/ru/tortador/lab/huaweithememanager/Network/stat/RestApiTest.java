/*
 * Calls the REST URLs that ApiUrls builds through RestExecutor, RESTQuick and RestStatistic
 * against the shared TestServer and checks the answers. Before each test the themes and icons
 * catalogues are rewritten in the server's api folder, so every test starts from the same four
 * themes, and EMUI overrides are cleared afterwards. Filtering, search, paging, developer lookups,
 * likes and statistics are each judged by the folders, flags or counts in the answers.
 */
package ru.tortador.lab.huaweithememanager.Network.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Classes.User;
import ru.tortador.lab.huaweithememanager.Network.ApiUrls;
import ru.tortador.lab.huaweithememanager.Network.NetworkUtils;
import ru.tortador.lab.huaweithememanager.Network.RESTQuick;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

/** The REST API and statistics jobs, through RestExecutor/RestStatistic and ApiUrls, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    /**
     * The shared ApiUrls instance that builds every URL used here.
     */
    private static final ApiUrls API = ApiUrls.INSTANCE;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start(); // before RestStatistic reads its host
    }

    @Before
    public void catalogue() throws Exception {
        // Four themes, one of each type, two per developer; only aurora has a version and
        // changeLog, which the change-log checks rely on.
        TestServer.write("api/themes.json", """
                [{"folder":"aurora","title":"Aurora Dark","type":"EMUI5","summary":"dark night","developer":"alice",
                  "version":"1.1","changeLog":"Darker bar"},
                 {"folder":"mint","title":"Mint Light","type":"EMUI4Only","summary":"light green","developer":"alice"},
                 {"folder":"retro","title":"Retro Wave","type":"EMUI3","summary":"neon night","developer":"bob"},
                 {"folder":"grey","title":"Classic Grey","type":"EMUI3Only","summary":"plain","developer":"bob"}]""");
        // One icon pack, used by the icon-like check.
        TestServer.write("api/icons.json", "[{\"folder\":\"flat\",\"title\":\"Flat\",\"developer\":\"alice\"}]");
    }

    @After
    public void resetProperties() {
        ShadowSystemProperties.reset();
    }

    /**
     * Parses a theme list answer and keeps only the folders in server order, so assertions compare
     * short lists.
     */
    private static List<String> folders(String url) {
        List<ThemesGson> themes = JsonParser.fromJson(RestExecutor.executeRest(url), ThemesGson.getTypeToken());
        List<String> folders = new ArrayList<>();
        for (ThemesGson theme : themes) folders.add(theme.folder);
        return folders;
    }

    /**
     * Sets the EMUI property and returns the compatibility string EmuiManager derives from it,
     * which the URL builders take.
     */
    private static String emui(String property) {
        ShadowSystemProperties.override("ro.build.version.emui", property);
        return EmuiManager.getInstance().getEmui_compart_str();
    }

    @Test
    public void catalogueKeepsTheThemesOfTheDeviceEmui() {
        String emui4 = emui("EmotionUI_4.1");
        // EMUI 4.1: mint (EMUI4Only) and retro (EMUI3) are kept, aurora (EMUI5) and grey
        // (EMUI3Only) are dropped.
        assertEquals(List.of("mint", "retro"), folders(API.getLatestThemesUrl(emui4)));
        // night matches the summaries of aurora and retro; only retro passes the EMUI filter.
        assertEquals(List.of("retro"), folders(API.getThemesByQueryUrl("night", emui4)));
        assertEquals(List.of("mint", "retro"), folders(API.getThemesByQueryAndPageUrl(emui4, 1)));
        // Page 1 already holds both kept themes, so page 2 is empty.
        assertEquals(List.of(), folders(API.getThemesByQueryAndPageUrl(emui4, 2)));
        // A random pick of one may be either kept theme, so only its size and membership are
        // checked.
        List<String> random = folders(API.getRandomThemesUrl(emui4, 1));
        assertEquals(1, random.size());
        assertTrue(List.of("mint", "retro").contains(random.get(0)));
        // no purchase can be validated by the stand-in
        assertEquals(List.of(), folders(API.getExclusiveThemesValidationUrl(emui4, "token", "sku")));

        // EMUI 3.1 keeps retro and grey.
        assertEquals(List.of("retro", "grey"), folders(API.getLatestThemesUrl(emui("EmotionUI_3.1"))));
        // a device without EMUI sees all; the title/summary search takes words split by |
        assertEquals(List.of("mint", "grey"), folders(API.getThemesByQueryTitleSummaryUrl("Grey|green", emui(""))));
    }

    @Test
    public void themeDetailsByFolderAndDeveloper() throws Exception {
        assertEquals(List.of("aurora"), folders(API.getThemeByFolderUrl("aurora")));
        // alice is the developer of aurora and mint.
        assertEquals(List.of("aurora", "mint"), folders(API.getThemesByDeveloperUrl("alice")));
        // The developer lookup goes from a theme folder to the users file entry of its developer.
        User author = JsonParser.fromJson(RestExecutor.executeRest(API.getThemeDeveloperUrl("mint")), User.getType());
        assertEquals("alice", author.getUserName());
        // The change log of version 1.1 comes back under the log-en key.
        assertEquals("Darker bar", new JSONObject(RestExecutor.executeRest(API.getThemeChangeLogUrl("aurora", "1.1"))).getString("log-en"));
        // no developer in the users file, no such version: answers without the fields
        assertNull(JsonParser.<User>fromJson(RestExecutor.executeRest(API.getThemeDeveloperUrl("retro")), User.getType()).getUserName());
        assertEquals("{}", RestExecutor.executeRest(API.getThemeChangeLogUrl("aurora", "1.0")));
    }

    @Test
    public void likesAreKeptPerUser() throws Exception {
        // Adding a like answers true; it is stored for uid-likes only, as the next two checks
        // show.
        assertEquals("true", RestExecutor.executeRest(API.getAddLikeThemeUrl("uid-likes", "mint")));
        assertEquals("true", RestExecutor.executeRest(API.getIsThemeLikedUrl("uid-likes", "mint")));
        assertEquals("false", RestExecutor.executeRest(API.getIsThemeLikedUrl("uid-other", "mint")));
        assertEquals(List.of("mint"), folders(API.getLikedThemesUrl("uid-likes")));
        // an item the catalogue doesn't have is not liked
        assertEquals("false", RestExecutor.executeRest(API.getAddLikeThemeUrl("uid-likes", "gone")));
        // Removing the like answers true and empties the liked list.
        assertEquals("true", RestExecutor.executeRest(API.getRemoveLikeThemeUrl("uid-likes", "mint")));
        assertEquals(List.of(), folders(API.getLikedThemesUrl("uid-likes")));

        // the icon screens read the like state through RESTQuick
        RestExecutor.executeRest(API.getAddLikeIconUrl("uid-likes", "flat"));
        // RESTQuick built through its factory; its result LiveData is set once the background
        // request answers.
        RESTQuick quick = new RESTQuick.Factory((Application) RuntimeEnvironment.getApplication(),
                API.getIsIconLikedUrl("uid-likes", "flat")).create(RESTQuick.class);
        TestServer.idleUntil(() -> quick.getResult().getValue() != null);
        assertEquals(Boolean.TRUE, quick.getResult().getValue());

        // no API host answers: the screens waiting for the like state are told "not liked"
        String server = System.getProperty("themes.server");
        System.setProperty("themes.server", "http://127.0.0.1:1/"); // nothing answers there
        try {
            // Built directly this time, after the host was changed to a port with no listener.
            RESTQuick down = new RESTQuick((Application) RuntimeEnvironment.getApplication(), API.getIsIconLikedUrl("uid-likes", "flat"));
            TestServer.idleUntil(() -> down.getResult().getValue() != null);
            assertEquals(Boolean.FALSE, down.getResult().getValue());
        } finally {
            System.setProperty("themes.server", server);
        }
    }

    /**
     * Asks the statistics find URL for one item's download count between two dates and reads count
     * from the first entry.
     */
    private static int count(String item, String from, String to) throws Exception {
        RestStatistic stat = RestStatistic.INSTANCE;
        String found = NetworkUtils.getString(stat.buildFindUrl(item, stat.getThemeDownloadKey(), from, to));
        return new JSONArray(found).getJSONObject(0).getInt("count");
    }

    @Test
    public void statisticsCountPerItemAndDay() throws Exception {
        RestStatistic stat = RestStatistic.INSTANCE;
        String today = stat.getDateDaysAgo(0);
        // Two sends with type code zero take today's count to 2.
        stat.sendStat("stat-theme", stat.getThemeDownloadKey(), stat.getTypeCodeZero());
        stat.sendStat("stat-theme", stat.getThemeDownloadKey(), stat.getTypeCodeZero());
        TestServer.idleUntil(() -> uncheckedCount("stat-theme", today) == 2);
        // A send with type code one brings it back to 1, so the type code decides whether a send
        // adds or subtracts.
        stat.sendStat("stat-theme", stat.getThemeDownloadKey(), stat.getTypeCodeOne());
        TestServer.idleUntil(() -> uncheckedCount("stat-theme", today) == 1);
        // The range from -60 to -1 days ago lies after today, so it holds none of today's sends.
        assertEquals(0, count("stat-theme", stat.getDateDaysAgo(-60), stat.getDateDaysAgo(-1)));

        // alice's payOut of 12.5 from the users file comes back through the pay URL.
        assertEquals(12.5, new JSONObject(NetworkUtils.getString(stat.buildPayUrl("uid-alice"))).getDouble("payOut"), 0);
    }

    /**
     * Wraps count for the idleUntil lambda, which cannot throw checked exceptions.
     */
    private static int uncheckedCount(String item, String day) {
        try {
            return count(item, day, day);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
