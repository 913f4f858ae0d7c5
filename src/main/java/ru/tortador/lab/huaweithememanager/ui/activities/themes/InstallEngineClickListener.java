/*
 * Routes taps on InstallEngineActivity's info, download and back buttons, matched by view
 * identity, to showInfo, startEngineDownload or finish; taps on any other view do nothing.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.view.View;

class InstallEngineClickListener implements View.OnClickListener {
    final InstallEngineActivity activity;

    InstallEngineClickListener(InstallEngineActivity installEngineActivity) {
        activity = installEngineActivity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.infoButton) {
            activity.showInfo();
        } else if (v == activity.downloadButton) {
            activity.startEngineDownload();
        } else if (v == activity.backButton) {
            activity.finish();
        }
    }
}
