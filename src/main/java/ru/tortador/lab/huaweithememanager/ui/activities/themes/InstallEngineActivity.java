/*
 * Downloads the engine apk once and hands it to the system installer, reporting the installer's
 * outcome to whoever started this screen. The three buttons share one InstallEngineClickListener.
 * The DownloadTask built in onCreate takes a DownloadCallback for this activity, and
 * onEngineDownloaded opens the install. The download waits for storage permission, and a grant
 * starts it again. The task is cancelled in onDestroy.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.Network.DownloadTask;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

/**
 * Downloads the themes engine app (com.ibimuyu.lockscreen) that {@link ThemesEngineInstallActivity}'s themes need,
 * and opens its installer. The result goes back to the caller: RESULT_OK once the installer reports success.
 */
public class InstallEngineActivity extends ThemedActivity {

    static final String ENGINE_FILE = "themes_engine.apk";
    /**
     * Relative to ThemeUrls.baseUrl: the task fetches baseUrl + "engine/themes_engine.apk" and
     * saves it under ENGINE_FILE.
     */
    static final String ENGINE_PATH = "engine/" + ENGINE_FILE;

    Button downloadButton;
    Button infoButton;
    ImageView backButton;

    private DownloadTask downloader;
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult; the two must
     * differ from each other.
     */
    private int storagePermissionRequestCode = 21;
    private int installRequestCode = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_engine);

        downloadButton = findViewById(R.id.engine_download);
        infoButton = findViewById(R.id.engine_info);
        backButton = findViewById(R.id.engine_back);

        View.OnClickListener clickListener = new InstallEngineClickListener(this);
        downloadButton.setOnClickListener(clickListener);
        infoButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // Built once per activity instance; startEngineDownload and onDestroy act on this same
        // task.
        downloader = new DownloadTask(this, ThemeUrls.baseUrl + ENGINE_PATH, ENGINE_FILE, new DownloadCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called whether or not a download was ever started.
        downloader.cancel();
    }

    final void showInfo() {
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.EngineInstall_titile))
                .setContentText(getString(R.string.engine_info_msg))
                .setConfirmText(getString(R.string.dialog_ok))
                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();
    }

    final void startEngineDownload() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Made unclickable before starting, so repeated taps do not start the task again.
            downloadButton.setClickable(false);
            downloader.start();
        } else {
            // Nothing downloads yet; onRequestPermissionsResult calls startEngineDownload again
            // once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        }
    }

    /**
     * The engine's apk is in the download folder: hand it to the package installer
     */
    final void onEngineDownloaded() {
        downloadButton.setText(R.string.engine_installed);
        // Must name the file the task saved: the EmuiManager download directory plus ENGINE_FILE.
        File file = new File(EmuiManager.getInstance().getDownloadDir(), ENGINE_FILE);
        // The apk is shared as a content URI from this app's FileProvider, with authority
        // packageName + ".provider"; the read grant below lets the installer open it.
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        try {
            Intent apkInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            apkInstall.setData(apkUri);
            apkInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // EXTRA_RETURN_RESULT asks the installer to deliver its result to onActivityResult
            // under installRequestCode.
            apkInstall.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(apkInstall, installRequestCode);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showErrorDialog(this, getString(R.string.download_error) + "\n" + file.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == installRequestCode) {
            // Any result other than RESULT_OK, such as leaving the installer, becomes
            // RESULT_CANCELED; the screen closes either way.
            setResult(resultCode == Activity.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == storagePermissionRequestCode) {
            // An empty grantResults, as when the request was interrupted, counts as a denial and
            // shows the permission dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startEngineDownload();
            } else {
                DialogUtils.showPermissionDialog(this, storagePermissionRequestCode);
            }
        }
    }
}
