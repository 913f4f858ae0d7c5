package ru.tortador.lab.huaweithememanager.ui.activities

import com.facebook.network.connectionclass.ConnectionQuality as d_2
import ru.tortador.lab.huaweithememanager.core.utils.DataSaverPrefs
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ConnectionQualityRunnable(private val activity: ConnectionQualityCallback, private val state: d_2) : Runnable {

    override fun run() {
        try {
            if (state == d_2.POOR) {
                val dataSaverSwitch = activity.activity.dataSaverSwitch
                if (dataSaverSwitch != null) {
                    ThemesLogger.logTagged("ConnectionQuality",
                            "Poor connection is detected, switch on the Data Save: r$state")
                    activity.activity.dataSaverSwitch?.isChecked = true
                    DataSaverPrefs.setEnabled(activity.activity, true)
                }
            } else if (activity.activity.dataSaverSwitch != null && !DataSaverPrefs.isEnabled(activity.activity)) {
                ThemesLogger.logTagged("ConnectionQuality",
                        "$state connection is detected, Data Saver is off")
                activity.activity.dataSaverSwitch?.isChecked = false
                DataSaverPrefs.setEnabled(activity.activity, false)
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged("ConnectionQuality", "There was en error, setting Data Saver, Error: $e")
        }

    }
}
