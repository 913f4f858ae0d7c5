/*
 * A theme screen that requires the themes engine app before any download. If the engine package is
 * installed, the base permission check and download run unchanged. Otherwise a warning dialog
 * offers to leave, which finishes the screen, or to open InstallEngineActivity for a result. A
 * RESULT_OK result reruns the check. The like button is always hidden.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class ThemesEngineInstallActivity extends ThemeInstallActivity {
    /**
     * Request code used when launching InstallEngineActivity.
     */
    private int engineInstallRequestCode = 752;
    private SweetAlertDialog engineDialog;
    private String TAG_ENGINE = "ThemesEngineInstallActivity";

    @Override
    protected void checkStoragePermission() {
        if (isEngineInstalled()) {
            super.checkStoragePermission();
        } else {
            // Kept in a field, and a new dialog is built each time the engine is missing.
            engineDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            engineDialog.setTitleText(getString(R.string.EngineInstall_titile));
            engineDialog.setContentText(getString(R.string.EngineShow_msg));
            engineDialog.setCancelText(getString(R.string.EngineShow_leave));
            engineDialog.setConfirmText(getString(R.string.EngineShow_cont));
            engineDialog.showCancelButton(true);
            engineDialog.setCancelClickListener(v -> {
                v.dismissWithAnimation();
                finish();
            });
            engineDialog.setConfirmClickListener(v -> {
                v.dismissWithAnimation();
                startActivityForResult(new Intent(this, InstallEngineActivity.class), engineInstallRequestCode);
            });
            engineDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After super handles the sign-in request, only resultCode decides what happens: RESULT_OK
        // runs checkStoragePermission again, which goes on to the download once the engine is
        // found; the other results are only logged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            ThemesLogger.INSTANCE.logTagged(TAG_ENGINE, "onActivityResult() -> RESULT_OK");
            checkStoragePermission();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ThemesLogger.INSTANCE.logTagged(TAG_ENGINE, "onActivityResult() -> RESULT_CANCELED");
        } else {
            ThemesLogger.INSTANCE.logTagged(TAG_ENGINE, "onActivityResult() -> Install Failed!");
        }
    }

    @Override
    protected void setupLikeButton() {
        likeButton.setVisibility(View.GONE);
    }

    // The themes engine is the "com.ibimuyu.lockscreen" package
    private boolean isEngineInstalled() {
         PackageManager packageManager = this.getPackageManager();
         try {
             // getApplicationInfo throws NameNotFoundException when the package is absent, and
             // that exception is the "not installed" answer.
             packageManager.getApplicationInfo("com.ibimuyu.lockscreen", 0);
             return true;
         } catch (PackageManager.NameNotFoundException e) {
             return false;
         }
    }


}
