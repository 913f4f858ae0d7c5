/*
 * Shows the colours read from a theme file as a list of grouped entries, lets the user recolour
 * each entry with a colour picker, and compiles a new theme from the edited values. The raw
 * key-to-hex table arrives through the arguments, and buildColorTables folds related raw keys into
 * one editor entry. A tap on a row remembers that entry and opens the picker, and onColorSelected
 * then writes the chosen colour to every raw key of the entry. The create button leads through
 * ThemeNameClickListener to compileTheme, whose status turns the shared progressDialog into a
 * success dialog with an apply step, or into an error.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import java.util.Hashtable;

import ru.tortador.lab.huaweithememanager.Classes.ColorTable;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.ColourRecyclerAdapter;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.CompileColorTheme;

public class ColorEditorFragment extends Fragment implements ColorPickerDialogListener {

    /**
     * Package-visible because ThemeNameClickListener and ApplyThemeClickListener build dialogs and
     * intents with it; set from the container in onCreateView.
     */
    Context context;
    /**
     * Raw theme key to hex colour string; this table is what compileTheme hands to the compiler,
     * so edits must land here and not only in colorTables.
     */
    private Hashtable<String, String> colourValues;
    /**
     * Editor entries keyed by group names such as "ntf_bg" or "clock"; the row click handler looks
     * its key up here, so the adapter must report these group names.
     */
    private Hashtable<String, ColorTable> colorTables;
    private String filePath;
    /**
     * The last tapped entry and row; the picker callback carries only a dialog id and a colour, so
     * these tell onColorSelected what to update.
     */
    private String selectedKey;
    private int selectedPosition;
    private String[] keys;

    private ColourRecyclerAdapter adapter;
    Button createThemeButton;
    /**
     * Shared handler for the create button; it keeps this fragment so it can call compileTheme and
     * use progressDialog.
     */
    private View.OnClickListener createClickListener = new ThemeNameClickListener(this);

    /**
     * Created in onCreateView, shown by ThemeNameClickListener, then switched to success or error
     * by compileTheme's observer.
     */
    SweetAlertDialog progressDialog;

    private AdLoader adLoader;

    /**
     * The table travels as a Serializable under "Hashtable", and onCreateView reads it back under
     * the same key.
     */
    public static ColorEditorFragment newInstance(Hashtable<String, String> colourValues, String filePath) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Hashtable", colourValues);
        bundle.putString("FilePath", filePath);

        ColorEditorFragment fragment = new ColorEditorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.noif_color_editor, container, false);
        Bundle bundle = getArguments();
        context = container.getContext();

        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

        createThemeButton = rootView.findViewById(R.id.notif_editor_create_theme);
        createThemeButton.setOnClickListener(createClickListener);

        colourValues = (Hashtable<String, String>) bundle.getSerializable("Hashtable");
        // A missing path becomes an empty string rather than null.
        filePath = bundle.getString("FilePath", "");
        // A missing table is replaced by an empty one, which leaves no keys and no editor entries.
        if (colourValues == null) {
            colourValues = new Hashtable<>();
        }

        // Snapshot of the raw keys in whatever order the Hashtable yields them.
        keys = colourValues.keySet().toArray(new String[colourValues.size()]);

        colorTables = new Hashtable<>();
        buildColorTables(keys);

        RecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_engine);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ColourRecyclerAdapter(context, colorTables, R.layout.notif_editor_card);
        // Ads appear in the list only for users without premium.
        adapter.setAdVisible(!BillingFeatures.getInstance().isPremium());
        adapter.setOnItemClickListener((view, position, s) -> {
            selectedKey = s;
            selectedPosition = position;
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for a string it cannot read.
            builder.setColor(Color.parseColor(colorTables.get(selectedKey).colorHex));
            builder.show(getActivity());
        });
        mRecyclerView.setAdapter(adapter);

        // Prepared here so the success branch of compileTheme can show the ad.
        adLoader = new AdLoader(context, AdLoader.AdUnit.create());

        return rootView;
    }

    // Groups the raw colour keys into the editor entries, each entry listing the keys it controls
    private void buildColorTables(String keys[]) {
        // The keys of a pair map to the same entry, so when both are present the later one in
        // iteration order overwrites the entry and its colour is the one shown. Keys matching no
        // branch get no entry but keep their value in colourValues.
        for (String key : keys) {

            String colour = colourValues.get(key);

            if (key.equals("qs_panel_background") || key.equals("qs_panel_background_lite")) {
                colorTables.put("ntf_bg", new ColorTable(getString(R.string.notif_panel_bkg), colour, "THEMES_EMUI/Editor/SysCol/notf_bg.png", new String[]{"qs_panel_background", "qs_panel_background_lite"}));
            } else if (key.equals("qs_tile_tint_on") || key.equals("qs_tile_tint_opening")) {
                colorTables.put("icon_e", new ColorTable(getString(R.string.notif_icon_e), colour, "THEMES_EMUI/Editor/SysCol/icons_enab.png", new String[]{"qs_tile_tint_on", "qs_tile_tint_opening"}));
            } else if (key.equals("qs_tile_tint_off") || key.equals("qs_tile_tint_disable")) {
                colorTables.put("icon_d", new ColorTable(getString(R.string.notif_icon_d), colour, "THEMES_EMUI/Editor/SysCol/icons_disab.png", new String[]{"qs_tile_tint_off", "qs_tile_tint_disable"}));
            } else if (key.equals("volume_slider_inactive") || key.equals("volume_image_color")) {
                colorTables.put("vol", new ColorTable(getString(R.string.notif_vol), colour, "THEMES_EMUI/Editor/SysCol/vol_slider.png", new String[]{"volume_slider_inactive", "volume_image_color"}));
            } else if (key.equals("notification_header_clock_text_color") || key.equals("notification_header_clock_text_color_pressed") || key.equals("notification_header_icon_color")) {
                colorTables.put("clock", new ColorTable(getString(R.string.notif_clock), colour, "THEMES_EMUI/Editor/SysCol/notif_clock.png", new String[]{"notification_header_clock_text_color", "notification_header_clock_text_color_pressed", "notification_header_icon_color"}));
            } else if (key.equals("navigation_bar_icon_luncher_color") || key.equals("navigation_bar_icon_color_black")) {
                colorTables.put("screen_home", new ColorTable(getString(R.string.navkeys_home_screen), colour, "THEMES_EMUI/Editor/SysCol/keys_home.png", new String[]{"navigation_bar_icon_luncher_color", "navigation_bar_icon_color_black"}));
            } else if (key.equals("navigation_bar_icon_color")) {
                // This is the only branch that matches a single key, giving a one-key entry.
                colorTables.put("screen_others", new ColorTable(getString(R.string.nav_keys_outside), colour, "THEMES_EMUI/Editor/SysCol/keys_outside.png", new String[]{"navigation_bar_icon_color"}));
            }

        }
    }

    /**
     * Dismissal needs no action; the selection stays until the next tap overwrites it.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Masking drops the alpha byte, so a picked 0x80FF8800 becomes "#FF8800", and %06X pads
        // short values, so 0x0000FF gives "#0000FF".
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        adapter.updateColorHex(selectedKey, hexColor, selectedPosition);

        // Writes the same colour to every raw key listed in the entry's map, so all keys grouped
        // under one row change together.
        for (String keyName : colorTables.get(selectedKey).map) {
            colourValues.put(keyName, hexColor);
        }
    }

    /**
     * The view model is stored by its class for this fragment, so once one exists the provider
     * returns that instance and does not call the factory again.
     */
    void compileTheme(String themeName) {
        CompileColorTheme compileColorTheme = ViewModelProviders.of(this,
                new CompileColorTheme.Factory(this.getActivity().getApplication(), filePath, themeName, colourValues))
                .get(CompileColorTheme.class);
        // Tied to this fragment's lifecycle; it acts only on "DONE" and "Error", and null or any
        // other value leaves the progress dialog as it is.
        compileColorTheme.getStatus().observe(this, status -> {
            if (status != null && status.equals("DONE")) {
                adLoader.showAd();

                progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                progressDialog.setConfirmText(this.getString(R.string.apply_theme));
                progressDialog.setTitleText(this.getString(R.string.navbar_allDone));
                // Clears the progress text so the success dialog shows only its title and button.
                progressDialog.setContentText("");
                progressDialog.setConfirmClickListener(new ApplyThemeClickListener(this));
            }
            if (status != null && status.equals("Error")) {
                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                progressDialog.setConfirmText("Ok");
                progressDialog.setTitleText(this.getString(R.string.navbar_error));
                progressDialog.setContentText(this.getString(R.string.navbar_errorMsg));
                // Both confirm and any dismissal finish the host activity, so a failed compile
                // always leaves the editor.
                progressDialog.setConfirmClickListener(sweetAlertDialog -> getActivity().finish());
                progressDialog.setOnDismissListener(dialog -> getActivity().finish());
            }
        });
    }

}
