package ru.tortador.lab.huaweithememanager.analytics.config

import android.content.Context
import android.content.SharedPreferences
import ru.tortador.lab.huaweithememanager.R

/**
 * Remote-config flags. Their defaults are resources (res/values/config_core.xml); a value fetched from the
 * remote config is stored with put* and wins over the default.
 */
object FeatureConfig {

    private const val prefsName = "FeatureConfig"
    private const val rewardedThemes = "rewarded_themes_enabled"
    private const val wallpapersQuery = "home_wallpapers_query"

    @JvmStatic
    fun rewardedThemesKey(): String = rewardedThemes

    @JvmStatic
    fun wallpapersQueryKey(): String = wallpapersQuery

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        val context = appContext()
        val stored = prefs(context)
        if (stored.contains(key)) return stored.getBoolean(key, false)
        val id = context.resources.getIdentifier(key, "bool", context.packageName)
        return id != 0 && context.resources.getBoolean(id)
    }

    @JvmStatic
    fun getString(key: String): String {
        val context = appContext()
        val stored = prefs(context)
        if (stored.contains(key)) return stored.getString(key, "") ?: ""
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else ""
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs(appContext()).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs(appContext()).edit().putString(key, value).apply()
    }

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /** The running application (the flags are read from places that hold no Context). */
    internal fun appContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    /** Keeps R.bool/R.string of the defaults referenced, so aapt's R always has them. */
    @Suppress("unused")
    private val defaults = intArrayOf(R.bool.rewarded_themes_enabled, R.string.home_wallpapers_query,
            R.bool.wall_pack_active, R.bool.wall_pack_available)
}
