/*
 * Robolectric tests that run the theme editors against the local TestServer. The editors menu is
 * read from a served JSON list and filtered by the device's EMUI property, and each editor is
 * started in BaseEditorActivity by its "FRAGMENT" key. The editor-job tests share one flow.
 * openAndPick writes a source .hwt (a zip whose module entries are zips themselves) into the
 * themes directory and picks it in FilePickerDialog. tapRow plus onColorSelected set a colour, and
 * create names the theme, confirms the apply dialog and unzips the written "<title>-CST.hwt". The
 * menu JSON is served once for the whole class, and colours, assertImage, png, zip and unzip only
 * transform byte arrays.
 */
package ru.tortador.lab.huaweithememanager.themeEditor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.ThemeSpinnerAdapter;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;
import ru.tortador.lab.huaweithememanager.fragments.fontgenerator.FontGeneratorFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ThemeTitleDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialpad.DialpadThemeEditor;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors.HwtFilePickerFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.navbar.LivePreviewFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.settingsicons.SettingsIconsFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.iconpack.IconPackChooserFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.sms.SmsEditorFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.universal.UniversalBgEditorFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.whatsapp.WhatsAppEditorFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.editor.ThemesEditor;

/** The theme editor's screens (area 5e): the editors menu opens an editor, and each editor starts by its key. */
@RunWith(RobolectricTestRunner.class)
public class ThemeEditorScreensTest {

    @BeforeClass
    public static void serveTheEditorsMenu() throws Exception {
        // The server is started before any file is written to it, so the menu JSON is there when
        // the first activity asks for it.
        TestServer.start();
        // Five entries: NOTIFICATION_COLOUR, APP_WHATSAPP and UNIVERSAL_BG are typed ALL, DIALPAD
        // is EMUI3 and SMS is EMUI54. The menu tests count what survives the device filter from
        // these.
        TestServer.write("THEMES_EMUI/Production-v60/ThemeEditor-v0.json", "["
                + "{\"title\":\"x\",\"summary\":\"NOTIFICATION_COLOUR\",\"type\":\"ALL\"},"
                + "{\"title\":\"x\",\"summary\":\"APP_WHATSAPP\",\"type\":\"ALL\"},"
                + "{\"title\":\"x\",\"summary\":\"DIALPAD\",\"type\":\"EMUI3\"},"
                + "{\"title\":\"x\",\"summary\":\"SMS\",\"type\":\"EMUI54\"},"
                + "{\"title\":\"x\",\"summary\":\"UNIVERSAL_BG\",\"type\":\"ALL\"}]");
    }

    @Test
    public void theMenuKeepsTheDevicesEditorsAndATapOpensOne() throws Exception {
        // setupActivity drives the activity through create, start and resume, which starts the
        // menu load.
        ThemesEditor menu = Robolectric.setupActivity(ThemesEditor.class);
        RecyclerView list = menu.findViewById(R.id.editor_recycler);
        // no EMUI on this device: the EMUI3 editor goes, and the universal background is never listed
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null for each position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // each kept editor is shown under its own title; the system colours one is tapped
        List<String> titles = new ArrayList<>();
        // Stays null if no row carries the system colours title; the performClick below then
        // throws and fails the test.
        View systemColours = null;
        // The bound of 2 matches the count waited for: of the five served entries, DIALPAD, SMS
        // and UNIVERSAL_BG are not listed here.
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) row.findViewById(R.id.android_gridview_text)).getText().toString());
            // Titles are compared with string resources, so the check follows whatever locale the
            // resources resolve to.
            if (titles.get(i).equals(menu.getString(R.string.editor_system_colours))) systemColours = row;
        }
        assertTrue(titles.contains(menu.getString(R.string.whatsapp_editor_title)));
        systemColours.performClick();

        // Robolectric records started intents, and getNextStartedActivity takes the one the tap
        // produced.
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(BaseEditorActivity.class.getName(), editor.getComponent().getClassName());
        // These two extras are the same keys eachEditorStartsByItsKey passes in to start an editor
        // directly.
        assertEquals("NOTIFICATION_COLOUR", editor.getStringExtra("FRAGMENT"));
        assertEquals(menu.getString(R.string.editor_system_colours), editor.getStringExtra("FRAGMENT_TITLE"));
    }

    @Test
    public void eachEditorStartsByItsKey() {
        // A LinkedHashMap starts the editors in the listed order, and each key doubles as the
        // failure message below.
        Map<String, Class<? extends Fragment>> editors = new LinkedHashMap<>();
        editors.put("NAVIGATION_BAR", LivePreviewFragment.class);
        editors.put("ICON_PACK_IMPORT", IconPackChooserFragment.class);
        editors.put("NOTIFICATION_COLOUR", HwtFilePickerFragment.class);
        editors.put("SETTINGS_ICONS", SettingsIconsFragment.class);
        editors.put("FONT_GENERATOR", FontGeneratorFragment.class);
        editors.put("APP_WHATSAPP", WhatsAppEditorFragment.class);
        editors.put("DIALPAD", DialpadThemeEditor.class);
        editors.put("SMS", SmsEditorFragment.class);
        editors.put("UNIVERSAL_BG", UniversalBgEditorFragment.class);

        for (Map.Entry<String, Class<? extends Fragment>> entry : editors.entrySet()) {
            // The title extra is built from the key, so the title assertion can tell the nine
            // editors apart.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseEditorActivity.class)
                    .putExtra("FRAGMENT", entry.getKey())
                    .putExtra("FRAGMENT_TITLE", "Title " + entry.getKey());
            // setup() runs the activity through resume, so the editor fragment is attached and its
            // view exists before the lookups.
            BaseEditorActivity activity = Robolectric.buildActivity(BaseEditorActivity.class, intent).setup().get();

            Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.editor_fragment_placehld);
            // The Class objects are compared by identity; the key names the editor that failed.
            assertSame(entry.getKey(), entry.getValue(), editor.getClass());
            assertNotNull(entry.getKey(), editor.getView());
            // The activity shows the FRAGMENT_TITLE extra in its editor_Txt header.
            assertEquals("Title " + entry.getKey(), ((TextView) activity.findViewById(R.id.editor_Txt)).getText().toString());
        }
    }

    @Test
    public void theNavigationBarSpinnerShowsTheThemesItIsUpdatedWith() {
        ThemesGson back = new ThemesGson("Back", "x");
        // The adapter starts from an empty list, so the single item the spinner counts can only
        // come from updateItems.
        ThemeSpinnerAdapter adapter = new ThemeSpinnerAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        Spinner spinner = new Spinner(RuntimeEnvironment.getApplication());
        spinner.setAdapter(adapter);
        adapter.updateItems(Collections.singletonList(back));
        assertEquals(1, spinner.getCount());
        // assertSame checks that the spinner hands back the very object passed to updateItems.
        assertSame(back, spinner.getItemAtPosition(0));
    }
    @Test
    public void theMenuKeepsTheEditorsOfTheDevicesEmuiFirst() throws Exception {
        // EMUI 5 and 4 keep the EMUI54 editor, EMUI 3 its own; the device's come before those for all
        String[] devices = {"EmotionUI_5.0", "EmotionUI_4.1", "EmotionUI_3.1"};
        // Indexed with devices: EMUI 5.0 and 4.1 expect the SMS editor first, and EMUI 3.1 expects
        // the dialpad editor.
        int[] firsts = {R.string.editor_sms, R.string.editor_sms, R.string.dialpad_editor};
        for (int i = 0; i < devices.length; i++) {
            // The override sets the system property that the menu reads as the device's EMUI
            // version before the activity is built.
            ShadowSystemProperties.override("ro.build.version.emui", devices[i]);
            ThemesEditor menu = Robolectric.setupActivity(ThemesEditor.class);
            RecyclerView list = menu.findViewById(R.id.editor_recycler);
            // 3 = the two listed ALL editors (system colours and WhatsApp) plus the one editor
            // matching this EMUI version.
            TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.android_gridview_text);
            assertEquals(devices[i], menu.getString(firsts[i]), first.getText().toString());
        }
    }

    // The editors' jobs (issue 15): each from BaseEditorActivity by its key, on a .hwt made here.

    private static final String SOURCE = "com.whatsapp/theme.xml=<hwthemes><color name=\"other\">#123456</color></hwthemes>";

    @Test
    public void whatsAppColoursGoIntoItsModuleAndTheInstallStepsOpen() throws Exception {
        // The source theme.xml holds only an unrelated "other" colour, and the extra entry is an
        // image in the same com.whatsapp module.
        BaseEditorActivity activity = openAndPick("APP_WHATSAPP", "wa.hwt", SOURCE, "com.whatsapp/res/drawable-xxhdpi/x.png=x");
        RecyclerView list = activity.findViewById(R.id.wa_editor_recycker_view);
        // Tapping the accent row's button opens the colour picker, and onColorSelected(0,
        // 0xFFFF0000) then delivers red as if it had been chosen there.
        tapRow(list, activity.getString(R.string.wa_editor_accent));
        activity.onColorSelected(0, 0xFFFF0000);

        // create returns the outer .hwt entries, and the com.whatsapp entry is itself a zip, hence
        // the second unzip.
        Map<String, byte[]> module = unzip(create(activity, R.id.wa_editor_create_theme, "Green").get("com.whatsapp"));
        // The source's "other" colour is not carried over; accent becomes #FF0000 beside two other
        // colours. colours returns a TreeMap, so toString lists the keys sorted.
        assertEquals("{accent=#FF0000, primary=#075e54, primary_dark=#054d44}", colours(module.get("theme.xml")).toString());
        // Entries other than theme.xml are copied byte for byte.
        assertEquals("x", new String(module.get("res/drawable-xxhdpi/x.png"), UTF_8));
    }

    @Test
    public void aSecondWhatsAppThemeTakesItsOwnTitleAndColours() throws Exception {
        BaseEditorActivity activity = openAndPick("APP_WHATSAPP", "wa2.hwt", SOURCE);
        // name is used rather than create so the apply dialog stays open and can be dismissed
        // instead of applied.
        name(activity, R.id.wa_editor_create_theme, "First");
        // The confirm button reading prog_editor_apply signals that the first theme has been
        // written.
        TestServer.idleUntil(() -> confirm().getText().toString().equals(activity.getString(R.string.prog_editor_apply)));
        ShadowDialog.getLatestDialog().dismiss(); // the user stays to make another
        tapRow(activity.findViewById(R.id.wa_editor_recycker_view), activity.getString(R.string.wa_editor_accent));
        activity.onColorSelected(0, 0xFF0000FF);
        Map<String, byte[]> module = unzip(create(activity, R.id.wa_editor_create_theme, "Second").get("com.whatsapp"));
        // The second theme carries the blue picked after the first was made, not the first theme's
        // colours.
        assertEquals("#0000FF", colours(module.get("theme.xml")).get("accent"));
    }

    @Test
    public void theDialpadGetsItsColoursSolidBackgroundsAndTheTintedNumpad() throws Exception {
        // one numpad image is served (the others are missing and left out)
        Files.write(TestServer.write("THEMES_EMUI/Editor/Dialpad/numPad/eng/dial_num_5_blk.png", "").toPath(), png(6, 4));
        // Only the image entry is given; the module has no theme.xml in the source.
        BaseEditorActivity activity = openAndPick("DIALPAD", "dial.hwt", "com.android.contacts/res/drawable-xxhdpi/keep.png=k");
        tapRow(activity.findViewById(R.id.colour_editor_recycler), activity.getString(R.string.dialpad_top));
        // Green 0xFF00FF00 is picked for the dialpad's top row.
        activity.onColorSelected(0, 0xFF00FF00);

        // The dialpad editor writes into the com.android.contacts module.
        Map<String, byte[]> module = unzip(create(activity, R.id.colour_editor_create_theme, "Dial").get("com.android.contacts"));
        Map<String, String> root = colours(module.get("theme.xml"));
        // The root theme.xml gets fixed values whatever colour was picked.
        assertEquals("#ff000000", root.get("contact_highlight_color"));
        assertEquals("#00000000", root.get("background_change"));
        // The picked primary colour is kept out of the app's own theme.xml and goes only into the
        // framework-res-hwext one.
        assertFalse(root.containsKey("primary_emui_dark"));
        // The green appears as lower-case #ff00ff00 under both primary keys; the navigation bar
        // keys hold white.
        assertEquals("{navigationbar_emui_dark=#ffffffff, navigationbar_emui_light=#ffffffff, primary_emui_dark=#ff00ff00, primary_emui_light=#ff00ff00}",
                colours(module.get("framework-res-hwext/theme.xml")).toString());
        // Only the sizes of the generated images can be checked, as the assertImage comment
        // explains.
        assertImage(module.get("res/drawable-xxhdpi/contact_dialpad.9.png"), 1081, 935);
        assertImage(module.get("res/drawable-xxhdpi/background_emui.9.png"), 720, 1266);
        // The served 6x4 numpad image is copied at its own size under its served file name.
        assertImage(module.get("res/drawable-xxhdpi/dial_num_5_blk.png"), 6, 4);
        // An unrelated drawable from the source theme is kept unchanged.
        assertEquals("k", new String(module.get("res/drawable-xxhdpi/keep.png"), UTF_8));
    }

    @Test
    public void smsColoursGoToTheAppAndFrameworkThemesWithATransparentToolbarLine() throws Exception {
        // The source's SMS theme.xml is an empty root element, so every colour asserted below
        // comes from the editor.
        BaseEditorActivity activity = openAndPick("SMS", "sms.hwt", "com.android.mms/theme.xml=<hwthemes/>");
        tapRow(activity.findViewById(R.id.colour_editor_recycler), activity.getString(R.string.sms_editor_send_bg));
        activity.onColorSelected(0, 0xFF0000FF);

        Map<String, byte[]> module = unzip(create(activity, R.id.colour_editor_create_theme, "Sms").get("com.android.mms"));
        Map<String, String> root = colours(module.get("theme.xml"));
        // Blue 0xFF0000FF, picked for the send background, is written lower-case as #ff0000ff.
        assertEquals("#ff0000ff", root.get("message_pop_send_bg_color"));
        // This value is set regardless of the pick.
        assertEquals("#000000", root.get("mediapicker_view_background"));
        // The framework theme gets three fixed entries and none of the picked colour.
        assertEquals("{emui_time_axis_info_default=#ffffffff, navigationbar_emui_light=#ffffffff, primary_emui_light=#ff3f51b5}",
                colours(module.get("framework-res-hwext/theme.xml")).toString());
        assertImage(module.get("res/drawable-xxhdpi/background_emui.9.png"), 720, 1266);
        // The toolbar line image is written at 75x75.
        assertImage(module.get("res/drawable-xxhdpi/line_split_bottom_emui.9.png"), 75, 75);
    }

    @Test
    public void theUniversalBackgroundGoesIntoEachListedPackage() throws Exception {
        // The config lists two packages to receive the background; framework-res-hwext is not one
        // of them.
        TestServer.write("THEMES_EMUI/Production-v60/UniversalBg-Config.json", "[\"com.android.mms\",\"com.android.contacts\"]");
        // Three modules, each with one text entry named by a single letter.
        BaseEditorActivity activity = openAndPick("UNIVERSAL_BG", "bg.hwt",
                "com.android.mms/m=m", "com.android.contacts/c=c", "framework-res-hwext/f=f");
        // The universal editor has a single colour button rather than a list of rows.
        activity.findViewById(R.id.android_gridview_button).performClick();
        // 0x80FF0000 is half-transparent red, and the label shows it with its alpha as #80FF0000.
        activity.onColorSelected(0, 0x80FF0000);
        assertEquals("#80FF0000", ((TextView) activity.findViewById(R.id.android_gridview_color)).getText().toString());

        Map<String, byte[]> hwt = create(activity, R.id.universal_editor_create, "Bg");
        for (String pkg : new String[]{"com.android.mms", "com.android.contacts"}) {
            Map<String, byte[]> module = unzip(hwt.get(pkg));
            // pkg.charAt(12) is the first character after "com.android.": 'm' for com.android.mms
            // and 'c' for com.android.contacts, matching each module's one source entry, which
            // sorts before "res/".
            assertEquals("[" + pkg.charAt(12) + ", res/drawable-xxhdpi/background_emui.9.png]", module.keySet().toString());
            assertImage(module.get("res/drawable-xxhdpi/background_emui.9.png"), 720, 1266);
        }
        // The framework module keeps only its own entry and receives no background image.
        assertEquals("[f]", unzip(hwt.get("framework-res-hwext")).keySet().toString()); // S6: not the packages' content
        // Waits until the HWT cache directory has been removed.
        TestServer.idleUntil(() -> !new File(CachePaths.INSTANCE.getHwtCachePath()).exists()); // no leftovers for a next run
    }

    @Test
    public void withoutThePackageListTheUniversalBackgroundFails() throws Exception {
        // TestServer.write returns the served File; deleting it at once leaves nothing at that
        // path to serve.
        TestServer.write("THEMES_EMUI/Production-v60/UniversalBg-Config.json", "").delete(); // not served
        BaseEditorActivity activity = openAndPick("UNIVERSAL_BG", "none.hwt", "com.android.mms/m=m");
        name(activity, R.id.universal_editor_create, "None");
        // On failure the dialog's last button reads "Ok" instead of the apply text.
        TestServer.idleUntil(() -> confirm().getText().toString().equals("Ok"));
        // No theme file is written when the package list is missing.
        assertFalse(new File(EmuiManager.getInstance().getThemesDir(), "None-CST.hwt").exists());
        confirm().performClick();
        // Confirming the failure dialog finishes the editor.
        assertTrue(activity.isFinishing());
    }

    /** Writes the theme (entries "module/path=text", each module a nested zip), opens the editor and picks the theme. */
    private static BaseEditorActivity openAndPick(String key, String file, String... entries) throws IOException {
        // TreeMaps order the modules and their entries, so the zips are written in a fixed order.
        Map<String, Map<String, byte[]>> modules = new TreeMap<>();
        for (String entry : entries) {
            // The first split cuts at the first '/' or '=' to get the module; the second splits
            // the rest at its first '='. E.g. "com.whatsapp/res/drawable-xxhdpi/x.png=x" gives
            // module "com.whatsapp", path "res/drawable-xxhdpi/x.png" and text "x".
            String[] p = entry.split("[/=]", 2), e = p[1].split("=", 2);
            modules.computeIfAbsent(p[0], k -> new TreeMap<>()).put(e[0], e[1].getBytes(UTF_8));
        }
        Map<String, byte[]> hwt = new TreeMap<>();
        // The source title is "Source", so create can check that the written theme carries the new
        // title instead.
        hwt.put("description.xml", "<HwTheme><title>Source</title></HwTheme>".getBytes(UTF_8));
        for (Map.Entry<String, Map<String, byte[]>> module : modules.entrySet()) hwt.put(module.getKey(), zip(module.getValue()));
        File dir = EmuiManager.getInstance().getThemesDir();
        dir.mkdirs();
        // The file goes into the themes directory, which is where the file picker lists themes
        // from.
        Files.write(new File(dir, file).toPath(), zip(hwt));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseEditorActivity.class).putExtra("FRAGMENT", key);
        BaseEditorActivity activity = Robolectric.buildActivity(BaseEditorActivity.class, intent).setup().get();
        // The editor shows FilePickerDialog as it starts, so the dialog is found by its tag right
        // after setup.
        View picker = ((FilePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("FilePickerDialog")).getView();
        ListView list = picker.findViewById(R.id.file_picker_list);
        // populateItems makes the ListView create its item views so that performItemClick can act
        // on them.
        shadowOf(list).populateItems();
        // If no item equals the file name, nothing is selected before continue is pressed.
        for (int i = 0; i < list.getCount(); i++) if (file.equals(list.getItemAtPosition(i))) shadowOf(list).performItemClick(i);
        picker.findViewById(R.id.file_picker_continue).performClick();
        return activity;
    }

    private static void tapRow(RecyclerView list, String title) {
        list.measure(0, 0);
        // The 10000-pixel height lays out every row, so each position has a view holder to
        // inspect.
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.android_gridview_text)).getText().toString())) {
                row.findViewById(R.id.android_gridview_button).performClick();
                return;
            }
        }
        // Reached only when no row's title matches.
        throw new AssertionError("no row " + title);
    }

    /** Names the theme in ThemeTitleDialog after the editor's create button. */
    private static void name(BaseEditorActivity activity, int createButton, String title) {
        activity.findViewById(createButton).performClick();
        // Idling the main looper lets the title dialog's fragment transaction run before the
        // lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((ThemeTitleDialog) activity.getSupportFragmentManager().findFragmentByTag("ThemeTitleDialog")).getView();
        ((EditText) dialog.findViewById(R.id.theme_title_input)).setText(title);
        dialog.findViewById(R.id.theme_title_create).performClick();
    }

    /** Creates the theme, applies it (the install steps open) and answers the entries of the <title>-CST.hwt written. */
    private static Map<String, byte[]> create(BaseEditorActivity activity, int createButton, String title) throws Exception {
        name(activity, createButton, title);
        // The theme is written in the background; the test polls until the confirm button shows
        // the apply text.
        TestServer.idleUntil(() -> confirm().getText().toString().equals(activity.getString(R.string.prog_editor_apply)));
        confirm().performClick();
        // Applying starts InstallScrollActivity, which the test takes as the install steps
        // opening.
        assertEquals(InstallScrollActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The editor writes the theme as "<title>-CST.hwt" in the themes directory.
        Map<String, byte[]> hwt = unzip(Files.readAllBytes(new File(EmuiManager.getInstance().getThemesDir(), title + "-CST.hwt").toPath()));
        // The description's title becomes "<title> - HTM".
        assertTrue(new String(hwt.get("description.xml"), UTF_8).contains("<title>" + title + " - HTM</title>"));
        return hwt;
    }

    /** The latest dialog's confirm button: SweetAlertDialog's last button. */
    private static Button confirm() {
        // Searches the latest dialog's whole view tree from its decor view.
        return last(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static Button last(View view) {
        // Depth-first: each Button found later in the traversal replaces the earlier one, so the
        // last one wins, and the result is null if there is none.
        Button found = view instanceof Button ? (Button) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = last(((ViewGroup) view).getChildAt(i));
            if (b != null) found = b;
        }
        return found;
    }

    /** A theme.xml's entries: name to value. */
    private static Map<String, String> colours(byte[] xml) {
        Map<String, String> colours = new TreeMap<>();
        // Captures the name and the text up to the next '<' of color and drawable elements. <color
        // name="accent">#FF0000</color> gives accent=#FF0000; self-closing elements or other
        // attribute layouts do not match.
        Matcher m = Pattern.compile("<(color|drawable) name=\"([^\"]+)\">([^<]*)<").matcher(new String(xml, UTF_8));
        while (m.find()) colours.put(m.group(2), m.group(3));
        return colours;
    }

    /** A PNG of that size (its colours are drawn on a Canvas, which Robolectric's legacy graphics leave blank). */
    private static void assertImage(byte[] png, int width, int height) {
        // decodeByteArray returns null for undecodable bytes, and the size check then fails with
        // an exception.
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filled with black so the image has content to encode.
        bitmap.eraseColor(Color.BLACK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and Bitmap.compress ignores the quality argument for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory, so the bytes are read only
        // after the try block.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return out.toByteArray();
    }

    private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Directory entries are skipped; readAllBytes reads only the current entry's data.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) if (!entry.isDirectory()) entries.put(entry.getName(), in.readAllBytes());
        }
        return entries;
    }
}
