/*
 * Switches the icon preview background. The tapped dark, white or colour view gets the done icon,
 * its filter becomes the colour mode, and the preview reloads.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.view.View

import ru.tortador.lab.huaweithememanager.fragments.base.icons.IconsFragment

internal class PreviewSelectorClickListener(
        private val activity: IconDownloadActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Called before the new mark is set below.
        activity.clearPreviews()

        // Mark the chosen background and pick its colour mode
        val filter: Int = when (view) {
            // A view that matches none of the three sets no mark and falls back to FILTER_DARK.
            activity.darkBgView -> {
                activity.darkBgView?.setImageResource(activity.getDoneIconResId())
                IconsFragment.FILTER_DARK
            }
            activity.whiteBgView -> {
                activity.whiteBgView?.setImageResource(activity.getDoneIconResId())
                IconsFragment.FILTER_WHITE
            }
            activity.colourBgView -> {
                activity.colourBgView?.setImageResource(activity.getDoneIconResId())
                IconsFragment.FILTER_COLOUR
            }
            else -> IconsFragment.FILTER_DARK
        }

        // The colour mode is set before loadPreview is called.
        activity.updateColourMode(filter)
        activity.loadPreview()
    }
}
