/*
 * Hosts one theme editor screen, chosen by the intent that starts it. Each activity instance
 * builds a key-to-fragment map in its constructor. onCreate looks up the "FRAGMENT" extra in that
 * map, shows the "FRAGMENT_TITLE" extra in the header and adds the chosen fragment on first
 * creation. Because the activity is the ColorPickerDialogListener, colour picks from the picker
 * dialog arrive here and are passed on to the fragment on screen.
 */
package ru.tortador.lab.huaweithememanager.themeEditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import java.util.HashMap;
import java.util.List;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.fragments.fontgenerator.FontGeneratorFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.universal.UniversalBgEditorFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.dialpad.DialpadThemeEditor;
import ru.tortador.lab.huaweithememanager.themeEditor.iconpack.IconPackChooserFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.navbar.LivePreviewFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors.HwtFilePickerFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.settingsicons.SettingsIconsFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.sms.SmsEditorFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.whatsapp.WhatsAppEditorFragment;

public class BaseEditorActivity extends ThemedActivity implements ColorPickerDialogListener {
    /**
     * Keys are the values callers put in the "FRAGMENT" extra. Every editor fragment is
     * instantiated up front, though onCreate adds only the one it looks up.
     */
    private HashMap<String, Fragment> fragments;

    public BaseEditorActivity() {
        fragments = new HashMap<>();

        fragments.put("NAVIGATION_BAR", LivePreviewFragment.newInstance());
        fragments.put("ICON_PACK_IMPORT", IconPackChooserFragment.newInstance());
        fragments.put("NOTIFICATION_COLOUR", HwtFilePickerFragment.newInstance());
        fragments.put("SETTINGS_ICONS", SettingsIconsFragment.newInstance());
        fragments.put("FONT_GENERATOR", FontGeneratorFragment.newInstance());
        fragments.put("APP_WHATSAPP", WhatsAppEditorFragment.newInstance());
        fragments.put("DIALPAD", DialpadThemeEditor.newInstance());
        fragments.put("SMS", SmsEditorFragment.Companion.newInstance());
        fragments.put("UNIVERSAL_BG", UniversalBgEditorFragment.newInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);

        Intent intent = getIntent();
        Fragment fragment = fragments.get(intent.getStringExtra("FRAGMENT"));

        ImageView backBtn = findViewById(R.id.goBack);
        // The header's back arrow calls the superclass back handling directly.
        backBtn.setOnClickListener((v) -> super.onBackPressed());

        TextView txt = findViewById(R.id.editor_Txt);
        txt.setText(intent.getStringExtra("FRAGMENT_TITLE"));

        // On recreation, such as after rotation, the fragment manager restores the fragment it
        // already holds. Adding only on a fresh start keeps a second copy out of the placeholder.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.editor_fragment_placehld, fragment, "FRAGG");
            transaction.commit();
        }
    }

    /**
     * Callback which will be triggered when the color dialog is dismissed.
     *
     * @param dialogId The id of the color dialog.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Callback which will be triggered when a color is selected.
     * Forwards the color to the visible fragments that listen for it.
     *
     * @param dialogId The id of the color dialog.
     * @param color    The new color selected by the user.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // getFragments may hold null entries, hence the check. Only visible fragments that
        // implement the listener get the call, and dialogId is passed through so a fragment with
        // several pickers can tell which one produced the colour.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof ColorPickerDialogListener) {
                    ((ColorPickerDialogListener) fragment).onColorSelected(dialogId, color);
                }
            }
        }
    }
}
