/*
 * Click handler for FontInstallActivity whose only action is calling openInstallScreen when the
 * get-font button is the clicked view; other views are ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.view.View;

/**
 * The install steps' listener for the FontInstallActivity's downloaded font
 */
class FontInstallApplyListener implements View.OnClickListener {
    final FontInstallActivity activity;
    FontInstallApplyListener(FontInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.getFontButton) {
            activity.openInstallScreen();
        }
    }
}
