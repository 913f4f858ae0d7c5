/*
 * Adapts a plain function to the connection-class listener interface, so each reported change in
 * connection quality is passed straight to that function.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality

internal class ConnectionStateListener(private val function: (ConnectionQuality) -> Any) : ConnectionClassManager.ConnectionClassStateChangeListener {
    override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
        function(bandwidthState)
    }
}
