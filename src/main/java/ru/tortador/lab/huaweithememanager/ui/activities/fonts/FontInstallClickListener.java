/*
 * Click handler for FontInstallActivity: the get-font button asks for storage permission through
 * requestStoragePermission, the back button closes the activity, and other views are ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.view.View;

/**
 * ClickListener for the FontInstallActivity
 */
class FontInstallClickListener implements View.OnClickListener {
    final FontInstallActivity activity;
    FontInstallClickListener(FontInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.getFontButton) {
            activity.requestStoragePermission();
        } else if (view == activity.backButton) {
            activity.finish();
        }
    }
}
