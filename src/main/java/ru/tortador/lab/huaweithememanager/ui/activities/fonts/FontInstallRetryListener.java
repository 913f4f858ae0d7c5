package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.view.View;

/**
 * RetryListener for the FontInstallActivity
 */
class FontInstallRetryListener implements View.OnClickListener {
    final FontInstallActivity activity;
    FontInstallRetryListener(FontInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.getFontButton) {
            activity.openInstallScreen();
        }
    }
}
