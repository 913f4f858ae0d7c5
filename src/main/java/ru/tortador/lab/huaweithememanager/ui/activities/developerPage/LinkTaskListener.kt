/*
 * Makes the developer page's share button clickable again once the link builder reports, whether
 * or not the link is ready.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.developerPage

import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder

class LinkTaskListener(private val activity: DeveloperActivity) : DynamicLinkBuilder.LinkBuilderTaskListener {
    override fun onResult(ready: Boolean) {
        activity.getShareButton()?.isClickable = true
    }

}
