/*
 * Lets the user pick a theme file, choose one colour and enter a title, then builds a theme from
 * the file, title and colour through a ThemeEditorViewModel. onViewCreated hides the create button
 * and colour selector and opens the file picker right away. UniversalFileCallback stores
 * chosenFile and shows those views, so the create button only appears once a file exists. Colour
 * picks arrive in onColorSelected and refresh the preview label. Build progress and its result are
 * shown in a ProgressEditorDialog, whose buttons UniversalEditorDialogListener handles.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.universal;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import java.io.File;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.utils.BitmapUtil;
import ru.tortador.lab.huaweithememanager.fragments.base.BasePermissionFragment;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.ThemeArchiver;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ProgressEditorDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ThemeTitleDialog;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.ThemeEditorViewModel;

public class UniversalBgEditorFragment extends BasePermissionFragment implements ColorPickerDialogListener {

    protected ProgressEditorDialog editorDialog;
    // each create builds anew with its title and colour: one view model per theme
    private int themes;

    private TextView titleView;
    private ImageView imageView;
    private TextView colourLabel;
    private Button colourButton;
    /**
     * Package-private so UniversalFileCallback can make it visible once a file is chosen.
     */
    Button createButton;

    /**
     * Package-private for the same reason as createButton: it stays hidden until a file is chosen.
     */
    View colourSelector;

    /**
     * Starts as white, is replaced by each onColorSelected call, and is read by createTheme as the
     * theme colour.
     */
    private int colour = Color.WHITE;
    private View.OnClickListener clickListener;
    private ThemeTitleDialog.OnThemeNameSet themeNameListener;
    private FilePickerDialog.OnFileChosenCallback fileChosenListener;
    private ProgressEditorDialog.OnEditorDialog editorDialogListener;

    /**
     * Null until UniversalFileCallback sets it; createTheme hands it to ThemeArchiver.fromFile.
     */
    protected File chosenFile;

    private AdLoader loader;

    public UniversalBgEditorFragment() {
        // One listener serves all three views and picks the action by comparing the clicked view
        // with each field.
        clickListener = view -> {
            if (view == imageView) onImageClicked();
            else if (view == colourButton) showColourPicker();
            else if (view == createButton) showThemeTitleDialog();
        };

        // ThemeTitleDialog calls this with the entered title, and that starts the theme build.
        themeNameListener = this::createTheme;

        fileChosenListener = new UniversalFileCallback(this);

        editorDialogListener = new UniversalEditorDialogListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.universal_editor, container, false);

        titleView = view.findViewById(R.id.android_gridview_text);
        imageView = view.findViewById(R.id.android_gridview_igm);
        colourLabel = view.findViewById(R.id.android_gridview_color);
        colourButton = view.findViewById(R.id.android_gridview_button);

        createButton = view.findViewById(R.id.universal_editor_create);
        colourSelector = view.findViewById(R.id.colour_selector);

        // The ad loader only exists after the view is created, and createTheme needs it.
        loader = new AdLoader(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(R.string.universal_colour_title);
        // Both views stay hidden until a file is picked, so the user cannot create a theme without
        // one.
        createButton.setVisibility(View.GONE);
        colourSelector.setVisibility(View.GONE);

        imageView.setOnClickListener(clickListener);
        colourButton.setOnClickListener(clickListener);
        createButton.setOnClickListener(clickListener);

        // Shows the starting white colour before any pick is made.
        updateColourPreview();
        // Opens the picker as soon as the screen is shown; if the user cancels,
        // UniversalFileCallback finishes the activity.
        showFilePicker();
    }

    private void showThemeTitleDialog() {
        ThemeTitleDialog dialog = new ThemeTitleDialog();
        dialog.setThemeNameListener(themeNameListener);
        dialog.show(getFragmentManager(), "ThemeTitleDialog");
    }

    private void showColourPicker() {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setColor(colour);
        builder.show(getActivity());
    }

    private void updateColourPreview() {
        // The label shows the colour as its background and its text form as the label text, in a
        // text colour BitmapUtil derives from that colour.
        colourLabel.setTextColor(BitmapUtil.getTextColorFor(colour));
        colourLabel.setBackgroundColor(colour);
        colourLabel.setText(BitmapUtil.colorToText(colour));
    }


    public static UniversalBgEditorFragment newInstance() {
        Bundle args = new Bundle();

        UniversalBgEditorFragment fragment = new UniversalBgEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onImageClicked() {
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // dialogId is ignored, so any colour dialog result replaces the stored colour.
        this.colour = color;
        updateColourPreview();
    }

    @Override
    public void onDialogDismissed(int dialogId) {}

    private void showFilePicker() {
        FilePickerDialog filePickerDialog = new FilePickerDialog();
        filePickerDialog.setFileChosenCallback(fileChosenListener);
        filePickerDialog.show(getFragmentManager(), "FilePickerDialog");
    }

    /**
     * Shows an ad and a progress dialog first, then starts the build whose status drives that
     * dialog.
     */
    private void createTheme(String title) {
        loader.showAd();
        editorDialog = new ProgressEditorDialog(getContext());
        editorDialog.setOnEditorDialog(editorDialogListener);
        editorDialog.show();

        // The arguments go in the order title, then colour as an int; the UNIVERSAL_BG view model
        // receives them in that order.
        Object[] arguments = new Object[2];
        arguments[0] = title;
        arguments[1] = colour;


        ThemeArchiver archiver = ThemeArchiver.fromFile(chosenFile);


        // Using ++themes as the key gives each call its own view model: the first create uses "1",
        // the next "2". Without it, a second create would get back the cached view model built
        // with the first title and colour. The factory is only used when no view model exists yet
        // for the key.
        ViewModelProviders.of(this, new ThemeEditorViewModel
                .Factory(getActivity().getApplication(), "UNIVERSAL_BG", archiver, arguments))
                .get(String.valueOf(++themes), ThemeEditorViewModel.class).getStatus().observe(this, status -> {
                    // Null statuses, and statuses that are neither done nor error, change nothing,
                    // so the dialog keeps showing progress.
                    if (status != null) {
                        if (status.equals(ThemeEditorViewModel.doneStatus))
                            editorDialog.showSuccess();
                        else if (status.equals(ThemeEditorViewModel.errorStatus))
                            editorDialog.showError();
                    }
                });
    }
}
