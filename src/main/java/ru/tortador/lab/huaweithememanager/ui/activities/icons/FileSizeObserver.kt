package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.arch.lifecycle.Observer

internal class FileSizeObserver(
        private val activity: IconDownloadActivity
) : Observer<String?> {

    override fun onChanged(s: String?) {
        // A null size leaves the last shown text in place.
        s?.let {
            activity.fileSizeView?.text = it
        }
    }
}
