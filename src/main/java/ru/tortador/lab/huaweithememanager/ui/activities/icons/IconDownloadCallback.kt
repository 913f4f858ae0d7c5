/*
 * Drives the icon screen's download button from DownloadTask. Progress rewrites its label. An
 * error re-enables it and shows an error dialog. Success records a statistic, relabels the button
 * and points its click at the install flow.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import ru.tortador.lab.huaweithememanager.Network.DownloadTask
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.DialogUtils

/**
 * the icon download callback.
 */
class IconDownloadCallback(
        private val activity: IconDownloadActivity
) : DownloadTask.Callback {

    override fun onProgress(progress: String) {
        activity.downloadButton?.apply {
            // Example: a progress of 42% gives the download_onUpdate text, a space, then 42%.
            text = String.format("%s %s", activity.getString(R.string.download_onUpdate), progress)
        }
    }

    override fun onError(errorCode: String) {
        activity.downloadButton?.isClickable = true
        if (!activity.isFinishing) {
            DialogUtils.showErrorDialog(activity, errorCode)
        }
    }

    override fun onSuccess() {
        // iconsGson must already be set, as IconsGsonObserver does before it creates the task, or
        // the !! throws; a null folder is sent as an empty string.
        RestStatistic.sendStat(activity.iconsGson!!.folder ?: "", RestStatistic.iconDownloadKey, RestStatistic.typeCodeZero)
        activity.downloadButton?.isClickable = true
        activity.downloadButton?.text = activity.getString(R.string.download_onSuccess_Icon)
        // Replaces the download handler, so a further tap opens installation instead of
        // downloading again.
        activity.downloadButton?.setOnClickListener(activity.applyClickListener)
        activity.openInstallScroll()
    }
}
