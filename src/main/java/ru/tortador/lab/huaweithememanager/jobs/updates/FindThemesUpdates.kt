package ru.tortador.lab.huaweithememanager.jobs.updates

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import java.util.concurrent.TimeUnit
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.TaskRunner
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase
import ru.tortador.lab.huaweithememanager.helpers.notifications.NotificationChannelHelper
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * The background check for theme updates that ThemesActivity starts: the downloaded themes the server has a
 * newer version of are shown in a notification that opens the updates screen (the drawer's "check updates").
 */
object FindThemesUpdates {

    private const val TAG = "FindThemesUpdates"
    private const val notificationId = 7301
    /** The drawer's updates screen (UpdateThemeActivity) */
    private const val updatesActivity = "ru.tortador.lab.huaweithememanager.ui.activities.themes.UpdateThemeActivity"

    private const val prefsName = "FindThemesUpdates"
    private const val lastCheckKey = "last_check"
    private val checkInterval = TimeUnit.DAYS.toMillis(1)

    /** Starts the check when the last one is a day old; ThemesActivity calls this each time it is created. */
    @JvmStatic
    fun schedule() {
        val context = appContext()
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        if (now - prefs.getLong(lastCheckKey, 0L) < checkInterval) return
        prefs.edit().putLong(lastCheckKey, now).apply()
        TaskRunner.execute { findUpdates(context) }
    }

    /** Runs the check: the themes with updates, also notified when there are any. */
    internal fun findUpdates(context: Context): List<ThemesGson> {
        val database = ThemeDatabase.getInstance(context)
        val updates = ThemeStorageHelper.getInstance().findUpdates(database, ThemeStorageHelper.TYPE_UPDATES)
        ThemesLogger.logTagged(TAG, "Themes with updates: ${updates.size}")
        if (updates.isNotEmpty()) notifyUpdates(context, updates)
        return updates
    }

    private fun notifyUpdates(context: Context, updates: List<ThemesGson>) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannelHelper.getInstance().createChannel(notificationManager)
        val intent = Intent().setClassName(context, updatesActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_cloud_download_black_24dp)
                .setContentTitle(context.getString(R.string.theme_updates_title))
                .setContentText(updates.joinToString(", ") { it.title })
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build()
        notificationManager.notify(notificationId, notification)
    }

    /** The running application: ThemesActivity schedules the check without a Context. */
    private fun appContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
