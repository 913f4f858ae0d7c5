/*
 * Re-enables the share button once the link build reports back, whether or not it completed.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder

class LinkBuilderListener(private val activity: CategoriesActivity): DynamicLinkBuilder.LinkBuilderTaskListener {

    override fun onResult(complete: Boolean) {
        activity.shareButton?.isClickable = true
    }
}
