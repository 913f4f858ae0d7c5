/*
 * Guides the user to install or launch an external enabler app for fonts and emojis. onCreate
 * binds the buttons, refreshes the status text, prepares a DownloadTask for the enabler apk and
 * relabels the install button if the enabler package has a launch intent. Clicks and download
 * results go to separate listener classes built with this activity; enableOrInstall and installApk
 * are not private, so those classes can call them. The install path runs from enableOrInstall
 * through the storage permission check and the download to installApk, which hands the file to the
 * system installer.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.Network.DownloadTask;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.settings.EmojiFontFixer;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;

public class Font5Helper extends ThemedActivity {

    ImageView goBackButton;
    Button installButton;
    private TextView statusText;
    /**
     * Ties the permission request to onRequestPermissionsResult; results with any other code are
     * ignored there.
     */
    private int storagePermissionRequestCode = 20;
    /**
     * Created in onCreate and cancelled in onDestroy; startDownload reuses this single instance.
     */
    private DownloadTask downloader;
    private View.OnClickListener clickListener = new Font5HelperClickListener(this);
    private DownloadTask.Callback downloadCallback = new Font5DownloadCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font5_helper);

        goBackButton = findViewById(R.id.help_goBack);
        statusText = findViewById(R.id.fonts5_status);
        installButton = findViewById(R.id.fonts5_installApp);

        installButton.setOnClickListener(clickListener);
        goBackButton.setOnClickListener(clickListener);

        // updateStatus may set the button to continue; the launch-intent check below runs later
        // and can overwrite that label.
        updateStatus();

        // The file name emui5fonts.apk is the same name installApk later opens from EmuiManager's
        // download directory.
        String url = ThemeUrls.baseUrl + "font5/emui5fonts.apk";
        downloader = new DownloadTask(Font5Helper.this, url, "emui5fonts.apk", downloadCallback);

        // A non-null launch intent means the enabler package is installed, so the button is
        // relabelled to enable instead of install.
        Intent intent = getPackageManager().getLaunchIntentForPackage("emui5fonts.sampledev.ru.emui5fontsenabler");
        if (intent != null) {
            installButton.setText(R.string.enable_fonts_emoji);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloader.cancel();
    }

    /**
     * Also runs from onResume, so the status reflects changes the user made in another app.
     */
    private void updateStatus() {
        try {
            // Any exception from creating or querying the fixer ends in a short toast and leaves
            // the previous text in place.
            EmojiFontFixer fixer = new EmojiFontFixer(Font5Helper.this);
            if (fixer.isEmojiFontEnabled()) {
                statusText.setText(R.string.please_enable_fonts);
                statusText.setTextColor(ContextCompat.getColor(Font5Helper.this, R.color.error));
            } else {
                statusText.setText(R.string.you_can_apply_fonts);
                installButton.setText(R.string.str_continue);
                statusText.setTextColor(ContextCompat.getColor(Font5Helper.this, R.color.success));
            }
        } catch (Exception e) {
            Toast.makeText(this, "An Error occurred, try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the final logic of opening the emui5enabler app or install it
     */
    final void enableOrInstall() {
        //We first check if the app is installed
        Intent intent = getPackageManager().getLaunchIntentForPackage("emui5fonts.sampledev.ru.emui5fontsenabler");

        EmojiFontFixer fixer = new EmojiFontFixer(Font5Helper.this);
        // The helper installs or launches the enabler only when isEmojiFontEnabled is true;
        // otherwise it just closes.
        if (fixer.isEmojiFontEnabled()) {
            //If the app not installed
            if (intent == null) {
                requestStoragePermission();
            } else {
                //Else, start the emui5enabler app
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            //Close the activity
            finish();
        }
    }

    private void startDownload() {
        // Made unclickable before the start so that repeated taps do not start the download again.
        installButton.setClickable(false);
        downloader.start();
    }

    protected void requestStoragePermission() {
        // Starts at once when write storage access is already granted; otherwise the download
        // waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(Font5Helper.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            ActivityCompat.requestPermissions(Font5Helper.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == storagePermissionRequestCode) {
            // An empty grantResults array, as for a cancelled request, counts as denied and leads
            // to the permission dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                DialogUtils.showPermissionDialog(this, storagePermissionRequestCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatus();
    }

    /**
     * Handles the actual apk installation
     */
    final void installApk() {
        //Get the uri from file provider
        File file = new File(EmuiManager.getInstance().getDownloadDir(), "emui5fonts.apk");
        // FileProvider turns the file into a content URI under the authority of the package name
        // plus .provider, which must match a provider declared for this app.
        Uri apkURI = FileProvider.getUriForFile(Font5Helper.this,
                getPackageName() + ".provider",
                file);

        try {
            Intent apkInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            apkInstall.setData(apkURI);
            apkInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(apkInstall);
            // The helper closes only after an installer activity has started; if no app handles
            // the intent, ActivityNotFoundException leads to the error dialog instead.
            finish();
        } catch (ActivityNotFoundException ex) {
            showInstallError();
        }
    }

    /**
     * Shows an error dialog in case that user doesn't has an apk installer or the install can't be initiated for some reason
     */
    private void showInstallError() {
        String cause = getString(R.string.download_error) + "\nActivityNotFoundException\nInstall manually";
        DialogUtils.showErrorDialog(this, cause);
    }

}
