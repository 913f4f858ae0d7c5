/*
 * Makes the share button clickable again once link building finishes, whether or not it succeeded.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import ru.tortador.lab.huaweithememanager.analytics.dialogs.DynamicLinkBuilder

class LinkBuilderListener(private val fragment: DownloadThemeFragment) : DynamicLinkBuilder.LinkBuilderTaskListener {

    override fun onResult(success: Boolean) { fragment.shareButton?.isClickable = true }

}
