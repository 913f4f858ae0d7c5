/*
 * Reads and writes the night mode flag in the app's default shared preferences, which reads false
 * until it is set.
 */
package ru.tortador.lab.huaweithememanager.utils

import android.content.Context
import android.preference.PreferenceManager

object DeviceUtils {

    private const val nightModeKey = "night_mode"

    @JvmStatic
    fun isNightMode(context: Context): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(nightModeKey, false)

    @JvmStatic
    fun setNightMode(context: Context, enabled: Boolean) {
        // apply writes to disk in the background, but the new value reads back at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(nightModeKey, enabled).apply()
    }
}
