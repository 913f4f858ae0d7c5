package ru.tortador.lab.huaweithememanager.core.utils

import android.content.Context
import android.preference.PreferenceManager

/**
 * The data saver switch of the drawer (also turned on by a poor connection).
 */
object DataSaverPrefs {

    private const val dataSaverKey = "data_saver"

    @JvmStatic
    fun isEnabled(context: Context): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(dataSaverKey, false)

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(dataSaverKey, enabled).apply()
    }
}
