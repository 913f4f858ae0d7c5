/*
 * Appends each emitted string in parentheses to the download button's current text.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.arch.lifecycle.Observer

internal class ProgressTextObserver(
        private val activity: IconDownloadActivity
) : Observer<String?> {

    override fun onChanged(s: String?) {
        activity.downloadButton?.apply {
            val current = activity.downloadButton!!.text
            // Example: Download plus 5 MB gives Download (5 MB). Null gives Download (null), and
            // repeated emissions keep adding.
            text = String.format("%s (%s)", current, s)
        }
    }
}
