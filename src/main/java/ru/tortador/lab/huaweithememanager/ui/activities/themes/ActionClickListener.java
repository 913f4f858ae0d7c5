/*
 * One click listener for the install screen: the back button runs the activity's back handling,
 * the download button starts the storage permission check, and other views are ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ThemeInstallActivity activity;

    ActionClickListener(ThemeInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backButton) {
            activity.onBackPressed();
        } else if (v == activity.downloadButton) {
            activity.checkStoragePermission();
        }
    }
}
