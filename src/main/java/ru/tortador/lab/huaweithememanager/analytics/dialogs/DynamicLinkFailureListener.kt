/*
 * Logs failures of the lookup started by DynamicLinksOpener.openIntent under the opener's tag;
 * nothing is opened afterwards.
 */
package ru.tortador.lab.huaweithememanager.analytics.dialogs

import com.google.android.gms.tasks.OnFailureListener
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

object DynamicLinkFailureListener : OnFailureListener {
    override fun onFailure(it: Exception) {
        ThemesLogger.logTagged(DynamicLinksOpener.TAG, "There was an error getting a dynamic link: $it")
    }
}
