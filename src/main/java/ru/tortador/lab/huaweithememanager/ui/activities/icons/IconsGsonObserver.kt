/*
 * Applies loaded icon pack data to the download screen. It stores the data, shows the title,
 * builds the URL and the download task, then starts loading the size, the preview and the like
 * button. A null emission changes nothing.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.arch.lifecycle.Observer
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.Network.DownloadTask
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls

internal class IconsGsonObserver(
        private val activity: IconDownloadActivity
) : Observer<IconsGson?> {

    override fun onChanged(gson: IconsGson?) {
        gson?.apply {
            activity.iconsGson = this
            activity.titleView?.text = title
            activity.link = link
            // Example: subfolder a, folder b and link c.zip give baseUrl followed by
            // THEMES_EMUI/a/b/c.zip.
            activity.url = ThemeUrls.baseUrl + "THEMES_EMUI/" + subfolder + "/" + folder + "/" + link
            // Built after url and link are assigned, because the task takes both at construction.
            activity.downloadTask = DownloadTask(activity, activity.url, activity.link, activity.downloadCallback)
            activity.loadFileSize()
            activity.loadPreview()
            activity.setupLikeButton()

            activity.darkBgView?.setOnClickListener(activity.previewSelectorListener)
            activity.whiteBgView?.setOnClickListener(activity.previewSelectorListener)
            activity.colourBgView?.setOnClickListener(activity.previewSelectorListener)
        }
    }
}
