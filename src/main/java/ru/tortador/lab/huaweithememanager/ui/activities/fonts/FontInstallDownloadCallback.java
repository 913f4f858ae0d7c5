/*
 * Feeds download progress and outcome back to FontInstallActivity through its get-font button;
 * success relabels the button and replaces its click listener with the activity's
 * applyClickListener, so the next tap goes to that listener.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import ru.tortador.lab.huaweithememanager.Network.DownloadTask;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;

/**
 * Download callback for the {@link FontInstallActivity}
 */
class FontInstallDownloadCallback implements DownloadTask.Callback {
    final FontInstallActivity activity;

    FontInstallDownloadCallback(FontInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(String progress) {
        activity.getFontButton.setText(activity.getString(R.string.download_onUpdate) + " " + progress);
    }

    @Override
    public void onError(String error) {
        // The button is re-enabled on both error and success; the error dialog is skipped once the
        // activity is finishing.
        activity.getFontButton.setEnabled(true);
        if (!activity.isFinishing())
            DialogUtils.showErrorDialog(activity, error);
    }

    @Override
    public void onSuccess() {
        activity.getFontButton.setEnabled(true);
        activity.getFontButton.setText(activity.getString(R.string.download_onSuccess_Font));
        activity.getFontButton.setOnClickListener(activity.applyClickListener);
    }
}
