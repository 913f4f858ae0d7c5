/*
 * Relays DownloadTask progress, errors and completion to InstallEngineActivity: progress text goes
 * on its download button, and errors or success re-enable the button before showing an error
 * dialog or calling onEngineDownloaded.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import ru.tortador.lab.huaweithememanager.Network.DownloadTask;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;

class DownloadCallback implements DownloadTask.Callback {
    final InstallEngineActivity activity;

    DownloadCallback(InstallEngineActivity installEngineActivity) {
        activity = installEngineActivity;
    }

    @Override
    public void onProgress(String str) {
        activity.downloadButton.setText(String.format("%s %s", activity.getString(R.string.download_onUpdate), str));
    }

    @Override
    public void onError(String str) {
        activity.downloadButton.setClickable(true);
        // The button is re-enabled either way, but the dialog is skipped once the activity is
        // finishing; String.valueOf turns a null message into the text "null".
        if (!activity.isFinishing()) {
            DialogUtils.showErrorDialog(activity, String.valueOf(str));
        }
    }

    @Override
    public void onSuccess() {
        activity.downloadButton.setClickable(true);
        activity.onEngineDownloaded();
    }
}
