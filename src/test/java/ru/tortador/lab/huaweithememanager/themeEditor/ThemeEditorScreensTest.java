package ru.tortador.lab.huaweithememanager.themeEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.fragments.fontgenerator.FontGeneratorFragment;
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
        TestServer.start();
        TestServer.write("THEMES_EMUI/Production-v60/ThemeEditor-v0.json", "["
                + "{\"title\":\"x\",\"summary\":\"NOTIFICATION_COLOUR\",\"type\":\"ALL\"},"
                + "{\"title\":\"x\",\"summary\":\"APP_WHATSAPP\",\"type\":\"ALL\"},"
                + "{\"title\":\"x\",\"summary\":\"DIALPAD\",\"type\":\"EMUI3\"},"
                + "{\"title\":\"x\",\"summary\":\"SMS\",\"type\":\"EMUI54\"},"
                + "{\"title\":\"x\",\"summary\":\"UNIVERSAL_BG\",\"type\":\"ALL\"}]");
    }

    @Test
    public void theMenuKeepsTheDevicesEditorsAndATapOpensOne() throws Exception {
        ThemesEditor menu = Robolectric.setupActivity(ThemesEditor.class);
        RecyclerView list = menu.findViewById(R.id.editor_recycler);
        // no EMUI on this device: the EMUI3 editor goes, and the universal background is never listed
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // each kept editor is shown under its own title; the system colours one is tapped
        List<String> titles = new ArrayList<>();
        View systemColours = null;
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) row.findViewById(R.id.android_gridview_text)).getText().toString());
            if (titles.get(i).equals(menu.getString(R.string.editor_system_colours))) systemColours = row;
        }
        assertTrue(titles.contains(menu.getString(R.string.whatsapp_editor_title)));
        systemColours.performClick();

        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(BaseEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("NOTIFICATION_COLOUR", editor.getStringExtra("FRAGMENT"));
        assertEquals(menu.getString(R.string.editor_system_colours), editor.getStringExtra("FRAGMENT_TITLE"));
    }

    @Test
    public void eachEditorStartsByItsKey() {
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
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseEditorActivity.class)
                    .putExtra("FRAGMENT", entry.getKey())
                    .putExtra("FRAGMENT_TITLE", "Title " + entry.getKey());
            BaseEditorActivity activity = Robolectric.buildActivity(BaseEditorActivity.class, intent).setup().get();

            Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.editor_fragment_placehld);
            assertSame(entry.getKey(), entry.getValue(), editor.getClass());
            assertNotNull(entry.getKey(), editor.getView());
            assertEquals("Title " + entry.getKey(), ((TextView) activity.findViewById(R.id.editor_Txt)).getText().toString());
        }
    }
    @Test
    public void theMenuKeepsTheEditorsOfTheDevicesEmuiFirst() throws Exception {
        // EMUI 5 and 4 keep the EMUI54 editor, EMUI 3 its own; the device's come before those for all
        String[] devices = {"EmotionUI_5.0", "EmotionUI_4.1", "EmotionUI_3.1"};
        int[] firsts = {R.string.editor_sms, R.string.editor_sms, R.string.dialpad_editor};
        for (int i = 0; i < devices.length; i++) {
            ShadowSystemProperties.override("ro.build.version.emui", devices[i]);
            ThemesEditor menu = Robolectric.setupActivity(ThemesEditor.class);
            RecyclerView list = menu.findViewById(R.id.editor_recycler);
            TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.android_gridview_text);
            assertEquals(devices[i], menu.getString(firsts[i]), first.getText().toString());
        }
    }
}
