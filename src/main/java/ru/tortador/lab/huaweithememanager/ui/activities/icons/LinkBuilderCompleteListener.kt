/*
 * Re-enables the share button when dynamic link building finishes, whether the result is true or
 * false.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder

class LinkBuilderCompleteListener(
        private val activity: IconDownloadActivity
) : DynamicLinkBuilder.LinkBuilderTaskListener {

    override fun onResult(result: Boolean) {
        activity.shareButton?.isClickable = true
    }
}
