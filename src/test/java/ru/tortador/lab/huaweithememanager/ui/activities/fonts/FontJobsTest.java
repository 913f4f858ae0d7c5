/*
 * Runs the font screens against TestServer, which serves two API fonts and a legacy list keyed by
 * language, and checks where the data ends up: list counts, filters, downloaded files, started
 * intents and the server's daily stats. Each test builds its activities with start() and usually
 * waits on TestServer.idleUntil, because loading, downloading and building run off the main
 * thread. Install routes are read with nextFlag(), default-font routes with
 * assertOpensTheDefaultFont(). The JVM locale and the Firebase sign-in are shared process state,
 * so tearDown restores the one and clears the other.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ru.tortador.lab.huaweithememanager.SendTargets;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor;
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.fragments.base.fontlist.themes.ThemesFragment;
import ru.tortador.lab.huaweithememanager.fragments.fontgenerator.FontGeneratorFragment;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.ThemesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.emojis.EmojiesActivity;
import ru.tortador.lab.huaweithememanager.utils.AuthUtils;
import ru.tortador.lab.huaweithememanager.utils.CurrentTheme;

/** Issue 9's font jobs from their screens against the server stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FontJobsTest {

    /**
     * Only caveat.hwt is served in setUp, so lora's download fails, which the failed-download test
     * relies on.
     */
    private static final String SERIF = "{\"folder\":\"lora\",\"title\":\"Lora\",\"type\":\"serif\",\"locale\":\"eng\","
            + "\"link\":\"THEMES_EMUI/Fonts/lora.hwt\",\"screen\":\"THEMES_EMUI/Fonts/lora.png\"}";
    private static final String HAND = "{\"folder\":\"caveat\",\"title\":\"Caveat\",\"type\":\"handwritten\",\"locale\":\"eng\","
            + "\"link\":\"THEMES_EMUI/Fonts/caveat.hwt\",\"screen\":\"THEMES_EMUI/Fonts/caveat.png\"}";
    /**
     * A legacy entry whose type is a language code; setUp derives a second entry from it.
     */
    private static final String ROBOTO = "{\"title\":\"Roboto\",\"type\":\"eng\",\"folder\":\"roboto\","
            + "\"link\":\"THEMES_EMUI/Fonts/roboto.hwt\",\"thumbArray\":[\"THEMES_EMUI/Fonts/roboto.png\"]}";
    /**
     * Captured when the test instance is built, so tearDown can restore the default after a test
     * changes it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/fonts.json", "[" + SERIF + "," + HAND + "]");
        TestServer.write("THEMES_EMUI/Fonts/caveat.hwt", "caveat-theme");
        TestServer.write("THEMES_EMUI/Fonts/roboto.hwt", "roboto-theme");
        // The second entry is ROBOTO with "eng" turned into "rus" and "Roboto" into "PT Sans".
        // Only the type and the title contain those strings, so folder and link stay "roboto". The
        // third entry has no type, so it belongs to "All" but to no language tab.
        TestServer.write("THEMES_EMUI/Production-v60/Font-Loc-Legacy.json", "[" + ROBOTO + ","
                + ROBOTO.replace("eng", "rus").replace("Roboto", "PT Sans") + ",{\"title\":\"NoType\",\"folder\":\"x\"}]");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // FirebaseAuth's state outlives a single test, so signing out here keeps one test's
        // sign-in from reaching the next.
        FirebaseAuth.getInstance().signOut();
    }

    private static String next(Activity activity) {
        // Takes the next started intent off the queue, so repeated calls see successive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int statToday(String item, String type) {
        // Asks the server for one item's count of one stat type, from today to today. Every
        // character except digits and '-' is stripped before parsing, so a reply such as
        // "count=-1" parses to -1.
        String day = RestStatistic.INSTANCE.getDateDaysAgo(0);
        String found = RestExecutor.executeRest("/find/" + item + "/" + type + "/" + day + "/" + day);
        return Integer.parseInt(found.replaceAll("[^-0-9]", ""));
    }

    private static void assertOpensTheDefaultFont(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(FontInstallActivity.class.getName(), next.getComponent().getClassName());
        // The clickedItem extra must equal the Gson JSON of CurrentTheme.getDefaultFont(), and KEY
        // must be "FONT".
        assertEquals(new Gson().toJson(CurrentTheme.getDefaultFont()), next.getStringExtra("clickedItem"));
        assertEquals("FONT", next.getStringExtra("KEY"));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the intent at the activity using the application context, so callers
        // pass only extras. setup() runs the create, start and resume lifecycle before returning.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void grantStorage(Activity activity) {
        // This only marks the permission as granted on the shadow; no permission result is
        // delivered, so tests that need one call onRequestPermissionsResult themselves.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String nextFlag(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallScrollActivity.class.getName(), next.getComponent().getClassName());
        // Consumes the intent, checks it targets InstallScrollActivity, and returns its flag extra
        // for the caller to compare.
        return next.getStringExtra(InstallScrollActivity.Companion.getKEY_FLAG_INFO());
    }

    @Test
    public void apiFontsFallBackToEnglishAndFilterByType() throws Exception {
        Locale.setDefault(Locale.FRENCH); // no "fra" fonts: the list is the eng one
        FragmentActivity fonts = start(FontsDataActivity.class, new Intent());
        RecyclerView list = fonts.findViewById(R.id.recycler_engine);
        // The French locale has no fonts of its own, so the list must settle on the English fonts.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5); // info, filter, 2, legacy

        ThemesFragment page = (ThemesFragment) fonts.getSupportFragmentManager().getFragments().get(0);
        // With only the first filter flag set, the handwritten font drops out, leaving four items.
        page.onSearchFilterChanged(true, false, false);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4); // only the serif font
    }

    @Test
    public void anApiFontDownloadsOnceStorageIsGrantedThenOpensTheFontSteps() throws Exception {
        FontsDataInstallActivity font = start(FontsDataInstallActivity.class,
                FontsDataInstallActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), "caveat"));
        Button install = font.findViewById(R.id.font_install_getfont);
        TestServer.idleUntil(() -> "Caveat".equals(
                ((TextView) font.findViewById(R.id.font_install_title)).getText().toString()));
        install.performClick(); // asks for storage first
        grantStorage(font);
        // Robolectric records a permission request but does not answer it, so the result is handed
        // to the activity directly, with request code 22 and a granted result.
        font.onRequestPermissionsResult(22, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The download is done once the button shows the success string; today's download count
        // for caveat must then be 1.
        TestServer.idleUntil(() -> install.getText().toString().equals(font.getString(R.string.download_onSuccess_Font)));
        TestServer.idleUntil(() -> statToday("caveat", "fn_dw") == 1);
        // The file in the download directory is named after the title, "Caveat.hwt", and holds
        // exactly the served bytes.
        assertEquals("caveat-theme", new String(Files.readAllBytes(
                new File(EmuiManager.getInstance().getDownloadDir(), "Caveat.hwt").toPath())));
        // Once the file is downloaded, the same button opens the install steps, flagged as a font.
        install.performClick();
        assertEquals(InstallScrollActivity.Companion.getKEY_FONT(), nextFlag(font));
    }

    @Test
    public void aFailedFontDownloadLeavesTheButtonToTryAgain() throws Exception {
        FontsDataInstallActivity font = start(FontsDataInstallActivity.class,
                FontsDataInstallActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), "lora")); // lora.hwt is not served
        Button install = font.findViewById(R.id.font_install_getfont);
        TestServer.idleUntil(() -> "Lora".equals(((TextView) font.findViewById(R.id.font_install_title)).getText().toString()));
        grantStorage(font);
        install.performClick();
        // The button is disabled while the download runs, and the test waits for it to become
        // clickable again.
        assertFalse(install.isClickable());
        TestServer.idleUntil(install::isClickable); // once the download has failed
    }

    @Test
    public void aLegacyFontDownloadsAndTheDefaultFontGetsItsOwnSteps() throws Exception {
        // Passes the ROBOTO JSON itself as clickedItem; getFontButton is the activity's public
        // button field.
        FontInstallActivity legacy = start(FontInstallActivity.class, new Intent()
                .putExtra("clickedItem", ROBOTO).putExtra("KEY", "FONT"));
        grantStorage(legacy);
        legacy.getFontButton.performClick();
        TestServer.idleUntil(() -> legacy.getFontButton.getText().toString().equals(legacy.getString(R.string.download_onSuccess_Font)));
        // The legacy download is also named after the title, "Roboto.hwt".
        assertTrue(new File(EmuiManager.getInstance().getDownloadDir(), "Roboto.hwt").isFile());
        legacy.getFontButton.performClick();
        assertEquals(InstallScrollActivity.Companion.getKEY_FONT(), nextFlag(legacy));

        FontInstallActivity system = start(FontInstallActivity.class, new Intent()
                .putExtra("clickedItem", new Gson().toJson(CurrentTheme.getDefaultFont())).putExtra("KEY", "FONT"));
        // The default font's JSON takes its own route: openInstallScreen flags KEY_DEFAULT_FONT
        // instead of KEY_FONT.
        system.openInstallScreen();
        assertEquals(InstallScrollActivity.Companion.getKEY_DEFAULT_FONT(), nextFlag(system));
    }

    @Test
    public void languageTabsFilterTheLegacyFontsOnce() throws Exception {
        FontActivityByLang byLang = start(FontActivityByLang.class, new Intent());
        // Only three tabs, since the type-less entry adds no language tab.
        TestServer.idleUntil(() -> byLang.tabLayout.getTabCount() == 3 && byLang.adapter != null); // All, eng, rus
        for (int i = 0; i < 3; i++)
            if ("rus".equals(String.valueOf(byLang.tabLayout.getTabAt(i).getText()))) byLang.tabLayout.getTabAt(i).select();
        assertEquals(1, byLang.filteredThemes.size());
        assertEquals("PT Sans", byLang.filteredThemes.get(0).title);
        byLang.tabLayout.getTabAt(0).select();
        // Going back to "All" must give all three entries again, the type-less one included.
        assertEquals(3, byLang.filteredThemes.size());
    }

    @Test
    public void hiddenFontsDownloadTheEnablerAndOpenTheInstaller() throws Exception {
        TestServer.write("font5/emui5fonts.apk", "apk");
        // Setting the hw_hide_font_style system setting to "true" is the condition under which the
        // helper is exercised.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "hw_hide_font_style", "true");
        Font5Helper helper = start(Font5Helper.class, new Intent());
        grantStorage(helper);
        helper.installButton.performClick();
        // peekNextStartedActivity leaves the intent queued for the get call that follows.
        TestServer.idleUntil(() -> shadowOf(helper).peekNextStartedActivity() != null);
        Intent install = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent's data must be a content URI whose authority is the package name plus
        // ".provider".
        assertEquals(helper.getPackageName() + ".provider", install.getData().getAuthority());
    }

    @Test
    public void theGeneratorNeedsANameThenBuildsTheHwt() throws Exception {
        FontGeneratorActivity activity = start(FontGeneratorActivity.class, new Intent());
        FontGeneratorFragment generator = (FontGeneratorFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("GenerateFontStep1");
        File ttf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Mine.ttf");
        // Copies tiny.ttf from the test resources into the cache, replacing any earlier copy. The
        // fragment is then given the path as if the picker had returned it, with request code 1
        // and the result_file_path extra.
        Files.copy(getClass().getResourceAsStream("tiny.ttf"), ttf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        generator.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_file_path", ttf.getPath()));
        Button next = activity.findViewById(R.id.bnt_gen_nextStep2);
        next.performClick();
        // With the name field still empty, the taps leave an error on it and build nothing.
        next.performClick(); // no name yet: nothing is built
        EditText name = activity.findViewById(R.id.fontName_input);
        assertNotNull(name.getError());

        name.setText("Mine");
        next.performClick();
        // The built file is named from the name input, "Mine" giving "Mine.hwt" in the themes
        // directory.
        File hwt = new File(EmuiManager.getInstance().getThemesDir(), "Mine.hwt");
        // The build finishes asynchronously, so the test waits until an activity start is queued.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InstallScrollActivity.Companion.getKEY_FONT(), nextFlag(activity));
        List<String> entries = new ArrayList<>();
        // The .hwt is read as a zip archive, and try-with-resources closes it after its entry
        // names are collected.
        try (ZipFile zip = new ZipFile(hwt)) {
            for (ZipEntry entry : Collections.list(zip.entries())) entries.add(entry.getName());
        }
        assertTrue(entries.toString(), entries.contains("description.xml") && entries.contains("fonts/DroidSansChinese.ttf"));
    }

    @Test
    public void theApiListsHeaderCardsDoWhatTheyName() throws Exception {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "hw_hide_font_style", "true");
        FragmentActivity fonts = start(FontsDataActivity.class, new Intent());
        RecyclerView list = fonts.findViewById(R.id.recycler_engine);
        // With font hiding on, the list gains an enable card, so six items instead of five.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6); // info, filter, enable, 2, legacy
        // measure(0, 0) is unconstrained, and a 6000-pixel-tall layout gives room to bind all six
        // holders, which findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        View info = list.findViewHolderForAdapterPosition(0).itemView;
        info.findViewById(R.id.android_gridview_defFont).performClick();
        assertOpensTheDefaultFont(fonts);
        info.findViewById(R.id.android_gridview_generat).performClick();
        assertEquals(FontGeneratorActivity.class.getName(), next(fonts));
        // Position 2 is the enable card and position 5 the legacy card, in the order counted
        // above.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fonts_enable).performClick();
        assertEquals(Font5Helper.class.getName(), next(fonts));
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(FontTabbedActivity.class.getName(), next(fonts));

        // Clicking the handwriting checkbox on the filter card, at position 1, drops the
        // handwritten font.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBoxFontType_HandWriting).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 5); // the handwritten font is filtered out
        // The list is laid out again so the holders match the filtered adapter. Position 3, just
        // after info, filter and enable, is now Lora.
        list.layout(0, 0, 1080, 6000);
        assertEquals("Lora", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.android_gridview_txt)).getText().toString());
    }

    @Test
    public void defaultFontEntriesOpenTheDefaultFont() throws Exception {
        ThemesActivity home = start(ThemesActivity.class, new Intent());
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.defaul_font, 0);
        // The drawer item, the tabbed screen's default-font text and the emoji page's default
        // button must all start the same default-font intent.
        assertOpensTheDefaultFont(home);
        FontTabbedActivity tabbed = start(FontTabbedActivity.class, new Intent());
        tabbed.defaultFontText.performClick();
        assertOpensTheDefaultFont(tabbed);
        Activity emojis = start(EmojiesActivity.class, new Intent());
        emojis.findViewById(R.id.emoji_default_btn).performClick();
        assertOpensTheDefaultFont(emojis);
    }

    @Test
    public void legacyCollectionsSearchByTitleAndSummary() throws Exception {
        // Lobster and Merri carry summaries; Roboto has none and can match only by title.
        String fonts = "[" + ROBOTO + ",{\"title\":\"Lobster\",\"summary\":\"bold script\",\"folder\":\"lobster\"},"
                + "{\"title\":\"Merri\",\"summary\":\"serif\",\"folder\":\"merri\"}]";
        // The same list is served at both legacy paths, and the tabbed page must still show three
        // items.
        TestServer.write("THEMES_EMUI/Production-v60/Font-Legacy.json", fonts);
        TestServer.write("THEMES_EMUI/Production-v60/Font-Legacy-2.json", fonts);
        FontTabbedActivity tabbed = start(FontTabbedActivity.class, new Intent());
        View page = tabbed.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        EditText search = page.findViewById(R.id.search_layout_edittxt);
        // "SCRIPT" matches only Lobster's summary "bold script", so the match ignores case. The
        // count changes right after setText, without idling.
        search.setText("SCRIPT"); // by summary
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(tabbed).getNextStartedActivity();
        assertEquals(FontInstallActivity.class.getName(), next.getComponent().getClassName());
        // The tap passes the matched entry's JSON as clickedItem.
        assertTrue(next.getStringExtra("clickedItem").contains("\"folder\":\"lobster\""));
        // "robo" matches only Roboto's title.
        search.setText("robo"); // by title
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void anApiFontIsLikedAfterSignInSharedAndCounted() throws Exception {
        // Installs a text/plain send target before the share tap.
        SendTargets.install("text/plain");
        FontsDataInstallActivity font = start(FontsDataInstallActivity.class,
                FontsDataInstallActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), "lora"));
        TestServer.idleUntil(() -> "Lora".contentEquals(((TextView) font.findViewById(R.id.font_install_title)).getText()));
        assertTrue(font.findViewById(R.id.font_install_pro).isShown()); // unpaid: the Pro button

        View share = font.findViewById(R.id.fab_share);
        assertTrue(share.isShown());
        share.performClick();
        // The share button stays unclickable until the share is sent, so the test waits for it
        // before reading the intent.
        TestServer.idleUntil(() -> share.isClickable());
        Intent sent = shadowOf(font).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the last space-separated word of the text. Its "link" query parameter holds
        // a second URL, whose "font" parameter names the font.
        Uri link = Uri.parse(Uri.parse(text.substring(text.lastIndexOf(' ') + 1)).getQueryParameter("link"));
        assertEquals("lora", link.getQueryParameter("font")); // the link DynamicLinksOpener opens the font page by
        TestServer.idleUntil(() -> statToday("lora", "fn_sh") == 1);

        View like = font.findViewById(R.id.fab_like);
        like.performClick(); // signed out: the sign-in prompt, then the sign-in stand-in
        Dialog prompt = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        // The prompt's continue control is found by its text; findViewsWithText takes an
        // ArrayList, hence the cast.
        prompt.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, font.getString(R.string.EngineShow_cont),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(font).getNextStartedActivityForResult();
        Settings.Secure.putString(font.getContentResolver(), Settings.Secure.ANDROID_ID, "font-liker"); // a uid of its own on the shared server
        // KickoffActivity is built from the recorded sign-in intent. Its result code and intent
        // are handed back to the font activity in place of the real return.
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        shadowOf(font).receiveResult(signIn.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        // The liked check is keyed by the uid signed in just now.
        String isLiked = "/is_font_liked/" + AuthUtils.INSTANCE.getUser().getUid() + "/lora";
        TestServer.idleUntil(() -> "true".equals(RestExecutor.executeRest(isLiked)));
        like.performClick();
        // Traced for today: after the unlike, is_font_liked reads "false" and the likes count is
        // -1; after liking again, it reads "true" and the count is 0.
        TestServer.idleUntil(() -> "false".equals(RestExecutor.executeRest(isLiked)) && statToday("lora", "fn_likes") == -1);
        like.performClick();
        TestServer.idleUntil(() -> "true".equals(RestExecutor.executeRest(isLiked)) && statToday("lora", "fn_likes") == 0);

        FontsDataInstallActivity again = start(FontsDataInstallActivity.class,
                FontsDataInstallActivity.Companion.createIntentById(RuntimeEnvironment.getApplication(), "lora"));
        TestServer.idleUntil(() -> again.findViewById(R.id.fab_like).isShown()); // liked: shown, nothing re-sent
        // Gives any request the reopened page might send 300 ms to reach the server before the
        // liked state is read again.
        Thread.sleep(300);
        assertEquals("true", RestExecutor.executeRest(isLiked));
    }
}
