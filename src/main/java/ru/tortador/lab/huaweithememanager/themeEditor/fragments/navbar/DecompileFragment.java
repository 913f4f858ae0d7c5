package ru.tortador.lab.huaweithememanager.themeEditor.fragments.navbar;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.regex.Pattern;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.DecompileTheme;

public class DecompileFragment extends Fragment {
    private Button chooseFileButton;
    private Button startButton;
    private TextView fileNameText;
    private TextView step2Text;
    private ImageView fileIcon;
    private TextView nameItText;
    private EditText themeNameInput;

    Context context;

    /**
     * Path of the chosen theme file. It is null until onActivityResult accepts a pick, and the
     * start button stays hidden until then.
     */
    private String hwtPath;

    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult. It
     * differs from the picker's request code 1.
     */
    private int permissionRequestCode = 22;

    /**
     * Three URLs, in the back, home, recent order that LivePreviewClickListener builds. They are
     * read from the "URLS" argument.
     */
    private String[] urls;

    private AdLoader adLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lv = inflater.inflate(R.layout.nav_bar_chooser_frag, container, false);

        Bundle arg = getArguments();

        // Requires a non-null container, because the context is taken from the parent view.
        context = container.getContext();

        chooseFileButton = lv.findViewById(R.id.decoder_choose_file);
        startButton = lv.findViewById(R.id.decomplier_start_decompiling);
        step2Text = lv.findViewById(R.id.decoder_step2);
        fileIcon = lv.findViewById(R.id.decoder_fileIcon);
        fileNameText = lv.findViewById(R.id.decoder_file_name);
        nameItText = lv.findViewById(R.id.decod_step_nameit);
        themeNameInput = lv.findViewById(R.id.dec_theme_name_input);

        startButton.setOnClickListener(clickListener);
        chooseFileButton.setOnClickListener(clickListener);

        // Every second-step view starts hidden; onActivityResult shows them all together once an
        // accepted file is picked.
        themeNameInput.setVisibility(View.GONE);
        nameItText.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        step2Text.setVisibility(View.GONE);
        fileIcon.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);

        // The arguments come from newInstance, which stores the URL array under "URLS".
        urls = arg.getStringArray("URLS");
        adLoader = new AdLoader(context, AdLoader.AdUnit.create());

        return lv;
    }

    /**
     * One listener serves both buttons and tells them apart by comparing the clicked view with the
     * stored fields.
     */
    private View.OnClickListener clickListener = view -> {

        if(view == chooseFileButton) {
            pickFileWithPermission();
        } else if (view == startButton) {

            // The progress dialog gets an empty confirm text while the work runs; the observers
            // below later change its type, text and buttons.
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText(getString(R.string.navbar_workingOnIt));
            pDialog.setContentText(getString(R.string.navbar_justSec));
            pDialog.setConfirmText("");
            pDialog.show();

            String name = themeNameInput.getText().toString();
            // An empty field falls back to the name "MyTheme". Whitespace-only input is kept as
            // typed.
            name = name.isEmpty() ? "MyTheme" : name;

            DecompileTheme viewModel = ViewModelProviders.of(this, new DecompileTheme.Factory(getActivity().getApplication(), hwtPath, urls, name)).get(DecompileTheme.class);

            // Any status other than exactly "DONE" is shown as an error, with the status text
            // appended after the error message.
            viewModel.getStatus().observe(this, status -> {
                if(status.equals("DONE")) {
                    adLoader.showAd();
                    pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setConfirmText(getString(R.string.apply_theme));
                    pDialog.setTitleText(getString(R.string.navbar_allDone));
                    pDialog.setContentText("");
                    pDialog.setConfirmClickListener(new DecompileDoneListener(this));
                } else {
                    pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    pDialog.setConfirmText("Ok");
                    pDialog.setTitleText(getString(R.string.navbar_error));
                    pDialog.setContentText(getString(R.string.navbar_errorMsg) + status);
                    // On error, both confirming and any other dismissal finish the hosting
                    // activity.
                    pDialog.setConfirmClickListener(sweetAlertDialog -> getActivity().finish());
                    pDialog.setOnDismissListener(dialogInterface -> getActivity().finish());
                }
            });

            // Progress values are shown as plain text in the dialog body only while it is showing.
            // Null updates are ignored.
            viewModel.getProgress().observe(this, progress-> {
                if(progress != null) {
                    if(pDialog.isShowing()) pDialog.setContentText("" + progress);
                }
            });
        }
    };

    /**
     * Opens the picker in the EMUI themes folder and lists only files whose names end in .hwt.
     * Directories are exempt from the filter, so the user can still browse into them. The result
     * comes back to onActivityResult with request code 1.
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

    /**
     * Opens the picker at once if write storage permission is already granted. Otherwise, on
     * Android 6.0 (M) and later it asks for the permission and continues in
     * onRequestPermissionsResult. On older versions permissions are granted at install, so the
     * picker opens directly.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code 1 with a successful result is handled. A cancelled pick
        // leaves the earlier path and views unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Сreate a file instance from the given file path
            String filePath = data.getStringExtra("result_file_path");
            File file = new File(filePath);

            // The check accepts "hwt" anywhere in the path, while the picker's filter already
            // limits choices to names ending in .hwt.
            if(filePath.contains("hwt")) {

                themeNameInput.setVisibility(View.VISIBLE);
                fileNameText.setVisibility(View.VISIBLE);
                nameItText.setVisibility(View.VISIBLE);
                step2Text.setVisibility(View.VISIBLE);
                fileIcon.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);

                fileNameText.setText(file.getName());
                // The path is stored only inside this check, so hwtPath is set exactly when the
                // start button becomes visible.
                hwtPath = filePath;

            }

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
     * Used by LivePreviewClickListener. Putting urls in the argument bundle lets them survive when
     * the framework re-creates the fragment.
     */
    public static DecompileFragment newInstance(String[] urls) {
        Bundle args = new Bundle();
        args.putStringArray("URLS", urls);
        DecompileFragment fragment = new DecompileFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
