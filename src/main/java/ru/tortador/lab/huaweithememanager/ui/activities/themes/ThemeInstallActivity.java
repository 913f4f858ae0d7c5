/*
 * Shows one theme or emoji pack, passed in as JSON in the launching intent, and drives its
 * download, apply, like and delete actions. onCreate wires the views and registers the
 * update-status listener, then populateUi fills the previews and labels, sets downloadUrl and
 * fileName, and runs ThemeUpdateManager, whose status can switch the main button from downloading
 * to applying. Downloading goes through a storage-permission check to the Downloader service, and
 * installReceiver listens for local broadcasts whose actions are built from fileName. The flags
 * isDownloading and canApply decide what the long press and the options sheet offer.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Downloader;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.Network.ApiUrls;
import ru.tortador.lab.huaweithememanager.Network.RESTQuick;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.FileSizeViewModel;
import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter;
import ru.tortador.lab.huaweithememanager.core.AnalyticsTracker;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.core.pro.ProButtonController;
import ru.tortador.lab.huaweithememanager.settings.EmojiFontFixer;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.core.update.ThemeUpdateManager;
import ru.tortador.lab.huaweithememanager.utils.AuthUtils;
import ru.tortador.lab.huaweithememanager.core.utils.PreviewSettings;
import ru.tortador.lab.huaweithememanager.utils.RewardVerifier;
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

public class ThemeInstallActivity extends ThemedActivity {
    Button downloadButton;
    ImageView backButton;

    ThemesGson theme;

    AdLoader adLoader;

    private TextView themeNameView;
    private TextView emuiSupportView;

    private RecyclerView engineRecycler;
    private ImageView moreButton;
    protected FloatingActionButton likeButton;

    /**
     * Like state as last shown; likeClickListener toggles on it. Only setLikedState,
     * setUnlikedState and showLikeState write it.
     */
    private boolean isLiked;

    private ProButtonController premiumHelper;
    private ThemeUpdateManager updateManager;

    /**
     * Raw JSON of the theme from the intent, kept so startDownload can hand it unchanged to
     * Downloader.
     */
    private String clickedItemJson;
    /**
     * Theme title; it names the broadcast actions installReceiver listens for, and its hashCode is
     * the id of the notification that openInstallScroll cancels.
     */
    String fileName;
    private String downloadUrl;

    String TAG_NAME = "ThemeInstall"; // for logging.

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * write-storage request.
     */
    private int permissionRequestCode = 23; //the code(int number),we should bind it to request permission
    private boolean isEmoji           = false;
    /**
     * Set once startDownload runs; openInstallScroll then skips its own ad, because startDownload
     * has already shown one.
     */
    private boolean downloadStarted   = false;
    /**
     * Package-private; this class only reads it, to block a second startDownload and to enable the
     * sheet's cancel action and the long press.
     */
    boolean         isDownloading     = false;
    boolean         useThumbnails     = false;
    /**
     * Becomes true when the update manager reports STATUS_APPLY; it enables the long press and the
     * sheet's delete action.
     */
    boolean         canApply          = false;
    /**
     * Request code for the sign-in activity, matched in onActivityResult.
     */
    private int loginRequestCode = 100;

    /**
     * Built at construction; onResume and onNewIntent register it for this theme's four actions,
     * and onDestroy removes it.
     */
    BroadcastReceiver installReceiver = new DownloadStatusReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details__activitity);
        parseIntent(getIntent());

        themeNameView = findViewById(R.id.txt_theme_name);
        downloadButton = findViewById(R.id.bt_download);
        backButton = findViewById(R.id.igmGobackDetails);
        emuiSupportView = findViewById(R.id.txt_themes_emuiSupport);
        moreButton = findViewById(R.id.theme_details_more);

        likeButton = findViewById(R.id.floatingLike);
        engineRecycler = findViewById(R.id.recycler_engine);
        engineRecycler.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false));

        // actionClickListener is a field initialised at construction, so it is already non-null
        // here; the status listener may later replace the download button's listener with
        // applyClickListener.
        backButton.setOnClickListener(actionClickListener);
        downloadButton.setOnClickListener(actionClickListener);

        updateManager = new ThemeUpdateManager(getApplicationContext());

        // A long press opens the options sheet only while a download runs or the theme can be
        // applied; otherwise it returns false, so the press is not consumed.
        downloadButton.setOnLongClickListener(
                v -> {
                    if (isDownloading || canApply) {
                    showOptionsSheet();
                    return true;
                    }
                    return false;
                }
        );

        // Registered before populateUi calls updateManager.execute. STATUS_UPDATE only relabels
        // the button; STATUS_APPLY also sets canApply and swaps the click listener, so a tap opens
        // the install screen instead of downloading. Any other status leaves the button as
        // populateUi set it.
        updateManager.setStatusListener(
            updateStatus -> {
            ThemesLogger.INSTANCE.logMessage("Theme needs update? -> " + updateStatus);
            if (updateStatus == ThemeStorageHelper.STATUS_UPDATE) {
                downloadButton.setText(getString(R.string.update_theme_available));
            } else if (updateStatus == ThemeStorageHelper.STATUS_APPLY) {
                downloadButton.setText(getString(R.string.apply_theme));
                canApply = true;
                downloadButton.setOnClickListener(applyClickListener);
            }
        });

        moreButton.setOnClickListener(v ->
           showOptionsSheet()
        );

        // Read once here; populateUi uses it to choose thumbnail or full-size preview URLs.
        useThumbnails = PreviewSettings.isThumbnailMode(this);
        // populateUi must run before loadFileSize, because loadFileSize builds its view model from
        // the downloadUrl that populateUi sets.
        populateUi();
        loadFileSize();
        Button buyBtn = findViewById(R.id.goPremBtn);
        premiumHelper = new ProButtonController(this, buyBtn, ProButtonController.DEFAULT_MODE);

        adLoader = new AdLoader(this, AdLoader.AdUnit.create());
    }

    /**
     * Builds a new bottom sheet on each call. Delete is dimmed and disabled unless canApply is
     * set, and cancel unless isDownloading is set; a disabled view ignores taps, so each listener
     * below fires only if its flag was true when the sheet was built.
     */
    private void showOptionsSheet() {
        android.support.design.widget.BottomSheetDialog bottomSheetDialog = new android.support.design.widget.BottomSheetDialog(this);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_long_click, null);

        View sheetCancel = bottomSheetLayout.findViewById(R.id.bottom_sheet_cancel);
        View sheetDelete = bottomSheetLayout.findViewById(R.id.bottom_sheet_remove_theme);

        if (!canApply) {
            sheetDelete.setEnabled(false);
            sheetDelete.setAlpha(0.3F);
        }

        if (!isDownloading) {
            sheetCancel.setEnabled(false);
            sheetCancel.setAlpha(0.3F);
        }

        sheetCancel.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // Cancel dismisses the sheet and asks RewardVerifier to cancel; no flag in this class
            // is reset here.
            RewardVerifier.getInstance().cancel();
        });

        sheetDelete.setOnClickListener(
            v -> {
            Toast.makeText(this, R.string.deleted, Toast.LENGTH_SHORT).show();
            bottomSheetDialog.dismiss();

            // The database work runs on a new thread, off the main thread. The stored record is
            // looked up by theme.folder and passed together with the in-memory theme.
            new Thread( () -> {
                ThemeDatabase themeDatabase = ThemeDatabase.getInstance(getApplicationContext());

                String themeFolderName = theme.folder;

                // Remove the theme using its stored record
                ThemeStorageHelper.deleteTheme(theme, themeDatabase.getThemeDao().getThemeById(themeFolderName), themeDatabase);

                ThemeDatabase.clearInstance();

                // The theme is gone, close this screen
                finish();
            }).start();
        });

        bottomSheetDialog.setContentView(bottomSheetLayout);
        bottomSheetDialog.show();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        populateUi();

        IntentFilter filter = new IntentFilter(fileName + "_InProg");
        filter.addAction(fileName + "_OnError");
        filter.addAction(fileName + "_OnDone");
        filter.addAction(fileName + "_OnCancel");

        LocalBroadcastManager.getInstance(this).registerReceiver(installReceiver, filter);
    }

    /**
     * Deserialises the clickedItem extra with Gson into a ThemesGson, using the type from
     * ThemeTypeToken; isEmoji is false when its extra is absent. Every later step reads theme, so
     * this must run before populateUi.
     */
    private void parseIntent(Intent intent) {
        clickedItemJson = intent.getStringExtra("clickedItem");
        Type tType      = new ThemeTypeToken(this).getType();
        theme           = new Gson().fromJson(clickedItemJson, tType);
        isEmoji         = intent.getBooleanExtra("isEmoji", false);
    }

    private void populateUi() {
        String baseUrl = ThemeUrls.baseUrl;
        int previewHeight = computePreviewHeight();

        // Depending on the settings, we load thumbnails or full-res images
        String[] targets = useThumbnails ? theme.getThumbArray() : theme.getShotsArray();

        BaseViewHolderAdapter recAdapter = new PreviewAdapter(this,this, targets, R.layout.preview_card, previewHeight);

        recAdapter.setOnItemClickListener(previewClickListener);
        engineRecycler.setAdapter(recAdapter);

        themeNameView.setText(theme.title);
        emuiSupportView.setText(getThemeTypeName());
        // Base label; loadFileSize later appends the size to whatever text the button shows at
        // that moment.
        downloadButton.setText(R.string.download_onPreStart);

        // Emoji packs get no like button and their own label, and EmojiFontFixer checks the font
        // on every populateUi call, including after onNewIntent.
        if (isEmoji) {
            likeButton.setVisibility(View.GONE);
            downloadButton.setText(R.string.emoji_down);
            new EmojiFontFixer(this).checkEmojiFont();
        }

        // Setup download
        downloadUrl = baseUrl + theme.getLink();
        // downloadUrl above is ThemeUrls.baseUrl followed by the theme's link; it is both the
        // download source and the target of the file-size query.
        fileName = theme.title;
        // Makes the button clickable again, since startDownload disables it, when a new intent
        // repopulates the screen.
        downloadButton.setClickable(true);

        if (!isEmoji) {
            setupLikeButton();
        }

        // Failures of the update check are only logged and are not rethrown, so populateUi still
        // completes.
        try {
            updateManager.execute(theme);
        } catch (Exception e) {
            ThemesLogger.INSTANCE.logTagged(TAG_NAME, "Error while trying to execute update manager from activity: " + e.toString());
        }
    }

    /**
     * ThemesEngineInstallActivity overrides this to hide the button and skip all like handling.
     */
    protected void setupLikeButton() {
        likeButton.setOnClickListener(likeClickListener);

        // Signed in users get the "like" button once the like state is loaded
        // Users who are not signed in are asked to log in when they tap it
        if (AuthUtils.INSTANCE.isSignedIn()) {
            likeButton.setVisibility(View.GONE);

            // We need to retrieve the firebase UID
            String rawUuid = AuthUtils.INSTANCE.getUser().getUid();
            // An empty UID is replaced by the placeholder EMPTY_UID, so getIsThemeLikedUrl never
            // receives an empty string.
            String uuid = TextUtils.isEmpty(rawUuid) ? "EMPTY_UID" : rawUuid;
            String TARGET_URL = ApiUrls.INSTANCE.getIsThemeLikedUrl(uuid, theme.folder);
            // The view model is keyed by TARGET_URL, so a different user or theme folder gets its
            // own RESTQuick instead of a cached one. The observer ignores null and otherwise shows
            // the button with the server's state.
            RESTQuick restQuick = android.arch.lifecycle.ViewModelProviders.of(this, new RESTQuick.Factory(getApplication(), TARGET_URL)).get(TARGET_URL, RESTQuick.class);
            LiveData<Boolean> liveData = restQuick.getResult();
            liveData.observe(this, isLiked -> {
                if (isLiked != null) {
                    if (isLiked) {
                        likeButton.setVisibility(View.VISIBLE);
                        showLikeState(true);
                    } else {
                        likeButton.setVisibility(View.VISIBLE);
                        showLikeState(false);
                    }
                }
            });
        } else {
            // User is not signed in
            likeButton.setVisibility(View.VISIBLE);
            likeButton.setOnClickListener(v ->
                    new SweetAlertDialog(this)
                            .setTitleText(getString(R.string.log_in))
                            .setContentText(getString(R.string.login_msg))
                            .setCancelText(getString(R.string.EngineShow_leave))
                            .setConfirmText(getString(R.string.EngineShow_cont))
                            .showCancelButton(true)
                            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                            .setConfirmClickListener(sweetAlertDialog -> {
                                Intent authIntent = AuthUtils.INSTANCE.createSignInIntent();
                                startActivityForResult(authIntent, loginRequestCode);
                                sweetAlertDialog.dismissWithAnimation();
                            })
                            .show());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == loginRequestCode) {
            IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // Successfully signed in
                // Create the user in the db
                String rawUuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                String urlCreate = ApiUrls.INSTANCE.getCreateUrl(rawUuid);
                new RESTQuick(getApplication(), urlCreate);
                // We will let the like button change the status of this Button
                likeButton.setOnClickListener(likeClickListener);
                // Marks the theme as liked
                setLikedState();
            }
        }
    }

    /**
     * Toggles on isLiked; only liking shows a toast.
     */
    private View.OnClickListener likeClickListener = view -> {
        if (!isLiked) {
            Toast.makeText(this, R.string.theme_liked, Toast.LENGTH_SHORT).show();
            setLikedState();
        } else {
            setUnlikedState();
        }
    };

    /**
     * Updates the flag and icon at once, then hands the add-like URL to a new RESTQuick that is
     * not kept. It needs a signed-in user, because getCurrentUser() is used without a null check.
     */
    private void setLikedState() {
        isLiked = true;
        likeButton.setImageResource(R.drawable.like_with_fill);
        String rawUuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String url = ApiUrls.INSTANCE.getAddLikeThemeUrl(rawUuid, theme.folder);
        new RESTQuick(getApplication(), url);
    }

    /**
     * Same steps as setLikedState, using the remove-like URL and the empty icon.
     */
    private void setUnlikedState() {
        isLiked = false;
        likeButton.setImageResource(R.drawable.like_no_fill);
        String rawUuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String url = ApiUrls.INSTANCE.getRemoveLikeThemeUrl(rawUuid, theme.folder);
        new RESTQuick(getApplication(), url);
    }

    // Shows the like state the server has, without sending it back
    private void showLikeState(boolean liked) {
        isLiked = liked;
        likeButton.setImageResource(liked ? R.drawable.like_with_fill : R.drawable.like_no_fill);
    }

    /**
     * Depends on the downloadUrl set by populateUi. Each size that is emitted is appended in
     * parentheses to the button's current text: with the label "Download" and the size "12 MB",
     * the button reads "Download (12 MB)".
     */
    protected void loadFileSize() {
        FileSizeViewModel.Factory factory = new FileSizeViewModel.Factory(getApplication(), downloadUrl);
        FileSizeViewModel viewModel = android.arch.lifecycle.ViewModelProviders.of(this, factory).get(FileSizeViewModel.class);
        LiveData<String> sizeLiveData = viewModel.getFileSize();
        sizeLiveData.observe(this, s -> downloadButton.setText(String.format("%s (%s)", downloadButton.getText(), s)));
    }

    /**
     * The status listener puts this on the download button once the theme can be applied.
     */
    View.OnClickListener applyClickListener = v -> openInstallScroll();

    /**
     * Does nothing while isDownloading is set. Otherwise it shows an ad, records downloadStarted,
     * disables the button, starts the Downloader service with the theme JSON, URL, file name and
     * emoji flag as extras, and reports the install to analytics by folder.
     */
    private void startDownload() {
        if(!isDownloading) {
            adLoader.showAd();
            downloadStarted = true;
            downloadButton.setClickable(false);
            downloadButton.setText(getString(R.string.download_start));

            Intent msgIntent = new Intent(this, Downloader.class);
            msgIntent.putExtra("JSON_EXTRA", clickedItemJson);
            msgIntent.putExtra("URL_EXTRA", downloadUrl);
            msgIntent.putExtra("FILEN_EXTRA", fileName);
            msgIntent.putExtra("isEmoji", isEmoji);

            startService(msgIntent);

            AnalyticsTracker.getInstance(getApplicationContext()).trackInstall(theme.folder);
        }
    }

    /**
     * Starts the download at once if write-external-storage is granted; otherwise it requests the
     * permission and onRequestPermissionsResult continues. ThemesEngineInstallActivity overrides
     * this to require the engine app first.
     */
    protected void checkStoragePermission() {
        int hasWriteExternalStoragePermission =
                android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode
            );
        }
    }

    /**
     * Two thirds of the screen height in pixels, truncated: 1920 / 1.5 gives 1280, and 1000 / 1.5
     * = 666.67 gives 666.
     */
    private int computePreviewHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return (int) (displayMetrics.heightPixels / 1.5);
    }

    /**
     * Opens InstallScrollActivity with the emoji key or the theme key, and shows an ad only if no
     * download was started in this activity instance. The cancelled notification id must equal
     * fileName.hashCode() to match.
     */
    final void openInstallScroll() {
        // Remove the notification posted for this theme
        NotificationManagerCompat.from(this).cancel(fileName.hashCode());

        if(isEmoji) {
            startActivity(InstallScrollActivity.Companion.createIntent(ThemeInstallActivity.this, InstallScrollActivity.Companion.getKEY_EMOJI()));
        } else {
            startActivity(InstallScrollActivity.Companion.createIntent(ThemeInstallActivity.this, InstallScrollActivity.Companion.getKEY_THEME()));
        }

        if (!downloadStarted) {
            adLoader.showAd();
        }
    }

    private String getThemeTypeName() {
        return EmuiManager.getSupportText(theme.type);
    }

    /**
     * Built at construction, before onCreate attaches it to the back and download buttons.
     */
    private View.OnClickListener actionClickListener = new ActionClickListener(this);

    /**
     * Attached to each new preview adapter in populateUi.
     */
    private BaseViewHolderAdapter.ItemClickListener previewClickListener = new PreviewClickListener(this);


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                DialogUtils.showPermissionDialog(this, permissionRequestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter(fileName + "_InProg");
        filter.addAction(fileName + "_OnError");
        filter.addAction(fileName + "_OnDone");
        filter.addAction(fileName + "_OnCancel");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(installReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(installReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (premiumHelper != null) {
            premiumHelper.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(installReceiver);
        updateManager.release();
    }
}
