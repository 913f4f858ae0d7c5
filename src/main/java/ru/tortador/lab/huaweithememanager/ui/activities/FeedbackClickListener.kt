/*
 * Handles the accept button of the bottom sheet dialog: it sets HAS_RATE_OK to the true string and
 * logs BOTTOM_RATE_OK. It then opens the feedback screen, closes the sheet, and finally stores in
 * DialogPrefs that feedback was given.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.support.design.widget.BottomSheetDialog
import android.view.View
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.utils.DialogPrefs
import ru.tortador.lab.huaweithememanager.ui.activities.community.FeedBackActivity

internal class FeedbackClickListener(private val activity: ThemesActivity, private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_RATE_OK, AnalyticsKeys.TRUE_STRING)
        Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.BOTTOM_RATE_OK)
        activity.openActivity(FeedBackActivity::class.java)
        dialog.dismiss()
        DialogPrefs.setFeedbackGiven(activity, true)
    }

}
