package ru.tortador.lab.huaweithememanager.utils

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson

/**
 * The system's default font as a pseudo theme (folder "000"), which FontInstallActivity downloads and applies
 * to get the stock font back. Its files live on the CDN next to the catalogs.
 */
object CurrentTheme {

    const val defaultFolder = "000"
    private const val defaultTitle = "Default"
    /**
     * Paths relative to the CDN base, in the same catalogue folder as the theme lists.
     */
    private const val defaultLink = "THEMES_EMUI/Production-v60/Default-Font.hwt"
    private const val defaultScreen = "THEMES_EMUI/Production-v60/Default-Font.jpg"

    @JvmStatic
    fun getDefaultFont(): ThemesGson {
        // Without a stored row, the file name falls back to the title, so the file is looked for
        // as Default.hwt.
        val theme = ThemesGson(defaultTitle, defaultTitle)
        theme.folder = defaultFolder
        theme.type = "EMUI5"
        theme.link = defaultLink
        theme.screen = defaultScreen
        return theme
    }
}
