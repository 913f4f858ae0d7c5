/*
 * Lets the user pick a theme file, recolour the subclass's ThemeItems with a colour picker, then
 * name and build a new theme. initData fills colours in onCreate, and onCreateView hands the same
 * items to the adapter while hiding the list and create button until a file is chosen. The tapped
 * row is kept in selectedPosition between opening the picker and its callback. createTheme shows
 * an ad and a progress dialog, then observes a fresh ThemeEditorViewModel's status to report
 * success or error.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemeItem;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ProgressEditorDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ThemeTitleDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.ThemeArchiver;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.ThemeEditorViewModel;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * An editor of one app module's colours (dialpad, SMS): a theme file is picked, the subclass's ThemeItems
 * are listed and coloured with the colour picker, the new theme is named, and ThemeEditorViewModel builds
 * it from the payload {title, items} under the subclass's editor key.
 */
public abstract class BaseColourFragment extends Fragment implements ColorPickerDialogListener {

    /** Payload positions of ThemeEditorViewModel's colour editors: the theme title and the ThemeItem list. */
    public static final int PAYLOAD_TITLE = 0;
    public static final int PAYLOAD_ITEMS = 1;

    private String logTag = "BaseColourFragment";

    /**
     * The adapter gets these same ThemeItem objects, so calling setColor on one here changes the
     * row it shows once notifyItemChanged runs.
     */
    protected List<ThemeItem> colours = new ArrayList<>();

    private MixedItemAdapter adapter;
    private RecyclerView recyclerView;
    private TextView editingLabel;
    private Button createButton;
    private ProgressEditorDialog editorDialog;
    // each create builds anew with its title and colours: one view model per theme
    private int themes;
    private AdLoader loader;

    private File chosenFile;
    /**
     * -1 until a row is tapped; onColorSelected drops colours while it is out of range.
     */
    private int selectedPosition = -1;

    /** Fills colours with the module's editable items and their default colours. */
    protected abstract void initData();

    /** ThemeEditorViewModel's job for this editor. */
    protected abstract String getEditorKey();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first keeps a second onCreate on this instance from listing each item twice.
        colours.clear();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_colour_editor, container, false);
        Context context = inflater.getContext();

        editingLabel = view.findViewById(R.id.colour_editor_file_editing);
        recyclerView = view.findViewById(R.id.colour_editor_recycler);
        createButton = view.findViewById(R.id.colour_editor_create_theme);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new MixedItemAdapter(context);
        adapter.items.addAll(colours);
        adapter.setOnItemClickListener((position, v, object) -> showColourPicker(position));
        recyclerView.setAdapter(adapter);

        // Hidden until onFileChosen shows them, so a theme can't be created before a file is
        // picked.
        recyclerView.setVisibility(View.GONE);
        createButton.setVisibility(View.GONE);
        // Tapping the label reopens the file picker to switch files.
        editingLabel.setOnClickListener(v -> showFilePicker());
        createButton.setOnClickListener(v -> showThemeTitleDialog());

        loader = new AdLoader(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is rebuilt after a file was already chosen, the label and list are
        // restored instead of asking again.
        if (chosenFile == null) showFilePicker();
        else onFileChosen(chosenFile);
    }

    private void showFilePicker() {
        FilePickerDialog filePickerDialog = new FilePickerDialog();
        filePickerDialog.setFileChosenCallback(new FilePickerDialog.OnFileChosenCallback() {
            @Override
            public void onFileChosen(File file) {
                // Routes to the fragment's own onFileChosen; the callback interface has a method
                // of the same name.
                BaseColourFragment.this.onFileChosen(file);
            }

            @Override
            public void onCancelled() {
                // Nothing to edit without a theme: leave the editor unless one was chosen before
                if (chosenFile == null && getActivity() != null) getActivity().finish();
            }
        });
        filePickerDialog.show(getFragmentManager(), "FilePickerDialog");
    }

    private void onFileChosen(File file) {
        chosenFile = file;
        editingLabel.setText(getString(R.string.editing_file_name_touch_to_change, file.getName()));
        recyclerView.setVisibility(View.VISIBLE);
        createButton.setVisibility(View.VISIBLE);
    }

    private void showColourPicker(int position) {
        // Kept because the picker's callback only passes a dialog id and the colour, not the row.
        selectedPosition = position;
        ColorPickerDialog.newBuilder()
                .setColor(colours.get(position).getColor())
                .show(getActivity());
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Guards the -1 start and any position beyond the list.
        if (selectedPosition < 0 || selectedPosition >= colours.size()) return;
        colours.get(selectedPosition).setColor(color);
        adapter.notifyItemChanged(selectedPosition);
    }

    /**
     * Closing the picker without a choice leaves the colours and selectedPosition as they were.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    private void showThemeTitleDialog() {
        ThemeTitleDialog dialog = new ThemeTitleDialog();
        dialog.setThemeNameListener(this::createTheme);
        dialog.show(getFragmentManager(), "ThemeTitleDialog");
    }

    private void createTheme(String title) {
        // Shows the interstitial, if one has loaded, as the job starts.
        loader.showAd();
        editorDialog = new ProgressEditorDialog(getContext());
        editorDialog.setOnEditorDialog(new ProgressEditorDialog.OnEditorDialog() {
            @Override
            public void onApply() {
                // Success opens the install screen with the theme key; both outcomes close this
                // editor.
                startActivity(InstallScrollActivity.Companion.createIntent(getContext(), InstallScrollActivity.Companion.getKEY_THEME()));
                getActivity().finish();
            }

            @Override
            public void onError() {
                getActivity().finish();
            }
        });
        editorDialog.show();

        // Slots follow PAYLOAD_TITLE and PAYLOAD_ITEMS; the items go in a new list holding the
        // same ThemeItem objects.
        Object[] payload = new Object[2];
        payload[PAYLOAD_TITLE] = title;
        payload[PAYLOAD_ITEMS] = new ArrayList<>(colours);

        // The key from ++themes is "1" for the first create and "2" for the next, so each call
        // gets a new view model built by the Factory from the editor key, ThemeArchiver.fromFile
        // of the chosen file and this payload, rather than the one made for an earlier title.
        ViewModelProviders.of(this, new ThemeEditorViewModel
                .Factory(getActivity().getApplication(), getEditorKey(), ThemeArchiver.fromFile(chosenFile), payload))
                .get(String.valueOf(++themes), ThemeEditorViewModel.class).getStatus().observe(this, status -> {
                    ThemesLogger.INSTANCE.logTagged(logTag, "Creating theme " + getEditorKey() + ", status: " + status);
                    // Null and any other status are only logged; done and error switch the dialog
                    // to its success or error view.
                    if (status != null) {
                        if (status.equals(ThemeEditorViewModel.doneStatus))
                            editorDialog.showSuccess();
                        else if (status.equals(ThemeEditorViewModel.errorStatus))
                            editorDialog.showError();
                    }
                });
    }
}
