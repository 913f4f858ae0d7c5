/*
 * Handles a tap on the like button by branching on the activity's liked flag. It pairs a like or
 * unlike call with a statistic keyed by the icon pack's folder.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.view.View

import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic

internal class LikeClickAction(
        private val activity: IconDownloadActivity
) {

    fun handleClick(view: View) {
        // True sends type code zero, shows the snackbar and likes. Otherwise it unlikes, then
        // sends type code one.
        if (activity.liked) {
            RestStatistic.sendStat(activity.iconsGson!!.folder ?: "", RestStatistic.iconLikesKey, RestStatistic.typeCodeZero)
            activity.showAddedToFavSnackbar()
            activity.likeTheme()
        } else {
            activity.unlikeTheme()
            RestStatistic.sendStat(activity.iconsGson!!.folder ?: "", RestStatistic.iconLikesKey, RestStatistic.typeCodeOne)
        }
    }
}
