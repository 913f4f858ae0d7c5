/*
 * Runs BaseEditorActivity's theme-building jobs end to end under Robolectric, acting as a user.
 * Each test opens an editor page by key, answers the file picker with a .hwt made in memory, taps
 * create, types a name, waits for the progress dialog, taps its apply button and then unzips the
 * .hwt the job wrote. A .hwt here is an outer zip whose entries are description.xml and one inner
 * zip per app module, named by package. Catalogue JSON and downloads come from the local test
 * server started before each test. The icon-pack tests register a fake installed pack through the
 * shadow package manager, with PackResources serving its appfilter XML and one-colour drawables.
 */
package ru.tortador.lab.huaweithememanager.themeEditor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors.ColorEditorFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.IconPackManager;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.ThemeArchiver;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

/** Issue 14's editor jobs from BaseEditorActivity, on small .hwt files made here, reading the .hwt each writes. */
@RunWith(RobolectricTestRunner.class)
public class ThemeEditorJobsTest {

    /**
     * Module entries in the outer zip are named by these package names.
     */
    private static final String SYSTEMUI = "com.android.systemui";
    private static final String SETTINGS = "com.android.settings";

    @Before
    public void setUp() throws Exception {
        // Serves whatever paths the tests write with TestServer.write. The themes folder is
        // created because several tests put their source .hwt in it and the jobs write their
        // output there.
        TestServer.start();
        EmuiManager.getInstance().getThemesDir().mkdirs();
    }

    // ---- the .hwt files: zips of nested module zips

    static byte[] zip(Object... namesAndContents) throws IOException {
        // Arguments alternate entry name and content. A byte[] is stored as is and anything else
        // as its toString in UTF-8, so a nested zip(...) call becomes a module: zip("a", "x", "b",
        // bytes) holds two entries, and an odd count ends in an ArrayIndexOutOfBoundsException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray because closing writes the zip's central
        // directory; bytes taken earlier would not open as a zip.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) namesAndContents[i]));
                Object content = namesAndContents[i + 1];
                out.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes(UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Reads every entry whole into a map by name and skips directory entries; a name that repeats
     * keeps its last content.
     */
    static Map<String, byte[]> entries(byte[] zip) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) content.write(buffer, 0, n);
                if (!e.isDirectory()) entries.put(e.getName(), content.toByteArray());
            }
        }
        return entries;
    }

    static Map<String, byte[]> module(File hwt, String module) throws IOException {
        // Unzips the outer file, takes the module entry and unzips that too; a module the file
        // lacks passes null to entries, and ByteArrayInputStream then throws a
        // NullPointerException.
        return entries(entries(Files.readAllBytes(hwt.toPath())).get(module));
    }

    static File hwt(File dir, String name, Object... entries) throws IOException {
        // The folder is created first because Files.write does not create parents; an existing
        // file of that name is overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), zip(entries));
        return file;
    }

    // ---- driving the editor as a user does

    static BaseEditorActivity editor(String key) {
        // Both extras take the same key, which selects the page the activity shows first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseEditorActivity.class)
                .putExtra("FRAGMENT", key).putExtra("FRAGMENT_TITLE", key);
        // setup takes the activity through to resumed; the storage permission is granted after
        // that, before any job writes.
        BaseEditorActivity activity = Robolectric.buildActivity(BaseEditorActivity.class, intent).setup().get();
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return activity;
    }

    static Fragment current(BaseEditorActivity activity) {
        // A click that swaps pages only queues a fragment transaction, so the pending ones run
        // first and the lookup sees the new page; tests call this after such clicks even when they
        // ignore the result.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.editor_fragment_placehld);
    }

    /** Taps the file button, then the picker answers the .hwt. */
    static void pick(Activity activity, int button, File file) {
        activity.findViewById(button).performClick();
        // The click starts the picker activity, which is taken from the shadow's queue and
        // answered with RESULT_OK and the file path under result_file_path.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
    }

    /** The settings icons editor with its one style and the given theme file chosen. */
    static BaseEditorActivity settingsIcons(File source) throws InterruptedException {
        BaseEditorActivity activity = editor("SETTINGS_ICONS");
        RecyclerView styles = activity.findViewById(R.id.settingsIconsRec);
        // The style list fills from the catalogue JSON in the background, so the test waits for
        // its single row.
        TestServer.idleUntil(() -> styles.getAdapter().getItemCount() == 1);
        // Until it is measured and laid out, the RecyclerView has bound no rows and
        // findViewHolderForAdapterPosition returns null.
        styles.measure(0, 0);
        styles.layout(0, 0, 1080, 1920);
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Flushes the page change made by the row click so the file picker button exists.
        current(activity);
        pick(activity, R.id.settIcons_fileIPicker, source);
        return activity;
    }

    /** Types the theme name into the name dialog and confirms it. */
    static void name(String name) {
        // Relies on the name dialog being the latest one shown; its first EditText gets the name,
        // and the positive button starts the build.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class, null)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static View find(View view, Class<?> type, String text) {
        // Searches depth-first and returns the first view of the type whose text equals text, or
        // any such view when text is null. When text is given the view is cast to TextView, so the
        // type must be a TextView kind.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits for the progress dialog to show the text, taps it and returns the install steps' flag. */
    static String tapThenInstall(Activity activity, String button) throws InterruptedException {
        // Polls until a dialog is up and some TextView in it reads the button text, such as
        // apply_theme once a theme build has finished.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, button) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        find(done.getWindow().getDecorView(), TextView.class, button).performClick();
        // The tap must start InstallScrollActivity, whose flag extra names the install path that
        // follows: KEY_THEME for themes and KEY_ICON for icon packs.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstallScrollActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(InstallScrollActivity.Companion.getKEY_FLAG_INFO());
    }

    // ---- the jobs

    @Test
    public void systemColoursAreReadEditedAndWrittenIntoACopy() throws Exception {
        File themes = EmuiManager.getInstance().getThemesDir();
        // The systemui theme.xml holds a panel colour, a drawable entry, the navigation icon
        // colour, a key the editor does not list, and one resource image.
        File source = hwt(themes, "test.hwt", "description.xml", "<HwTheme><title>Test</title></HwTheme>",
                SYSTEMUI, zip("theme.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<hwthemes>\n"
                        + "  <color name=\"qs_panel_background\">#112233</color>\n"
                        + "  <drawable name=\"my_drawable\">#0000FF</drawable>\n"
                        + "  <color name=\"navigation_bar_icon_color\">#FF0000</color>\n"
                        + "  <color name=\"my_extra\">#00FF00</color>\n</hwthemes>",
                        "res/drawable-xxhdpi/any.png", "png"));
        BaseEditorActivity activity = editor("NOTIFICATION_COLOUR");
        pick(activity, R.id.notif_editor_filechooser_btn, source);
        activity.findViewById(R.id.notif_editor_continue).performClick();

        // Continue reads the theme in the background and then shows ColorEditorFragment.
        TestServer.idleUntil(() -> current(activity) instanceof ColorEditorFragment);
        RecyclerView list = activity.findViewById(R.id.recycler_engine);
        list.measure(0, 0);
        // A height of 5000 pixels lays out all seven colour rows, so each has a view holder.
        list.layout(0, 0, 1080, 5000);
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            shown.put(((TextView) row.findViewById(R.id.android_gridview_text)).getText().toString(),
                    ((TextView) row.findViewById(R.id.android_gridview_color)).getText().toString());
        }
        // the theme's colours, the defaults for the keys it lacks
        assertEquals("#000000", shown.get(activity.getString(R.string.navkeys_home_screen)));
        assertEquals("#FF0000", shown.get(activity.getString(R.string.nav_keys_outside)));

        // the panel row is tapped and a colour picked for it
        for (int i = 0; i < 7; i++) {
            // Only the panel row's button is tapped, so the next picked colour applies to that
            // row.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.android_gridview_text)).getText().toString()
                    .equals(activity.getString(R.string.notif_panel_bkg)))
                row.findViewById(R.id.android_gridview_button).performClick();
        }
        // The picked colour arrives as an ARGB int; 0xFFABCDEF is written back as #ABCDEF, without
        // the alpha byte.
        activity.onColorSelected(0, 0xFFABCDEF);
        activity.findViewById(R.id.notif_editor_create_theme).performClick();
        // The name "Mine" yields Mine-CST.hwt beside the source.
        name("Mine");

        assertEquals(InstallScrollActivity.Companion.getKEY_THEME(), tapThenInstall(activity, activity.getString(R.string.apply_theme)));
        Map<String, byte[]> systemui = module(new File(themes, "Mine-CST.hwt"), SYSTEMUI);
        String xml = new String(systemui.get("theme.xml"), UTF_8);
        // The panel colour goes into both qs_panel_background and qs_panel_background_lite. The
        // kept keys and the unlisted my_extra stay, and qs_tile_tint_off appears as #8c8c8c
        // although the source had none.
        assertTrue(xml, xml.contains("<color name=\"qs_panel_background\">#ABCDEF</color>")
                && xml.contains("<color name=\"qs_panel_background_lite\">#ABCDEF</color>")
                && xml.contains("<color name=\"navigation_bar_icon_color\">#FF0000</color>")
                && xml.contains("<color name=\"my_extra\">#00FF00</color>")
                && xml.contains("<color name=\"qs_tile_tint_off\">#8c8c8c</color>"));
        // Entries other than theme.xml are copied into the new module unchanged.
        assertEquals("png", new String(systemui.get("res/drawable-xxhdpi/any.png"), UTF_8));
        String description = new String(entries(Files.readAllBytes(new File(themes, "Mine-CST.hwt").toPath()))
                .get("description.xml"), UTF_8);
        // The title becomes the typed name followed by a fixed suffix.
        assertTrue(description, description.contains("<title>Mine - By Huawei Themes Manager</title>"));
        // No temp.zip is left in the themes folder after the build.
        assertFalse(new File(themes, "temp.zip").exists());
    }
    /**
     * The catalogue lists two back styles, one home and one recent. back1.png is listed but never
     * written to the server; only the chosen back2 is served.
     */
    @Test
    public void theNavigationBarTakesTheChosenButtonsFromTheCdn() throws Exception {
        String dir = "THEMES_EMUI/Editor/NavBar/";
        TestServer.write("THEMES_EMUI/Production-v60/NavBar-Data.json", "[{\"type\":\"back\",\"link\":\"" + dir + "back1.png\"},"
                + "{\"type\":\"back\",\"link\":\"" + dir + "back2.png\"},{\"type\":\"home\",\"link\":\"" + dir + "home.png\"},"
                + "{\"type\":\"recent\",\"link\":\"" + dir + "recent.xml\"}]");
        TestServer.write(dir + "back2.png", "PNG back2");
        TestServer.write(dir + "home.png", "PNG home");
        TestServer.write(dir + "recent.xml", "<vector/>");
        // The source sits outside the themes folder, and the output is read from this same folder.
        File folder = new File(EmuiManager.getInstance().getRootPath(), "mine");
        File source = hwt(folder, "test.hwt", "description.xml", "<HwTheme/>", SYSTEMUI, zip("theme.xml", "<hwthemes/>",
                "res/drawable-xxhdpi/ic_sysbar_back.xml", "<old/>", "res/drawable-xhdpi/ic_sysbar_home_ime.png", "old"));
        BaseEditorActivity activity = editor("NAVIGATION_BAR");
        // The continue button becomes visible once the button catalogue has loaded.
        TestServer.idleUntil(() -> activity.findViewById(R.id.btn_live_goto_decompile).getVisibility() == View.VISIBLE);
        Spinner backs = activity.findViewById(R.id.spinner_back); // the styles come shuffled: choose back2
        // Picks the back2 entry by its link; setSelection with animate false selects it at once.
        for (int i = 0; i < backs.getCount(); i++) if (((ThemesGson) backs.getItemAtPosition(i)).getLink().endsWith("back2.png")) backs.setSelection(i, false);
        activity.findViewById(R.id.btn_live_goto_decompile).performClick();
        current(activity);
        pick(activity, R.id.decoder_choose_file, source);
        ((EditText) activity.findViewById(R.id.dec_theme_name_input)).setText("Nav");
        activity.findViewById(R.id.decomplier_start_decompiling).performClick();

        assertEquals(InstallScrollActivity.Companion.getKEY_THEME(), tapThenInstall(activity, activity.getString(R.string.apply_theme)));
        Map<String, byte[]> systemui = module(new File(folder, "Nav-CST.hwt"), SYSTEMUI);
        // In each density folder the back image appears under all four back names and home under
        // the landscape home name, while recent keeps .xml because its served file is XML.
        for (String res : new String[]{"res/drawable-xxhdpi/", "res/drawable-xhdpi/"}) {
            for (String back : new String[]{"", "_land", "_ime", "_ime_land"})
                assertEquals("PNG back2", new String(systemui.get(res + "ic_sysbar_back" + back + ".png"), UTF_8));
            assertEquals("PNG home", new String(systemui.get(res + "ic_sysbar_home_land.png"), UTF_8));
            assertEquals("<vector/>", new String(systemui.get(res + "ic_sysbar_recent.xml"), UTF_8));
            // each image under its own format only, and the theme's old buttons gone
            for (String gone : new String[]{"ic_sysbar_back.xml", "ic_sysbar_home.xml", "ic_sysbar_recent.png", "ic_sysbar_home_ime.png"})
                assertNull(res + gone, systemui.get(res + gone));
        }
        // theme.xml passes through untouched.
        assertEquals("<hwthemes/>", new String(systemui.get("theme.xml"), UTF_8));
    }
    @Test
    public void settingsIconsMergeTheDownloadedStyleIntoTheThemesSettingsModule() throws Exception {
        TestServer.write("THEMES_EMUI/Production-v60/SettingsIcons-v60.json",
                "[{\"title\":\"Round\",\"link\":\"THEMES_EMUI/Editor/Settings/round.zip\"}]");
        // TestServer.write takes text, so the File it returns is overwritten with the real zip: a
        // settings module holding one new icon.
        Files.write(TestServer.write("THEMES_EMUI/Editor/Settings/round.zip", "").toPath(),
                zip(SETTINGS, zip("res/drawable-xxhdpi/ic_settings_wireless.png", "new")));
        File themes = EmuiManager.getInstance().getThemesDir();
        // The source has a systemui module and a settings module with its own theme.xml and a
        // resource that should survive.
        File source = hwt(themes, "test.hwt", "description.xml", "<HwTheme/>", SYSTEMUI, zip("theme.xml", "<ui/>"),
                SETTINGS, zip("theme.xml", "<hwthemes/>", "res/drawable-xxhdpi/keep_me.png", "kept"));
        Map<Integer, String> modes = new HashMap<>();
        modes.put(R.id.radioButtonKeepStyle, "Keep");
        modes.put(R.id.radioButtonDefaultStyle, "Plain");
        // Each mode runs a fresh editor on the same source and writes a differently named theme;
        // HashMap order does not matter here.
        for (Map.Entry<Integer, String> mode : modes.entrySet()) {
            BaseEditorActivity activity = settingsIcons(source);
            activity.findViewById(mode.getKey()).performClick();
            activity.findViewById(R.id.settingsIcons_createTheme).performClick();
            name(mode.getValue());
            assertEquals(InstallScrollActivity.Companion.getKEY_THEME(), tapThenInstall(activity, activity.getString(R.string.apply_theme)));
        }
        Map<String, byte[]> kept = module(new File(themes, "Keep-CST.hwt"), SETTINGS);
        // Keep adds the downloaded icon next to the module's own resource and theme.xml.
        assertEquals("new", new String(kept.get("res/drawable-xxhdpi/ic_settings_wireless.png"), UTF_8));
        assertEquals("kept", new String(kept.get("res/drawable-xxhdpi/keep_me.png"), UTF_8));
        assertEquals("<hwthemes/>", new String(kept.get("theme.xml"), UTF_8));
        // the default style: the module is the downloaded one only; the other modules stay
        File plain = new File(themes, "Plain-CST.hwt");
        // One entry means only the downloaded icon, so the source's theme.xml and keep_me.png are
        // not carried over.
        assertEquals(1, module(plain, SETTINGS).size());
        assertEquals("<ui/>", new String(module(plain, SYSTEMUI).get("theme.xml"), UTF_8));
    }
    // ---- an installed icon-pack app, as the package manager reports it

    private static final String PACK = "com.example.iconpack";
    /**
     * The appfilter gives a background image, a scale and three items: the settings component, a
     * component of a package installPack never installs, and a :CONTACTS entry.
     */
    private static final String APPFILTER = "<resources><iconback img1=\"back\"/><scale factor=\"0.8\"/>"
            + "<item component=\"ComponentInfo{com.android.settings/com.android.settings.Settings}\" drawable=\"settings\"/>"
            + "<item component=\"ComponentInfo{com.android.chrome/com.google.android.apps.chrome.Main}\" drawable=\"chrome\"/>"
            + "<item component=\":CONTACTS\" drawable=\"contacts\"/></resources>";
    /** The pack's drawables (PNGs of one colour each): a name, its colour. */
    private static final Object[] DRAWABLES = {"back", Color.GRAY, "settings", Color.RED, "chrome", Color.GREEN,
            "contacts", Color.BLUE, "com_example_clock_com_example_clock_main", Color.YELLOW};

    /** The icon pack's own resources: its res/xml/appfilter.xml and its drawables. */
    static class PackResources extends Resources {
        /**
         * Mutable so that a test can swap in other XML before the pack reads it.
         */
        String appfilter = APPFILTER;
        /**
         * Counts getXml calls, each of which starts a fresh parse.
         */
        int reads;

        PackResources(Resources base) {
            // Built on the application's assets, metrics and configuration; only the three
            // overrides below differ.
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // 0 means not found, as with the real method. The appfilter XML is 1, and a drawable
            // at even index i of DRAWABLES is 100 + i, so "back" is 100 and "settings" at index 2
            // is 102.
            if (!PACK.equals(pkg)) return 0;
            if (type.equals("xml")) return name.equals("appfilter") ? 1 : 0;
            for (int i = 0; i < DRAWABLES.length; i += 2) if (DRAWABLES[i].equals(name) && type.equals("drawable")) return 100 + i;
            return 0;
        }

        @Override
        public Drawable getDrawable(int id) {
            // Reverses the id: 102 - 100 + 1 = 3, the index of Color.RED. The 16 by 16 bitmap is
            // one solid colour, and ids outside the drawable range fall outside the array.
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor((Integer) DRAWABLES[id - 100 + 1]);
            return new BitmapDrawable(this, bitmap);
        }

        @Override
        public XmlResourceParser getXml(int id) {
            try {
                // Each call builds a new parser over the current appfilter text, so reads equals
                // the number of parses started.
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                reads++;
                parser.setInput(new StringReader(appfilter));
                // Wraps the parser in a proxy that acts as an XmlResourceParser. close is answered
                // with null, and every other call goes to the XmlPullParser method with the same
                // name and parameter types, so only methods XmlPullParser declares can be used.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                        (proxy, method, args) -> {
                            try {
                                return method.getName().equals("close") ? null
                                        : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause(); // as the parser throws it
                            }
                        });
            } catch (XmlPullParserException e) {
                // getXml cannot throw a checked exception, so a parser factory failure is wrapped.
                throw new IllegalStateException(e);
            }
        }
    }

    static void install(String pkg, String label, String activity, String action, String category) {
        // Installs one package with the label, then adds an activity with an intent filter for the
        // action and category, so queries for that action find it.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /** The icon pack app and three launcher apps, the pack having icons for two of them. */
    static PackResources installPack() {
        // The pack is found through the themes action its activity answers; the three later
        // packages are ordinary launcher apps.
        install(PACK, "Tiny Icons", PACK + ".Themes", "org.adw.launcher.THEMES", Intent.CATEGORY_DEFAULT);
        PackResources resources = new PackResources(RuntimeEnvironment.getApplication().getResources());
        // Registering PackResources in the shadow's resources map makes the package manager hand
        // it out as the pack's resources.
        ShadowPackageManager.resources.put(PACK, resources);
        // The pack's own icon is the grey back drawable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(PACK, resources.getDrawable(100));
        // Settings matches an appfilter item by component, Clock matches only by a drawable named
        // after its package and activity, and Other matches nothing.
        install("com.android.settings", "Settings", "com.android.settings.Settings", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        install("com.example.clock", "Clock", "com.example.clock.Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        install("com.example.other", "Other", "com.example.other.Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        return resources;
    }

    static IconPackManager.IconPack pack() {
        // A fresh manager on each call, so nothing an earlier call read is reused;
        // getIconPacks(true) maps packages to packs.
        IconPackManager manager = new IconPackManager();
        manager.setContext(RuntimeEnvironment.getApplication());
        return manager.getIconPacks(true).get(PACK);
    }

    /** Opens the pack's page and waits for the apps it has icons for. */
    static BaseEditorActivity packPage() throws InterruptedException {
        BaseEditorActivity activity = editor("ICON_PACK_IMPORT");
        RecyclerView packs = activity.findViewById(R.id.icon_parcer_recycler);
        packs.measure(0, 0);
        packs.layout(0, 0, 1080, 1920);
        // The one installed pack is row 0.
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        current(activity);
        RecyclerView preview = activity.findViewById(R.id.iconPack_live_review);
        // Two apps: Settings and Clock, the installed ones the pack has icons for.
        TestServer.idleUntil(() -> preview.getAdapter().getItemCount() == 2);
        return activity;
    }

    /** Waits for the latest dialog to show the text. */
    static void shows(String text) throws InterruptedException {
        // Assumes a dialog is already showing and polls for the text within the latest one.
        TestServer.idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text) != null);
    }

    @Test
    public void anInstalledIconPackBecomesAnIconTheme() throws Exception {
        installPack();

        Map<Integer, String> modes = new HashMap<>();
        modes.put(R.id.createIconPackFree, "Tiny");
        modes.put(R.id.createIconPackPaid, "TinyAll");
        for (Map.Entry<Integer, String> mode : modes.entrySet()) {
            BaseEditorActivity activity = editor("ICON_PACK_IMPORT");
            RecyclerView packs = activity.findViewById(R.id.icon_parcer_recycler);
            packs.measure(0, 0);
            packs.layout(0, 0, 1080, 1920);
            View row = packs.findViewHolderForAdapterPosition(0).itemView;
            // The row shows the package's label.
            assertEquals("Tiny Icons", ((TextView) row.findViewById(R.id.android_gridview_text)).getText().toString());
            row.performClick();
            current(activity);
            // the preview lists the installed apps the pack has an icon for
            RecyclerView preview = activity.findViewById(R.id.iconPack_live_review);
            TestServer.idleUntil(() -> preview.getAdapter().getItemCount() == 2);
            // Free mode writes Tiny and paid mode writes TinyAll; the runs do not depend on each
            // other's order.
            activity.findViewById(mode.getKey()).performClick();
            name(mode.getValue());
            assertEquals(InstallScrollActivity.Companion.getKEY_ICON(), tapThenInstall(activity, activity.getString(R.string.icon_pack_apply)));
        }
        File themes = EmuiManager.getInstance().getThemesDir();
        // Icon themes are named without the -CST suffix and land in the themes folder.
        Map<String, byte[]> hwt = entries(Files.readAllBytes(new File(themes, "Tiny.hwt").toPath()));
        assertTrue(hwt.keySet().toString(), hwt.keySet().containsAll(Arrays.asList("description.xml", "icons",
                "preview/cover.jpg", "preview/preview_icons_0.jpg", "preview/preview_unlock_0.jpg")));
        assertTrue(new String(hwt.get("description.xml"), UTF_8).contains("<title>Tiny - By Huawei Themes Manager</title>"));
        // installed apps only: by the appfilter's component, by the drawable named after the component, contacts
        Map<String, byte[]> icons = entries(hwt.get("icons"));
        // Each matched app gives two files, one named by package and one by activity class. Other
        // is missing, and so is the appfilter item whose package is not installed.
        assertEquals(new HashSet<>(Arrays.asList("com.android.settings.png", "com.android.settings.Settings.png",
                "com.example.clock.png", "com.example.clock.Main.png", "com.android.contacts.activities.DialtactsActivity.png")), icons.keySet());
        // Settings takes the red "settings" drawable, Clock the yellow one named after its
        // component, and contacts the blue one.
        assertEquals(Color.RED, colour(icons.get("com.android.settings.Settings.png")));
        assertEquals(Color.YELLOW, colour(icons.get("com.example.clock.png")));
        assertEquals(Color.BLUE, colour(icons.get("com.android.contacts.activities.DialtactsActivity.png")));
        // the paid mode: every item of the appfilter
        Map<String, byte[]> all = entries(entries(Files.readAllBytes(new File(themes, "TinyAll.hwt").toPath())).get("icons"));
        // Clock is missing here because only a drawable name matched it, not an appfilter item,
        // while the uninstalled package's item now appears with its green drawable.
        assertEquals(new HashSet<>(Arrays.asList("com.android.settings.png", "com.android.settings.Settings.png", "com.android.chrome.png",
                "com.google.android.apps.chrome.Main.png", "com.android.contacts.activities.DialtactsActivity.png")), all.keySet());
        assertEquals(Color.GREEN, colour(all.get("com.google.android.apps.chrome.Main.png")));
    }

    static int colour(byte[] png) {
        // The fake drawables are one solid colour, so a single pixel shows which one was used.
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(8, 8);
    }

    /**
     * The same page builds twice. The second, paid build must contain the uninstalled package's
     * icon, which the free first build leaves out.
     */
    @Test
    public void aSecondBuildOnThePacksPageTakesItsOwnNameAndTier() throws Exception {
        installPack();
        BaseEditorActivity activity = packPage();
        activity.findViewById(R.id.createIconPackFree).performClick();
        name("One");
        tapThenInstall(activity, activity.getString(R.string.icon_pack_apply));
        activity.findViewById(R.id.createIconPackPaid).performClick();
        name("Two");
        tapThenInstall(activity, activity.getString(R.string.icon_pack_apply));
        File two = new File(EmuiManager.getInstance().getThemesDir(), "Two.hwt");
        assertTrue(entries(entries(Files.readAllBytes(two.toPath())).get("icons")).containsKey("com.google.android.apps.chrome.Main.png"));
    }

    @Test
    public void aFailedIconPackBuildShowsTheError() throws Exception {
        installPack();
        assertTrue(new File(EmuiManager.getInstance().getThemesDir(), "Taken.hwt/x").mkdirs()); // a folder has the name
        BaseEditorActivity activity = packPage();
        activity.findViewById(R.id.createIconPackFree).performClick();
        name("Taken");
        // The build fails on the taken name, and the dialog shows the navbar_error text.
        shows(activity.getString(R.string.navbar_error));
    }

    /**
     * pack() only builds the manager and looks up the pack, yet hasIcon finds Settings with no
     * load call before it.
     */
    @Test
    public void packLookupsLoadTheAppFilterThemselves() {
        installPack();
        assertTrue(pack().hasIcon("com.android.settings"));
    }

    /**
     * An AdaptiveIconDrawable is not a BitmapDrawable. A grey corner pixel shows the icon is drawn
     * over the pack's back image rather than returned as is.
     */
    @Test
    public void anAppIconThatIsNoBitmapIsComposedOnThePacksBackground() {
        PackResources resources = installPack();
        install("com.example.round", "Round", "com.example.round.Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.round",
                new AdaptiveIconDrawable(new ColorDrawable(Color.CYAN), resources.getDrawable(102)));
        assertEquals(Color.GRAY, pack().getIconBitmap("com.example.round").getPixel(0, 0));
    }

    /**
     * The XML ends in an unclosed item, so parsing fails after the Settings item. Settings still
     * resolves to red, and the later Clock lookup does not parse again, leaving reads at 1.
     */
    @Test
    public void aMalformedAppFilterIsReadOnce() {
        PackResources resources = installPack();
        resources.appfilter = APPFILTER.replace("</resources>", "<item");
        IconPackManager.IconPack pack = pack();
        assertEquals(Color.RED, pack.getIconBitmap("com.android.settings").getPixel(8, 8));
        pack.getIconBitmap("com.example.clock");
        assertEquals(1, resources.reads);
    }

    @Test
    public void aTitleWithXmlSignsIsReadBackFromTheDescription() throws Exception {
        File dir = EmuiManager.getInstance().getThemesDir();
        File hwt = hwt(dir, "signs.hwt", "description.xml", "<HwTheme/>");
        // The title holds & and <, which must be escaped for XmlPullParser to read it back;
        // writeDescription appends " - HTM", a different suffix from the editor flow's.
        ThemeArchiver.fromFile(dir).writeDescription(hwt, "Tom & Jerry <3");
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new ByteArrayInputStream(entries(Files.readAllBytes(hwt.toPath())).get("description.xml")), "UTF-8");
        while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("title")) ;
        // The loop skips to the title start tag, and nextText returns the unescaped text.
        assertEquals("Tom & Jerry <3 - HTM", parser.nextText());
    }

    /**
     * Each round picks a file with a different panel colour, continues and goes back. The
     * fragment's Hashtable argument must carry that round's colour, not the previous one. File
     * names drop the '#', for example 112233.hwt.
     */
    @Test
    public void anotherFilePickedAfterTheColourEditorShowsItsOwnColours() throws Exception {
        BaseEditorActivity activity = editor("NOTIFICATION_COLOUR");
        for (String colour : new String[]{"#112233", "#445566"}) {
            pick(activity, R.id.notif_editor_filechooser_btn, hwt(EmuiManager.getInstance().getThemesDir(), colour.substring(1) + ".hwt",
                    SYSTEMUI, zip("theme.xml", "<hwthemes><color name=\"qs_panel_background\">" + colour + "</color></hwthemes>")));
            activity.findViewById(R.id.notif_editor_continue).performClick();
            TestServer.idleUntil(() -> current(activity) instanceof ColorEditorFragment);
            assertEquals(colour, ((Map<?, ?>) current(activity).getArguments().getSerializable("Hashtable")).get("qs_panel_background"));
            activity.onBackPressed();
        }
    }

    /** The navigation bar page served these buttons ("type:file", each file served but the missing one). */
    static BaseEditorActivity navBarPage(String missing, String... buttons) throws Exception {
        // Each "type:file" pair becomes a catalogue entry and, unless it is the missing file, a
        // served file whose body is "PNG". navBarPage("gone.png", "back:b.png", "recent:gone.png")
        // lists two buttons and serves b.png only.
        StringBuilder json = new StringBuilder();
        for (String b : buttons) {
            String[] p = b.split(":");
            json.append(json.length() == 0 ? "[" : ",").append("{\"type\":\"" + p[0] + "\",\"link\":\"THEMES_EMUI/Editor/NavBar/" + p[1] + "\"}");
            if (!p[1].equals(missing)) TestServer.write("THEMES_EMUI/Editor/NavBar/" + p[1], "PNG");
        }
        TestServer.write("THEMES_EMUI/Production-v60/NavBar-Data.json", json + "]");
        BaseEditorActivity activity = editor("NAVIGATION_BAR");
        TestServer.idleUntil(() -> activity.findViewById(R.id.btn_live_goto_decompile).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * With no recent button the continue tap keeps the same fragment instance, checked by
     * identity.
     */
    @Test
    public void withoutRecentButtonsTheNavigationBarPageStays() throws Exception {
        BaseEditorActivity activity = navBarPage(null, "back:b.png", "home:h.png");
        Fragment page = current(activity);
        activity.findViewById(R.id.btn_live_goto_decompile).performClick();
        assertTrue(page == current(activity));
    }

    /** Continues from the navigation bar page with the theme (its systemui module's entries) and the name. */
    static File navBarTheme(BaseEditorActivity activity, String name, Object... systemui) throws Exception {
        // Returns where the output would be written, the name plus -CST.hwt beside the source; the
        // file does not exist if the build failed.
        File folder = new File(EmuiManager.getInstance().getRootPath(), "mine");
        File source = hwt(folder, "test.hwt", "description.xml", "<HwTheme/>", SYSTEMUI, zip(systemui));
        activity.findViewById(R.id.btn_live_goto_decompile).performClick();
        current(activity);
        pick(activity, R.id.decoder_choose_file, source);
        ((EditText) activity.findViewById(R.id.dec_theme_name_input)).setText(name);
        activity.findViewById(R.id.decomplier_start_decompiling).performClick();
        return new File(folder, name + "-CST.hwt");
    }

    /**
     * The recent file is never served, so the build ends with navbar_error and no output file.
     */
    @Test
    public void aNavigationButtonThatCantBeDownloadedFailsTheTheme() throws Exception {
        BaseEditorActivity activity = navBarPage("gone.png", "back:b.png", "home:h.png", "recent:gone.png");
        File theme = navBarTheme(activity, "Gone", "theme.xml", "<hwthemes/>", "res/drawable-xxhdpi/ic_sysbar_home.png", "old");
        shows(activity.getString(R.string.navbar_error));
        assertFalse(theme.exists());
    }

    /**
     * The source module has only theme.xml, yet the back image is added under the xxhdpi folder.
     */
    @Test
    public void aThemeOfSystemUiColoursOnlyGetsTheButtons() throws Exception {
        BaseEditorActivity activity = navBarPage(null, "back:b.png", "home:h.png", "recent:r.png");
        File theme = navBarTheme(activity, "Colours", "theme.xml", "<hwthemes/>");
        tapThenInstall(activity, activity.getString(R.string.apply_theme));
        assertEquals("PNG", new String(module(theme, SYSTEMUI).get("res/drawable-xxhdpi/ic_sysbar_back.png"), UTF_8));
    }

    /**
     * A folder already named Taken-CST.hwt stops the settings icons build, and the error dialog
     * appears.
     */
    @Test
    public void aSettingsIconsThemeThatCantBeWrittenShowsTheError() throws Exception {
        TestServer.write("THEMES_EMUI/Production-v60/SettingsIcons-v60.json",
                "[{\"title\":\"Round\",\"link\":\"THEMES_EMUI/Editor/Settings/round.zip\"}]");
        Files.write(TestServer.write("THEMES_EMUI/Editor/Settings/round.zip", "").toPath(), zip(SETTINGS, zip("res/x.png", "new")));
        File themes = EmuiManager.getInstance().getThemesDir();
        File source = hwt(themes, "test.hwt", "description.xml", "<HwTheme/>", SETTINGS, zip("theme.xml", "<hwthemes/>"));
        assertTrue(new File(themes, "Taken-CST.hwt/x").mkdirs()); // a folder has the name
        BaseEditorActivity activity = settingsIcons(source);
        activity.findViewById(R.id.settingsIcons_createTheme).performClick();
        name("Taken");
        shows(activity.getString(R.string.navbar_error));
    }
}
