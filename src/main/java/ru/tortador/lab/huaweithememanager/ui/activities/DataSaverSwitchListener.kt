/*
 * Stores the data saver switch state on every toggle, programmatic ones included. It also sets the
 * HAS_OPEN_DATA_SAVER analytics user property to true whether the switch went on or off.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.widget.CompoundButton
import ru.tortador.lab.huaweithememanager.analytics.Analytics
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys
import ru.tortador.lab.huaweithememanager.core.utils.DataSaverPrefs

internal class DataSaverSwitchListener(private val activity: ThemesActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        DataSaverPrefs.setEnabled(activity, isChecked)
        Analytics.getInstance(activity.applicationContext).setUserProperty(AnalyticsKeys.HAS_OPEN_DATA_SAVER, AnalyticsKeys.TRUE_STRING)
    }
}
