/*
 * Handles the reject button of the bottom sheet dialog: it logs the BOTTOM_RATE_REJECT event, sets
 * the HAS_RATE_OK user property to the false string, and then closes the sheet.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.support.design.widget.BottomSheetDialog
import android.view.View
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys

internal class DismissClickListener(private val activity: ThemesActivity, private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.BOTTOM_RATE_REJECT)
        Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_RATE_OK, AnalyticsKeys.FALSE_STRING)
        dialog.dismiss()
    }
}
