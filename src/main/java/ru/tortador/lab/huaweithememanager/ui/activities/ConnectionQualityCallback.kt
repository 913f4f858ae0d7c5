/*
 * Receives connection quality updates as a Kotlin function, logs each one, and posts a
 * ConnectionQualityRunnable to the activity's UI thread so that only that thread touches the data
 * saver switch.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import com.facebook.network.connectionclass.ConnectionQuality
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ConnectionQualityCallback(val activity: ThemesActivity) : (ConnectionQuality) -> Unit {

    override fun invoke(bandwidthState: ConnectionQuality) {
        ThemesLogger.logTagged("ConnectionQuality", "Connection is " + bandwidthState)
        try {
            // A failure while posting is logged and swallowed, so the caller never sees it.
            activity.runOnUiThread(ConnectionQualityRunnable(this, bandwidthState))
        } catch (e: Exception) {
            ThemesLogger.logTagged("ConnectionQuality", "There was en error, running on UI Thread, Error: $e")
        }

    }
}
