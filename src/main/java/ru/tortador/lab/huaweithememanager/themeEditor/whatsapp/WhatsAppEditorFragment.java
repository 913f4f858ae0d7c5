/*
 * Lets the user pick a theme file, edit three named colours in a list and build a WhatsApp theme
 * from them. onCreateView opens the file picker and fills colorTables with default entries and
 * colorHexes with their hex strings. It keeps the list hidden until WhatsAppFileCallback stores
 * chosenFile and shows the list. Tapping a row records its key and position and opens a colour
 * picker; onColorSelected writes the result to both the adapter and colorHexes. createTheme passes
 * the title and colorHexes to a ThemeEditorViewModel and shows its status in a
 * ProgressEditorDialog.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.whatsapp;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import java.io.File;
import java.util.Hashtable;

import ru.tortador.lab.huaweithememanager.Classes.ColorTable;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.ColourRecyclerAdapter;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.ThemeArchiver;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ProgressEditorDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ThemeTitleDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.ThemeEditorViewModel;

/**
 * WhatsApp Theme Editor main fragment
 */
public class WhatsAppEditorFragment extends Fragment implements ColorPickerDialogListener {

    /**
     * Keyed by colour name; each ColorTable holds a label, a default hex and a preview path, and
     * this table backs the adapter.
     */
    private Hashtable<String, ColorTable> colorTables;
    /**
     * Uses the same keys as colorTables, each mapped to its current "#RRGGBB" string; this map is
     * what createTheme sends.
     */
    private Hashtable<String, String> colorHexes;
    private ProgressEditorDialog editorDialog;
    // each create builds anew with its title and colours: one view model per theme
    private int themes;
    RecyclerView recyclerView;
    TextView editingLabel;
    private ColourRecyclerAdapter adapter;
    /**
     * Set on a row tap and read by onColorSelected, which uses it to find the entry the picked
     * colour belongs to.
     */
    private String selectedKey;
    private int selectedPosition;
    private Button createButton;

    private AdLoader loader;
    /**
     * Captured from the container in onCreateView; WhatsAppEditorDialogListener also reads it.
     */
    Context context;

    /**
     * Set by WhatsAppFileCallback and read by createTheme.
     */
    File chosenFile;

    private ThemeTitleDialog.OnThemeNameSet themeNameListener;
    private FilePickerDialog.OnFileChosenCallback fileChosenListener;
    private ProgressEditorDialog.OnEditorDialog editorDialogListener;

    public WhatsAppEditorFragment() {
        themeNameListener = this::createTheme;

        fileChosenListener = new WhatsAppFileCallback(this);

        editorDialogListener = new WhatsAppEditorDialogListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whatcsapp_editor_fragment, container, false);
        context = container.getContext();
        // The picker's callback later writes to editingLabel and recyclerView, which are looked up
        // below.
        showFilePicker();

        editingLabel = view.findViewById(R.id.wa_editor_file_editing);
        recyclerView = view.findViewById(R.id.wa_editor_recycker_view);
        createButton = view.findViewById(R.id.wa_editor_create_theme);
        colorTables = new Hashtable<>();
        colorHexes = new Hashtable<>();
        // Must run after both tables are created, because it fills colorHexes from colorTables.
        populateColorTables();
        this.recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ColourRecyclerAdapter(context, colorTables, R.layout.notif_editor_card);
        // The ad row is shown only to users without premium.
        adapter.setAdVisible(!BillingFeatures.getInstance().isPremium());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((v, position, key) -> {
            selectedKey = key;
            selectedPosition = position;
            // Create colour builder
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            // Seeds the picker with the colorHex stored in colorTables for the tapped key.
            builder.setColor(Color.parseColor(colorTables.get(selectedKey).colorHex));
            builder.show(getActivity());
        });

        // Tapping the label reopens the picker so the user can switch files; cancelling that
        // picker finishes the activity.
        editingLabel.setOnClickListener(v -> showFilePicker());

        createButton.setOnClickListener(v -> {
            ThemeTitleDialog themeTitleDialog = new ThemeTitleDialog();
            themeTitleDialog.setThemeNameListener(themeNameListener);
            themeTitleDialog.show(getFragmentManager(), "ThemeTitleDialog");
        });

        loader = new AdLoader(getActivity(), AdLoader.AdUnit.create());

        return view;
    }

    private void showFilePicker() {
        FilePickerDialog filePickerDialog = new FilePickerDialog();
        filePickerDialog.setFileChosenCallback(fileChosenListener);
        filePickerDialog.show(getFragmentManager(), "FilePickerDialog");
    }

    private void populateColorTables() {
        // Each entry holds a key, a localized label, a default hex, a preview asset path and a
        // one-item array containing the key.
        colorTables.put("primary",         new ColorTable(getString(R.string.wa_editor_primary),         "#075e54", "THEMES_EMUI/Editor/WA/primary.png",         new String[]{"primary"}));
        colorTables.put("accent",          new ColorTable(getString(R.string.wa_editor_accent),          "#00897b", "THEMES_EMUI/Editor/WA/accent.png",          new String[]{"accent"}));
        colorTables.put("primary_dark",    new ColorTable(getString(R.string.wa_editor_primary_dark),    "#054d44", "THEMES_EMUI/Editor/WA/primary_dark.png",    new String[]{"primary_dark"}));

        // Loops over an array copy of the keys, so colorHexes starts with the defaults, for
        // example "primary" → "#075e54".
        for (String key : colorTables.keySet().toArray(new String[colorTables.size()]))
            colorHexes.put(key, colorTables.get(key).colorHex);
    }

    public static WhatsAppEditorFragment newInstance() {

        Bundle args = new Bundle();

        WhatsAppEditorFragment fragment = new WhatsAppEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The mask drops alpha, so 0xFF075E54 becomes "#075E54"; %06X pads with zeros, so
        // 0xFF0000FF becomes "#0000FF".
        String colorHex = String.format("#%06X", (0xFFFFFF & color));
        // Updates both the row at the stored position and the map that createTheme sends.
        adapter.updateColorHex(selectedKey, colorHex, selectedPosition);
        colorHexes.put(selectedKey, colorHex);
    }

    @Override
    public void onDialogDismissed(int dialogId) { }

    private void createTheme(String title) {
        loader.showAd();
        editorDialog = new ProgressEditorDialog(getContext());
        editorDialog.setOnEditorDialog(editorDialogListener);
        editorDialog.show();

        ThemeArchiver archiver = ThemeArchiver.fromFile(chosenFile);

        // Keyed by ++themes, so each create gets a fresh view model. The arguments are the title,
        // then the colorHexes map itself, for APP_WHATSAPP.
        ViewModelProviders.of(this, new ThemeEditorViewModel
                .Factory(getActivity().getApplication(), "APP_WHATSAPP", archiver, new Object[]{title, colorHexes}))
                .get(String.valueOf(++themes), ThemeEditorViewModel.class).getStatus().observe(this, status -> {
                    // Every status is logged, including null ones, before the done and error
                    // checks run.
                    ThemesLogger.INSTANCE.logMessage("Creating theme, status: " + status);
                    if (status != null) {
                        if (status.equals(ThemeEditorViewModel.doneStatus))
                            editorDialog.showSuccess();
                        else if (status.equals(ThemeEditorViewModel.errorStatus))
                            editorDialog.showError();
                    }
                });

    }
}
