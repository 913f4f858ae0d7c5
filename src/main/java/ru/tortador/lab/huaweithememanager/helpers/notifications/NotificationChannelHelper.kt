package ru.tortador.lab.huaweithememanager.helpers.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

/**
 * The notification channel of the download and upload services.
 */
class NotificationChannelHelper private constructor() {

    /** Creates the channel when the system has channels (Android O+) and returns its id. */
    fun createChannel(notificationManager: NotificationManager): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }
        return channelId
    }

    companion object {
        const val channelId = "download_channel"
        private const val channelName = "Downloads"
        private val instance = NotificationChannelHelper()

        @JvmStatic
        fun getInstance(): NotificationChannelHelper = instance
    }
}
