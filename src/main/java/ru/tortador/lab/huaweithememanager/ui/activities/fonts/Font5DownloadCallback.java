/*
 * Reports a download's progress, failure and completion back to a Font5Helper screen through its
 * install button; either ending makes the button clickable again, and success hands over to the
 * helper's installApk.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import ru.tortador.lab.huaweithememanager.Network.DownloadTask;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;

/**
 * Download callback for {@link Font5Helper}
 */
class Font5DownloadCallback implements DownloadTask.Callback {
    final Font5Helper helper;

    Font5DownloadCallback(Font5Helper helper) {
        this.helper = helper;
    }

    @Override
    public void onProgress(String progress) {
        // Each update replaces the button text with the localized download label followed by the
        // progress string.
        helper.installButton.setText(helper.getString(R.string.download_onUpdate) + " " + progress);
    }

    @Override
    public void onError(String error) {
        helper.installButton.setClickable(true);
        // The error dialog is skipped once the screen is finishing.
        if (!helper.isFinishing())
            DialogUtils.showErrorDialog(helper, String.valueOf(error));
    }

    @Override
    public void onSuccess() {
        helper.installButton.setClickable(true);
        helper.installApk();
    }
}
