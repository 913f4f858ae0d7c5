/*
 * Holds WallFinity helper state. It keeps a display counter in private SharedPreferences, reports
 * the WallPack active and available flags from WallPackPrefs, and checks whether the WallFinity
 * package is installed. The link URLs can be read from outside but only set inside this object.
 * The counter keeps its value across launches because it lives in preferences, not in memory.
 */
package ru.tortador.lab.huaweithememanager.utils

import android.content.Context
import android.content.pm.PackageManager
import ru.tortador.lab.huaweithememanager.analytics.config.WallPackPrefs

object WallFinityUtils {
    private var wallFinityPackage = "com.example.wallfinity"
    var wallLinkUrl = "https://links.example/wallfinity"
        private set
    var wallWallpaperLinkUrl = "https://links.example/wallfinity_wall"
        private set

    private val showCountKey = "wf_wall_show"
    private val prefsName = "WallFinityUtils"

    val isWallPackActive: Boolean
        get() = WallPackPrefs.isSet(WallPackPrefs.getActiveKey())

    val isWallPackAvailable: Boolean
        get() = WallPackPrefs.isSet(WallPackPrefs.getAvailableKey())

    /**
     * Reads the stored count (0 if it was never written) and stores one more, so the first call
     * stores 1. apply() updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    fun incrementShowCount(context: Context) {
        val showCount = getShowCount(context)

        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt(showCountKey, showCount + 1)
        editor.apply()
    }

    fun getShowCount(context: Context): Int {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        return prefs.getInt(showCountKey, 0)
    }

    fun isWallPackInstalled(packageManager: PackageManager): Boolean {
        return try {
            // Only used to test for presence: a successful lookup means installed, and any
            // exception, such as the package not being found, means not installed.
            packageManager.getPackageInfo(wallFinityPackage, 0)
            true
        } catch (e: Exception) {
            false
        }

    }

}
