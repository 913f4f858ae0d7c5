package ru.tortador.lab.huaweithememanager.ui.activities

import com.facebook.network.connectionclass.ConnectionQuality as d_2
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ConnectionQualityCallback(val activity: ThemesActivity) : (d_2) -> Unit {

    override fun invoke(bandwidthState: d_2) {
        ThemesLogger.logTagged("ConnectionQuality", "Connection is " + bandwidthState)
        try {
            activity.runOnUiThread(ConnectionQualityRunnable(this, bandwidthState))
        } catch (e: Exception) {
            ThemesLogger.logTagged("ConnectionQuality", "There was en error, running on UI Thread, Error: $e")
        }

    }
}
