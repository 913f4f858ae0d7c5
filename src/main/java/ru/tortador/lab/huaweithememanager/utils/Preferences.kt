/*
 * Wraps one private SharedPreferences file with int get and put, where a missing key reads as 0.
 */
package ru.tortador.lab.huaweithememanager.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own small key-value store (counters and the like).
 */
class Preferences private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    companion object {
        private const val prefsName = "ThemesManagerPrefs"

        @JvmStatic
        fun getInstance(context: Context): Preferences = Preferences(context.applicationContext ?: context)
    }
}
