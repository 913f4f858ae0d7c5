package ru.tortador.lab.huaweithememanager.analytics.config

/**
 * Remote-config flags of the WallFinity wallpaper-pack promotion (defaults in res/values/config_core.xml).
 */
object WallPackPrefs {

    private const val activeKey = "wall_pack_active"
    private const val availableKey = "wall_pack_available"

    @JvmStatic
    fun getActiveKey(): String = activeKey

    @JvmStatic
    fun getAvailableKey(): String = availableKey

    @JvmStatic
    fun isSet(key: String): Boolean = FeatureConfig.getBoolean(key)
}
