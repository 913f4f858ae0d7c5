/*
 * Makes the install activity's share button clickable again when the link builder reports, whether
 * or not it succeeded.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder

class FontsLinkTaskListener(private val activity: FontsDataInstallActivity) : DynamicLinkBuilder.LinkBuilderTaskListener {
    override fun onResult(success: Boolean) {
        activity.shareButton?.isClickable = true
    }

}
