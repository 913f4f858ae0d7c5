package ru.tortador.lab.huaweithememanager.core.utils

import android.content.Context

/**
 * Previews show the small thumbnails instead of the full screenshots while the data saver is on.
 */
object PreviewSettings {

    @JvmStatic
    fun isThumbnailMode(context: Context): Boolean = DataSaverPrefs.isEnabled(context)
}
