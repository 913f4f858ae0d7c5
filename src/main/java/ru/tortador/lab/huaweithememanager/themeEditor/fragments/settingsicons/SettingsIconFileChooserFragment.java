/*
 * Builds a theme with new settings icons. The icon pack's zip URL comes from the arguments. The
 * user then picks a .hwt theme file, chooses whether to keep its style and names the result.
 * Picking goes through a storage permission check to a file picker whose result shows the style
 * choice. Choosing a style shows the create button, which asks for a name in an AlertDialog.
 * Confirming the name starts a SettingIconModel with the file path, name, zip URL and style flag.
 * A progress dialog follows its status and progress until it becomes a success dialog that opens
 * the installer or an error dialog that finishes the activity.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments.settingsicons;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.regex.Pattern;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.SettingIconModel;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

public class SettingsIconFileChooserFragment extends Fragment {
    private Button pickFileButton;

    private ImageView fileIcon;
    private TextView fileNameText;
    private TextView step3Text;

    private Button createThemeButton;

    private RadioGroup styleRadioGroup;

    private Context context;

    /**
     * The icon pack URL, read from the "ZIP_URL" argument that newInstance sets.
     */
    private String zipUrl;
    /**
     * Path of the chosen theme file, set in onActivityResult. The style group and the create
     * button cannot be reached before it is set.
     */
    private String filePath;

    /**
     * Created when a name is confirmed and then updated by the observers in applyTheme. It is null
     * before that.
     */
    private SweetAlertDialog progressDialog;

    private AdLoader adLoader;

    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult. The picker
     * itself uses request code 1.
     */
    private int permissionRequestCode = 25;

    /**
     * False means the default style and true means keep the chosen theme's style. The radio group
     * sets it and applyTheme passes it to the model.
     */
    private boolean keepStyle = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lv = inflater.inflate(R.layout.settings_icons_file_chooser, container, false);

        Bundle arg = getArguments();

        this.context = container.getContext();

        zipUrl = arg.getString("ZIP_URL");

        pickFileButton = lv.findViewById(R.id.settIcons_fileIPicker);

        fileIcon = lv.findViewById(R.id.settIcons_fileIcon);
        fileNameText = lv.findViewById(R.id.settIcons_fileNameTxt);
        step3Text = lv.findViewById(R.id.settIcons_step3);

        styleRadioGroup = lv.findViewById(R.id.settingsIcons_Gradio);
        createThemeButton = lv.findViewById(R.id.settingsIcons_createTheme);

        // Later steps start hidden and appear in turn. The file details and style choice appear
        // after a pick, and the create button after a style is checked.
        fileIcon.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        step3Text.setVisibility(View.GONE);
        styleRadioGroup.setVisibility(View.GONE);
        createThemeButton.setVisibility(View.GONE);

        pickFileButton.setOnClickListener(view -> {
            pickFileWithPermission();
        });

        // Any change of the checked button shows the create button. An id that matches neither
        // radio button leaves keepStyle as it was.
        styleRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if( checkedId == R.id.radioButtonDefaultStyle) keepStyle = false;
            else if (checkedId == R.id.radioButtonKeepStyle) keepStyle = true;
            createThemeButton.setVisibility(View.VISIBLE);
        });

        createThemeButton.setOnClickListener(v-> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.navbar_step4));

            // The name field is built in code for this dialog only.
            final EditText input = new EditText(context);
            input.setHint(getString(R.string.navbar_themeName));
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            builder.setPositiveButton("OK", (dialog, which) -> {
                String name = input.getText().toString();
                // An empty name falls back to "MyTheme". Whitespace-only input is kept as typed.
                name = name.isEmpty() ? "MyTheme" : name;
                applyTheme(name);

                // The progress dialog is assigned here, after applyTheme has registered the
                // observers that update it.
                progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText(getString(R.string.navbar_workingOnIt));
                progressDialog.setContentText(getString(R.string.navbar_justSec));
                progressDialog.setConfirmText("");
                progressDialog.show();
            });

            // Cancel only closes the name dialog, so the user can press create again.
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

            builder.show();
        });

        adLoader = new AdLoader(context, AdLoader.AdUnit.create());

        return lv;
    }

    private void applyTheme(String name) {
        // ViewModelProviders returns the same SettingIconModel for this fragment on later calls.
        // The factory's path, name, zip URL and style therefore apply only when the model is first
        // created.
        SettingIconModel viewModel = ViewModelProviders.of(this, new SettingIconModel.Factory(getActivity().getApplication(), filePath, name, zipUrl, keepStyle)).get(SettingIconModel.class);
        viewModel.getStatus().observe(this, status -> {
            // Null statuses are ignored. Any other status that is not exactly "DONE" is shown as
            // an error, with the status text appended after the error message.
            if(status!=null) {

                if(status.equals("DONE")) {
                    adLoader.showAd();
                    progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    progressDialog.setConfirmText(getString(R.string.apply_theme));
                    progressDialog.setTitleText(getString(R.string.navbar_allDone));
                    progressDialog.setContentText("");
                    // Confirming dismisses the dialog, opens the install screen for themes and
                    // finishes the hosting activity.
                    progressDialog.setConfirmClickListener(sweetAlertDialog -> {
                        if(sweetAlertDialog != null) sweetAlertDialog.dismiss();

                        startActivity(InstallScrollActivity.Companion.createIntent(context, InstallScrollActivity.Companion.getKEY_THEME()));
                        getActivity().finish();
                    });
                } else {
                    progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    progressDialog.setConfirmText("Ok");
                    progressDialog.setTitleText(getString(R.string.navbar_error));
                    progressDialog.setContentText(getString(R.string.navbar_errorMsg) + status);
                    progressDialog.setConfirmClickListener(sweetAlertDialog -> getActivity().finish());
                    // On error, both confirming and any other dismissal finish the hosting
                    // activity.
                    progressDialog.setOnDismissListener(dialogInterface -> getActivity().finish());
                }

            }
        });

        viewModel.getProgress().observe(this, progress-> {
            // Progress is shown as text only while the dialog exists and is showing. Null values
            // are skipped.
            if(progressDialog != null && progress != null) {
                if(progressDialog.isShowing()) progressDialog.setContentText("" + progress);
            }
        });

    }

    /**
     * Opens the picker at once if write storage permission is granted. Otherwise, on Android 6.0
     * (M) and later it asks for the permission and continues in onRequestPermissionsResult. On
     * older versions permissions are granted at install, so the picker opens directly.
     */
    private void pickFileWithPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                openFilePicker();
            }
        }
    }

    /**
     * Opens the picker in the EMUI themes folder and lists only files whose names end in .hwt.
     * Directories are exempt from the filter, so the user can still browse into them. The result
     * comes back with request code 1.
     */
    private void openFilePicker() {
        new MaterialFilePicker()
                .withSupportFragment(this)
                .withRequestCode(1)
                .withPath(EmuiManager.getInstance().getThemesPath())
                .withFilter(Pattern.compile(".*\\.hwt$")) // Filtering files and directories by file name using regexp
                .withFilterDirectories(false)
                .withHiddenFiles(true) // Show hidden files and folders
                .withTitle(getString(R.string.navbar_chooseHWT))
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with a successful result is handled. No name check is made here
        // beyond the picker's .hwt filter.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Сreate a file instance from the given file path
            String filePath = data.getStringExtra("result_file_path");
            File file = new File(filePath);

            // The path is stored before the style group appears. Since the create button needs a
            // style check first, applyTheme always sees a path set by a pick.
            this.filePath = filePath;

            fileNameText.setText(file.getName());

            fileIcon.setVisibility(View.VISIBLE);
            fileNameText.setVisibility(View.VISIBLE);
            step3Text.setVisibility(View.VISIBLE);
            styleRadioGroup.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty grants array, as when the prompt is interrupted, counts as a denial and
            // shows the permission dialog.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                DialogUtils.showPermissionDialog(context, permissionRequestCode);
            }
        }
    }

    /**
     * Stores the zip URL under "ZIP_URL", which onCreateView reads back. The argument bundle
     * survives when the framework re-creates the fragment.
     */
    public static SettingsIconFileChooserFragment newInstance(String zip_url) {
        Bundle args = new Bundle();
        args.putString("ZIP_URL", zip_url);
        SettingsIconFileChooserFragment fragment = new SettingsIconFileChooserFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
