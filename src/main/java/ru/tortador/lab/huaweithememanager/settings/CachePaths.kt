/*
 * Builds every cache directory path by appending a fixed subfolder name to the root path from the
 * EmuiManager singleton, so all of these paths follow that root when it changes.
 */
package ru.tortador.lab.huaweithememanager.settings

object CachePaths {

    fun getCachePath(): String {
        return EmuiManager.getInstance().getRootPath() + "/cache"
    }

    fun getIconPackEditorPath(): String {
        return getCachePath() + "/IconPackEditor"
    }

    fun getSettingsIconsPath(): String {
        return getCachePath() + "/SettingsIcons"
    }

    fun getHwtCachePath(): String {
        return getCachePath() + "/HWT_Cache"
    }

    fun getNavBarEditorPath(): String {
        return getCachePath() + "/NavBar_Editor"
    }

    /**
     * The fonts and preview folders sit one level deeper, inside the font generator folder; for a
     * root R this gives R/cache/FontGenerator/fonts.
     */
    fun getFontsPath(): String {
        return getFontGeneratorPath() + "/fonts"
    }

    fun getPreviewPath(): String {
        return getFontGeneratorPath() + "/preview"
    }

    fun getFontGeneratorPath(): String {
        return getCachePath() + "/FontGenerator"
    }
}
