/*
 * Shows one wallpaper and offers a popup of ways to use it, mapping the choice onto
 * WallpaperViewModel. The choice either applies the wallpaper to the home screen, the lock screen
 * or both, or saves it. The view model is keyed to the wallpaper's URL and to a file name built
 * from the title and link. Its status LiveData drives the progress bar, the set button, the
 * messages and, on statusSuccessOld, a chooser for setting the saved file through another app. A
 * save waits in pendingType while storage permission is requested. Both ways out return the
 * clicked item's position to the caller.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.walls;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;

import java.io.File;

import ru.tortador.lab.huaweithememanager.Network.UrlBuilder;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.WallpaperViewModel;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;
import ru.tortador.lab.huaweithememanager.core.ListPopup;
import ru.tortador.lab.huaweithememanager.core.PopupItem;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

/**
 * A wallpaper from the CDN, set as the home/lock screen wallpaper, given to another app or saved
 * through {@link WallpaperViewModel}; the "set as" choices are {@link PopupItem#createDefaultItems}
 */
public class SetWallpaperActivity extends ThemedActivity {

    public static final String EXTRA_TITLE = "clickedItem";
    public static final String EXTRA_POSITION = "clickedItemPos";
    public static final String EXTRA_LINK = "clickedItemLink";
    public static final String EXTRA_PREVIEW = "clickedItemPrev";

    // WallpaperViewModel.apply targets
    private static final int TARGET_LOCKSCREEN = 0;
    private static final int TARGET_HOMESCREEN = 1;
    private static final int TARGET_BOTH = 2;

    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private final int storagePermissionCode = 24;

    private ImageView imageView;
    private Button setButton;
    private ProgressBar progressBar;

    private WallpaperViewModel viewModel;
    private String fileName;
    /**
     * The save type chosen while permission was missing; onRequestPermissionsResult uses it at
     * most once and then clears it.
     */
    private PopupItem.Type pendingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String link = getIntent().getStringExtra(EXTRA_LINK);
        String preview = getIntent().getStringExtra(EXTRA_PREVIEW);

        imageView = findViewById(R.id.set_wall_image);
        setButton = findViewById(R.id.set_wall_button);
        progressBar = findViewById(R.id.set_wall_progress);
        TextView titleView = findViewById(R.id.set_wall_title);
        titleView.setText(title);
        // The title is the shared-element transition name that supportFinishAfterTransition
        // animates back to.
        ViewCompat.setTransitionName(imageView, title);

        findViewById(R.id.set_wall_goback).setOnClickListener(view -> finishWithResult());
        setButton.setOnClickListener(view -> showSetAsMenu());

        // the preview first, then the wallpaper itself
        ImageLoader.createRequest(preview, 0, this).into(imageView, new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                // Requested only after the preview loaded; noPlaceholder leaves the preview
                // showing meanwhile, and if the preview fails the full image is never requested.
                ImageLoader.createRequest(link, 0, SetWallpaperActivity.this).noPlaceholder().into(imageView);
            }
        });

        // E.g. title "Sky" and link ".../walls/123.png" give "Sky_123.png.jpg"; onStatusChanged
        // builds its File from this same name.
        fileName = title + "_" + Uri.parse(link).getLastPathSegment() + ".jpg";
        WallpaperViewModel.Factory factory = new WallpaperViewModel.Factory(getApplication(), UrlBuilder.buildUrl(link), fileName);
        // The factory's arguments count only when the model is first created; after a rotation the
        // existing model is returned with its first URL and file name.
        viewModel = ViewModelProviders.of(this, factory).get(WallpaperViewModel.class);
        viewModel.getStatus().observe(this, this::onStatusChanged);
    }

    private void showSetAsMenu() {
        ListPopup.builder(this)
                .setAnchorView(setButton)
                .setItems(PopupItem.createDefaultItems(this))
                .setCallback((popup, position) -> {
                    // The popup hides before acting, and the type is read from the popup's own
                    // items at the clicked position.
                    popup.hide();
                    onTypeSelected(popup.getItems().get(position).getType());
                })
                .build()
                .show2();
    }

    void onTypeSelected(PopupItem.Type type) {
        // Every apply call here passes null as its first argument and one of the TARGET constants
        // as the second.
        switch (type) {
            case HOMESCREEN:
                viewModel.apply(null, TARGET_HOMESCREEN);
                break;
            case LOCKSCREEN:
                viewModel.apply(null, TARGET_LOCKSCREEN);
                break;
            case HOMESCREEN_LOCKSCREEN:
                viewModel.apply(null, TARGET_BOTH);
                break;
            // Every type other than the three apply targets is a save, and saving needs storage
            // permission first; without it the type is kept for the permission callback.
            default:
                // saving needs the storage
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveWallpaper(type);
                } else {
                    pendingType = type;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
                }
        }
    }

    private void saveWallpaper(PopupItem.Type type) {
        // MANUAL uses downloadOld; every other save type uses download.
        if (type == PopupItem.Type.MANUAL) {
            viewModel.downloadOld();
        } else {
            viewModel.download();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant saves with the remembered type; any result then clears pendingType, so a denial
        // drops the request and a later result cannot replay an old choice.
        if (requestCode == storagePermissionCode && pendingType != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveWallpaper(pendingType);
        }
        pendingType = null;
    }

    private void onStatusChanged(String status) {
        // Only statusStartLoading shows the progress bar and disables the set button; every other
        // status hides the bar and enables the button.
        boolean loading = WallpaperViewModel.statusStartLoading.equals(status);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        setButton.setEnabled(!loading);

        // Built for every status though only the two save outcomes use it; it uses the same
        // fileName the view model was created with.
        File saved = new File(EmuiManager.getInstance().getWallpaperDirectory(), fileName);
        if (WallpaperViewModel.statusSuccess.equals(status)) {
            Toast.makeText(this, R.string.wallpaper_applied, Toast.LENGTH_SHORT).show();
        } else if (WallpaperViewModel.statusSuccessDownload.equals(status)) {
            Toast.makeText(this, getString(R.string.wallpaper_saved, saved.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } else if (WallpaperViewModel.statusSuccessOld.equals(status)) {
            // let another app set the saved wallpaper
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", saved);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The read grant goes with the intent to the app picked in the chooser, so it can open
            // the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.wallpaper_type_manual)));
        } else if (WallpaperViewModel.statusError.equals(status)) {
            Toast.makeText(this, getString(R.string.wallpaper_error, viewModel.getErrorMessage()), Toast.LENGTH_LONG).show();
        }
    }

    private void finishWithResult() {
        // Returns the position the caller passed in, or 0 when it sent none, with RESULT_OK on
        // both ways out.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0)));
        supportFinishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        // Back ends the same way as the back arrow, with the result and the shared-element
        // transition.
        finishWithResult();
    }
}
