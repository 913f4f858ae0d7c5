package ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.regex.Pattern;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.DecompileColoursTheme;

public class HwtFilePickerFragment extends Fragment {

    /**
     * Taken from the container in onCreateView and used for the dialogs and the permission check.
     */
    private Context context;
    /**
     * Set only by a successful picker result and null until then, which is why continue stays
     * hidden until a file is picked.
     */
    private String filePath;
    // each continue reads its file anew: one view model per decompile
    private int decompiles;

    private TextView step2Text;
    private TextView fileNameText;
    private ImageView fileIcon;

    private View.OnClickListener clickListener = new FileChooserClickListener(this);
    /**
     * Package-visible so FileChooserClickListener can compare the clicked view against these
     * buttons.
     */
    Button chooseFileButton;
    Button continueButton;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static HwtFilePickerFragment newInstance() {
        Bundle bundle = new Bundle();

        HwtFilePickerFragment fragment = new HwtFilePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.notif_editor_filechooser, container, false);
        context = container.getContext();

        chooseFileButton = rootView.findViewById(R.id.notif_editor_filechooser_btn);
        continueButton = rootView.findViewById(R.id.notif_editor_continue);
        step2Text = rootView.findViewById(R.id.notif_edit_step2);

        fileNameText = rootView.findViewById(R.id.textView22);
        fileIcon = rootView.findViewById(R.id.igm_file_icom);

        chooseFileButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        // Continue and the file details start hidden each time the view is built, including when
        // it is rebuilt on returning through the back stack.
        continueButton.setVisibility(View.GONE);
        step2Text.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        fileIcon.setVisibility(View.GONE);
        return rootView;
    }

    final void decompileColours() {
        // A new dialog for each call, captured by both observers below.
        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(this.getString(R.string.navbar_workingOnIt));
        progressDialog.setContentText(this.getString(R.string.navbar_justSec));
        progressDialog.setConfirmText("");
        progressDialog.show();

        DecompileColoursTheme dcThemeViewModel = ViewModelProviders.of(this,
                new DecompileColoursTheme
                        .Factory(this.getActivity().getApplication(), filePath))
                .get(String.valueOf(++decompiles), DecompileColoursTheme.class);
        // Status matters only for errors; success is signalled by the colours observer.
        dcThemeViewModel.getStatus().observe(this, status -> {
            if (status != null && status.equals("Error")) {
                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                progressDialog.setConfirmText("Ok");
                progressDialog.setTitleText(this.getString(R.string.navbar_error));
                progressDialog.setContentText(this.getString(R.string.navbar_errorMsg));
                progressDialog.setConfirmClickListener(sweetAlertDialog -> getActivity().finish());
                progressDialog.setOnDismissListener(dialog -> getActivity().finish());
            }
        });
        dcThemeViewModel.getColors().observe(this, colors -> {
            // Null colours are skipped; the first non-null table closes the dialog and swaps in
            // the editor with the same file path.
            if (colors != null) {
                progressDialog.dismissWithAnimation();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.editor_fragment_placehld,
                        ColorEditorFragment.newInstance(colors, filePath));
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // On the back stack, so Back returns to the picker instead of leaving the screen.
                fragmentTransaction.addToBackStack("NavBarLivePreviewFragment");
                fragmentTransaction.commit();
            }
        });
    }


    final void pickFileWithPermission() {
        int writeExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writeExternalPermission == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else {
            // Runtime permission requests exist only from Android 6.0 (M); below that the picker
            // opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Code 22 must match the check in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 22);
            } else {
                openFilePicker();
            }
        }
    }

    private void openFilePicker() {
        new MaterialFilePicker()
                .withSupportFragment(this)
                .withRequestCode(1)
                .withPath(EmuiManager.getInstance().getThemesPath())
                .withFilter(Pattern.compile(".*\\.hwt$"))
                .withFilterDirectories(false)
                .withHiddenFiles(true)
                .withTitle(this.getString(R.string.navbar_chooseHWT))
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or a cancelled pick leaves the view unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            filePath = data.getStringExtra("result_file_path");
            // Only the name is shown, so a path such as /sdcard/Themes/a.hwt displays a.hwt.
            fileNameText.setText(new File(filePath).getName());

            continueButton.setVisibility(View.VISIBLE);
            step2Text.setVisibility(View.VISIBLE);
            fileNameText.setVisibility(View.VISIBLE);
            fileIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 22) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                DialogUtils.showPermissionDialog(context, 22);
            }
        }
    }

}
