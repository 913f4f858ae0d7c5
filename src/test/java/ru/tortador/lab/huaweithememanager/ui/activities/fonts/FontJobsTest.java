package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.fragments.base.fontlist.themes.ThemesFragment;
import ru.tortador.lab.huaweithememanager.fragments.fontgenerator.FontGeneratorFragment;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;
import ru.tortador.lab.huaweithememanager.utils.CurrentTheme;

/** Issue 9's font jobs from their screens against the server stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FontJobsTest {

    private static final String SERIF = "{\"folder\":\"lora\",\"title\":\"Lora\",\"type\":\"serif\",\"locale\":\"eng\","
            + "\"link\":\"THEMES_EMUI/Fonts/lora.hwt\",\"screen\":\"THEMES_EMUI/Fonts/lora.png\"}";
    private static final String HAND = "{\"folder\":\"caveat\",\"title\":\"Caveat\",\"type\":\"handwritten\",\"locale\":\"eng\","
            + "\"link\":\"THEMES_EMUI/Fonts/caveat.hwt\",\"screen\":\"THEMES_EMUI/Fonts/caveat.png\"}";
    private static final String ROBOTO = "{\"title\":\"Roboto\",\"type\":\"eng\",\"folder\":\"roboto\","
            + "\"link\":\"THEMES_EMUI/Fonts/roboto.hwt\",\"thumbArray\":[\"THEMES_EMUI/Fonts/roboto.png\"]}";
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/fonts.json", "[" + SERIF + "," + HAND + "]");
        TestServer.write("THEMES_EMUI/Fonts/caveat.hwt", "caveat-theme");
        TestServer.write("THEMES_EMUI/Fonts/roboto.hwt", "roboto-theme");
        TestServer.write("THEMES_EMUI/Production-v60/Font-Loc-Legacy.json", "[" + ROBOTO + ","
                + ROBOTO.replace("eng", "rus").replace("Roboto", "PT Sans") + ",{\"title\":\"NoType\",\"folder\":\"x\"}]");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void grantStorage(Activity activity) {
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String nextFlag(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallScrollActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(InstallScrollActivity.Companion.getKEY_FLAG_INFO());
    }

    @Test
    public void apiFontsFallBackToEnglishAndFilterByType() throws Exception {
        Locale.setDefault(Locale.FRENCH); // no "fra" fonts: the list is the eng one
        FragmentActivity fonts = start(FontsDataActivity.class, new Intent());
        RecyclerView list = fonts.findViewById(R.id.recycler_engine);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5); // info, filter, 2, legacy

        ThemesFragment page = (ThemesFragment) fonts.getSupportFragmentManager().getFragments().get(0);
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
        font.onRequestPermissionsResult(22, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestServer.idleUntil(() -> install.getText().toString().equals(font.getString(R.string.download_onSuccess_Font)));
        assertEquals("caveat-theme", new String(Files.readAllBytes(
                new File(EmuiManager.getInstance().getDownloadDir(), "Caveat.hwt").toPath())));
        install.performClick();
        assertEquals(InstallScrollActivity.Companion.getKEY_FONT(), nextFlag(font));
    }

    @Test
    public void aLegacyFontDownloadsAndTheDefaultFontGetsItsOwnSteps() throws Exception {
        FontInstallActivity legacy = start(FontInstallActivity.class, new Intent()
                .putExtra("clickedItem", ROBOTO).putExtra("KEY", "FONT"));
        grantStorage(legacy);
        legacy.getFontButton.performClick();
        TestServer.idleUntil(() -> legacy.getFontButton.getText().toString().equals(legacy.getString(R.string.download_onSuccess_Font)));
        assertTrue(new File(EmuiManager.getInstance().getDownloadDir(), "Roboto.hwt").isFile());
        legacy.getFontButton.performClick();
        assertEquals(InstallScrollActivity.Companion.getKEY_FONT(), nextFlag(legacy));

        FontInstallActivity system = start(FontInstallActivity.class, new Intent()
                .putExtra("clickedItem", new Gson().toJson(CurrentTheme.getDefaultFont())).putExtra("KEY", "FONT"));
        system.openInstallScreen();
        assertEquals(InstallScrollActivity.Companion.getKEY_DEFAULT_FONT(), nextFlag(system));
    }

    @Test
    public void languageTabsFilterTheLegacyFontsOnce() throws Exception {
        FontActivityByLang byLang = start(FontActivityByLang.class, new Intent());
        TestServer.idleUntil(() -> byLang.tabLayout.getTabCount() == 3 && byLang.adapter != null); // All, eng, rus
        for (int i = 0; i < 3; i++)
            if ("rus".equals(String.valueOf(byLang.tabLayout.getTabAt(i).getText()))) byLang.tabLayout.getTabAt(i).select();
        assertEquals(1, byLang.filteredThemes.size());
        assertEquals("PT Sans", byLang.filteredThemes.get(0).title);
        byLang.tabLayout.getTabAt(0).select();
        assertEquals(3, byLang.filteredThemes.size());
    }

    @Test
    public void hiddenFontsDownloadTheEnablerAndOpenTheInstaller() throws Exception {
        TestServer.write("font5/emui5fonts.apk", "apk");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "hw_hide_font_style", "true");
        Font5Helper helper = start(Font5Helper.class, new Intent());
        grantStorage(helper);
        helper.installButton.performClick();
        TestServer.idleUntil(() -> shadowOf(helper).peekNextStartedActivity() != null);
        Intent install = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(helper.getPackageName() + ".provider", install.getData().getAuthority());
    }

    @Test
    public void theGeneratorNeedsANameThenBuildsTheHwt() throws Exception {
        FontGeneratorActivity activity = start(FontGeneratorActivity.class, new Intent());
        FontGeneratorFragment generator = (FontGeneratorFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("GenerateFontStep1");
        File ttf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Mine.ttf");
        Files.copy(getClass().getResourceAsStream("/fonts/tiny.ttf"), ttf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        generator.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_file_path", ttf.getPath()));
        Button next = activity.findViewById(R.id.bnt_gen_nextStep2);
        next.performClick();
        next.performClick(); // no name yet: nothing is built
        EditText name = activity.findViewById(R.id.fontName_input);
        assertNotNull(name.getError());

        name.setText("Mine");
        next.performClick();
        File hwt = new File(EmuiManager.getInstance().getThemesDir(), "Mine.hwt");
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InstallScrollActivity.Companion.getKEY_FONT(), nextFlag(activity));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(hwt)) {
            for (ZipEntry entry : Collections.list(zip.entries())) entries.add(entry.getName());
        }
        assertTrue(entries.toString(), entries.contains("description.xml") && entries.contains("fonts/DroidSansChinese.ttf"));
    }
}
