/*
 * Shows one font entry passed in as JSON, with a preview image, a title and a get-font button, and
 * downloads its .hwt file. onCreate must run loadTheme before showTitleAndLink, and both before
 * the DownloadTask is built, because the task needs the URL and file name they derive. Clicks and
 * download results go to separate listener classes, and openInstallScreen opens
 * InstallScrollActivity with either the font key or the default-font key.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.DownloadTask;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;
import ru.tortador.lab.huaweithememanager.core.pro.ProButtonController;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

public class FontInstallActivity extends ThemedActivity {

    Button getFontButton;
    ImageView backButton;
    private TextView titleText;
    private ThemesGson theme;
    private String downloadUrl;
    private String fileName;
    private AdLoader adLoader;
    private DownloadTask downloader;
    /**
     * Matched in onRequestPermissionsResult; results with other codes are ignored.
     */
    private int storagePermissionRequestCode = 23;
    private ProButtonController proButton;

    private DownloadTask.Callback downloadCallback = new FontInstallDownloadCallback(this);
    private View.OnClickListener clickListener = new FontInstallClickListener(this);
    View.OnClickListener applyClickListener = new FontInstallApplyListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_install);
        ImageView imagePreview = findViewById(R.id.Figm_font_prev);
        backButton = findViewById(R.id.igm_goback_iconDown);
        getFontButton = findViewById(R.id.btn_getFont);
        titleText = findViewById(R.id.txt_font_name);
        loadTheme();
        showTitleAndLink();
        // Loads the main thumbnail with a target height of two thirds of the screen; theme must
        // already be set by loadTheme.
        ImageLoader.load(theme.getThumbMain(), imagePreview, 0, computePreviewHeight());
        getFontButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // Built after showTitleAndLink, so downloadUrl and fileName are already set.
        downloader = new DownloadTask(this, downloadUrl, fileName, downloadCallback);
        adLoader = new AdLoader(this, AdLoader.AdUnit.create());
        Button proBtn = findViewById(R.id.fonts_pro);
        proButton = new ProButtonController(this, proBtn, ProButtonController.FONTS_TYPE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (proButton != null) {
            proButton.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloader.cancel();
    }

    private void loadTheme() {
        Gson gson = new Gson();
        // Reads the JSON under clickedItem, the key EmojiesActivity also uses when it opens this
        // screen.
        String stringData = getIntent().getStringExtra("clickedItem");
        Type type = new FontInstallTypeToken(this).getType();
        theme = gson.fromJson(stringData, type);
    }

    private void showTitleAndLink() {
        // The link is appended to ThemeUrls.baseUrl, and the saved file is the title plus .hwt;
        // for example, the title Roboto gives Roboto.hwt.
        downloadUrl = ThemeUrls.baseUrl + theme.getLink();
        fileName = theme.title + ".hwt";
        String title = theme.title;
        // The title view keeps its layout text when the entry has no title.
        if (title != null) {
            titleText.setText(title);
        }
    }

    private void startDownload() {
        downloader.start();
        // Disabling the button blocks a second start while the download runs.
        getFontButton.setEnabled(false);
        adLoader.showAd();
    }

    private int computePreviewHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a display 1920 pixels high gives 1920 / 1.5 = 1280; the cast drops any
        // fraction.
        return (int) (displayMetrics.heightPixels / 1.5);
    }

    final void openInstallScreen() {
        String actionKey = InstallScrollActivity.Companion.getKEY_FONT();
        // Entries whose folder equals 000 get the default-font action key instead of the font key;
        // folder must be non-null here.
        if (theme.folder.equals("000")) {
            actionKey = InstallScrollActivity.Companion.getKEY_DEFAULT_FONT();
        }
        Intent intent = InstallScrollActivity.Companion.createIntent(FontInstallActivity.this, actionKey);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == storagePermissionRequestCode) {
            // Empty results, as when the request is interrupted, count as denied and show the
            // permission dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                DialogUtils.showPermissionDialog(this, storagePermissionRequestCode);
            }
        }
    }

    final void requestStoragePermission() {
        // Starts at once if write storage is granted; otherwise the download starts from
        // onRequestPermissionsResult after the user grants it.
        if (ContextCompat.checkSelfPermission(FontInstallActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            ActivityCompat.requestPermissions(FontInstallActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        }
    }
}
