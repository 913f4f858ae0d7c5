package ru.tortador.lab.huaweithememanager.ui.activities

import android.support.design.widget.BottomSheetDialog
import android.view.View
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys

internal class DismissClickListener(private val activity: ThemesActivity, private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        Analytics.getInstance(activity.applicationContext).logEvent(AnalyticsKeys.Events.bottomRateReject)
        Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.Events.hasRateOk, AnalyticsKeys.Events.falseString)
        dialog.dismiss()
    }
}
