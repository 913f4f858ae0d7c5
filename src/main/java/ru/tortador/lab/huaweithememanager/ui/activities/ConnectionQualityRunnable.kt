/*
 * Applies one connection quality reading to the data saver setting on the UI thread. A POOR
 * reading turns the switch on and stores the preference as enabled. Any other reading acts only
 * while the stored preference is already off, so a data saver the user turned on stays on. Nothing
 * happens until the activity has created its switch.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import com.facebook.network.connectionclass.ConnectionQuality
import ru.tortador.lab.huaweithememanager.core.utils.DataSaverPrefs
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ConnectionQualityRunnable(private val callback: ConnectionQualityCallback, private val state: ConnectionQuality) : Runnable {

    override fun run() {
        try {
            if (state == ConnectionQuality.POOR) {
                val dataSaverSwitch = callback.activity.dataSaverSwitch
                if (dataSaverSwitch != null) {
                    ThemesLogger.logTagged("ConnectionQuality",
                            "Poor connection is detected, switch on the Data Save: r$state")
                    // Changing isChecked also fires DataSaverSwitchListener when the state
                    // actually changes, which stores the preference again and sets the analytics
                    // property.
                    callback.activity.dataSaverSwitch?.isChecked = true
                    DataSaverPrefs.setEnabled(callback.activity, true)
                }
            } else if (callback.activity.dataSaverSwitch != null && !DataSaverPrefs.isEnabled(callback.activity)) {
                ThemesLogger.logTagged("ConnectionQuality",
                        "$state connection is detected, Data Saver is off")
                callback.activity.dataSaverSwitch?.isChecked = false
                DataSaverPrefs.setEnabled(callback.activity, false)
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged("ConnectionQuality", "There was en error, setting Data Saver, Error: $e")
        }

    }
}
