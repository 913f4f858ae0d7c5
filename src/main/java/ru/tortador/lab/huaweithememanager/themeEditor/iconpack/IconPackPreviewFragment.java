/*
 * Previews one icon pack against the installed apps and builds a themed icon pack from it.
 * onCreateView resolves the pack by the title in the arguments, shows a loading dialog, and scans
 * installed apps on a background thread. The adapter receives the filled list only when the scan
 * returns. A build button click sets paid, then requestStoragePermission leads, directly or
 * through the permission result, to showNameDialog, whose OK starts buildIconPack. Build progress
 * arrives as status strings from a BuildIconPackViewModel and moves a progress dialog to success
 * or error.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.iconpack;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.IconPackApp;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.IconPackManager;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.BuildIconPackViewModel;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

public class IconPackPreviewFragment extends Fragment {

    private Context context;

    private String iconPackName;
    /**
     * Package-private so the preview adapter can read the pack while binding rows; it is set
     * before the adapter is created.
     */
    IconPackManager.IconPack iconPack;
    /**
     * The pack's label, used as the name hint and as the name when the user leaves the field
     * empty.
     */
    private String defaultName;
    private AdLoader adLoader;
    private SweetAlertDialog progressDialog;
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 22;
    /**
     * Set by PreviewClickListener just before each permission check, and read when the build's
     * view model is created.
     */
    boolean paid = false;
    // each build takes its own name and tier: one view model per build
    private int builds;

    Button freeButton, paidButton;

    public static IconPackPreviewFragment newInstance(String iconPack) {
        Bundle args = new Bundle();
        args.putString("IconPackName", iconPack);

        IconPackPreviewFragment fragment = new IconPackPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.iconpack_live_preview, container, false);

        Bundle bundle = getArguments();
        context = container.getContext();

        iconPackName = bundle.getString("IconPackName");
        // Shared by the scan thread, which fills it, and the adapter, which receives it only after
        // the scan ends.
        List<IconPackApp> iconPackApps = new ArrayList<>();
        IconPackManager iconPackManager = new IconPackManager();
        iconPackManager.setContext(context);

        iconPack = iconPackManager.getIconPacks(true).get(iconPackName);
        // Look the pack up a second time if the first lookup found nothing
        if (iconPack == null) {
            iconPack = iconPackManager.getIconPacks(true).get(iconPackName);
        }

        defaultName = iconPack.label;

        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(getString(R.string.DialogLoading));
        progressDialog.setContentText(getString(R.string.icon_pack_prepare_to_show));
        progressDialog.show();

        freeButton = rootView.findViewById(R.id.createIconPackFree);
        paidButton = rootView.findViewById(R.id.createIconPackPaid);
        freeButton.setOnClickListener(this.clickListener);
        paidButton.setOnClickListener(this.clickListener);

        RecyclerView recyclerView = rootView.findViewById(R.id.iconPack_live_review);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        IconPackPreviewAdapter adapter = new IconPackPreviewAdapter(this, context, iconPackApps, R.layout.spinner_icon_holder);
        recyclerView.setAdapter(adapter);

        loadInstalledApps(iconPackApps, iconPack, adapter);

        // Created before onCreateView returns, so it exists before any button click can reach
        // buildIconPack.
        adLoader = new AdLoader(context, AdLoader.AdUnit.create());

        return rootView;
    }

    protected void requestStoragePermission() {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If permission is already granted, go straight to the name dialog; otherwise the answer
        // arrives in onRequestPermissionsResult.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            showNameDialog();
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Only one permission is requested, so only the first result is read. An empty array,
            // returned when the request is interrupted, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showNameDialog();
            } else {
                DialogUtils.showPermissionDialog(context, permissionRequestCode);
            }
        }
    }

    private void showNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.navbar_step4));

        EditText input = new EditText(context);

        input.setHint(defaultName);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", (dialog, which) -> {
            String vendor = input.getText().toString();

            // Blank input falls back to the pack label shown as the hint.
            vendor = vendor.isEmpty() ? defaultName : vendor;

            progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setTitleText(getString(R.string.navbar_workingOnIt));
            progressDialog.setContentText(getString(R.string.navbar_justSec));
            // From here the field holds this new build dialog instead of the loading dialog
            // created in onCreateView.
            progressDialog.setConfirmText("");
            progressDialog.show();

            buildIconPack(vendor, progressDialog);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();
    }

    private void buildIconPack(String vendor, SweetAlertDialog dialog) {
        // The ad is shown before the build's view model is requested.
        adLoader.showAd();

        // ViewModelProviders returns the existing view model for a repeated key, so the counter
        // gives each build a fresh one. The first build uses key "1" and the second "2", each with
        // its own name and paid flag. Observing with this fragment as owner ties the updates to
        // its lifecycle.
        ViewModelProviders.of(this, new BuildIconPackViewModel.Factory(getActivity().getApplication(), iconPackName, paid, vendor)).get(String.valueOf(++builds), BuildIconPackViewModel.class).getStatus().observe(this, (status) -> {
            // Null statuses are ignored. OK and Error switch the dialog to success or error, and
            // any other string is shown as progress text.
            if (status != null) {
                if (status.equals("OK")) {
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                    dialog.setConfirmText(getString(R.string.icon_pack_apply));
                    dialog.setConfirmClickListener(sweetAlertDialog -> {
                        dialog.dismissWithAnimation();

                        // The apply button opens InstallScrollActivity with its icon key.
                        InstallScrollActivity.Companion companion = InstallScrollActivity.Companion;
                        startActivity(companion.createIntent(context, companion.getKEY_ICON()));
                    });
                } else if (status.equals("Error")) {
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setConfirmText("Ok");
                    dialog.setTitleText(getString(R.string.navbar_error));
                    dialog.setContentText(getString(R.string.navbar_errorMsg));
                } else {
                    dialog.setContentText(status);
                }
            }
        });
    }

    private void loadInstalledApps(List<IconPackApp> iconPackApps, IconPackManager.IconPack iconPack, BaseViewHolderAdapter<List<IconPackApp>, IconPackApp> adapter) {
        new Thread(() -> {
            // The pack's app filter must load before hasIcon can match packages.
            iconPack.loadAppFilter();

            PackageManager pm = context.getPackageManager();
            // Every installed application is checked, and only those the pack has an icon for are
            // added.
            List<ApplicationInfo> allApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : allApps) {
                String appName = pm.getApplicationLabel(app).toString();
                String pkg = app.packageName;
                if (iconPack.hasIcon(pkg)) {
                    iconPackApps.add(new IconPackApp(appName, pkg));
                }
            }
            ((Activity) context).runOnUiThread(() -> {
                progressDialog.dismissWithAnimation();
                adapter.bindItem(iconPackApps);
            });
        }).start();
    }

    /**
     * Field initialisers run during construction, so the listener already exists when onCreateView
     * assigns it to both buttons.
     */
    private View.OnClickListener clickListener = new PreviewClickListener(this);
}
