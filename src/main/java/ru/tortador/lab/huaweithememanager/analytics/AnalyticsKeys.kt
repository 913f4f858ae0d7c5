/*
 * Fixed string values grouped by app area: action names for themes, fonts, wallpapers, icons,
 * emoji, the editor, the menu and rating, then a set of has_ keys, plus the text forms of true and
 * false. Only the string values matter to anything that reads them; the constant names are just
 * handles, and several values are shortened relative to their names. Every entry is a val rather
 * than a const, so each is read from the object at run time.
 */
package ru.tortador.lab.huaweithememanager.analytics

object AnalyticsKeys {
    /**
     * Boolean.toString yields "true" here and "false" below. The setters are private and nothing
     * in this object calls them, so both keep these values.
     */
    var TRUE_STRING: String = true.toString()
        private set
    var FALSE_STRING: String = false.toString()
        private set

    val PRO_PROMO_CLICK: String = "pro_promo_click"

    // Themes
    val THEME_OPEN: String = "theme_open"
    /**
     * The value is theme_dwn, not theme_download, and THEME_CANCEL_DOWNLOAD likewise ends in dwn.
     */
    val THEME_DOWNLOAD: String = "theme_dwn"
    val THEME_MORE_INFO: String = "theme_more_info"
    val THEME_LIKE: String = "theme_like"
    val THEME_SHARE: String = "theme_share"
    val THEME_PREVIEW_FULL_SCREEN: String = "theme_preview_full_screen"
    val THEME_DEV_INFO: String = "theme_dev_info"
    val THEME_CANCEL_DOWNLOAD: String = "theme_cancel_dwn"
    val THEME_DELETE_FROM_DEVICE: String = "theme_delete_from_device"
    val THEME_EMAIL_DEV: String = "theme_email_dev"

    // Fonts
    val FONT_DOWNLOAD: String = "font_download"
    val FONT_SHARE: String = "font_share"
    val FONT_OPEN_PAGE: String = "font_open_page"
    val FONT_OPEN: String = "font_open"
    val FONT_OPEN_ENABLE_FONT: String = "font_open_enable_font"
    val FONT_CHANGE_LANGUAGE: String = "font_change_language"
    val FONT_OPEN_FONT_GENERATOR: String = "font_open_font_generator"
    val FONT_OPEN_LEGACY_FONTS: String = "font_open_legacy_fonts"
    val FONT_OPEN_DEFAULT_FONT: String = "font_open_default_font"

    // Wallpapers
    val WALLPAPER_OPEN_PAGE: String = "wallpaper_open_page"
    val WALLPAPER_OPEN: String = "wallpaper_open"

    // Icons
    val ICONS_OPEN_PAGE: String = "icons_open_page"
    val ICONS_OPEN: String = "icons_open"
    val ICONS_SHARED: String = "icons_shared"

    //Emoji
    val EMOJI_OPEN: String = "emoji_open"
    val EMOJI_OPEN_PAGE: String = "emoji_open_page"

    //Editor
    val EDITOR_OPEN_PAGE: String = "ediotor_open_page"

    //Menu
    val MENU_OPEN_MY_PROFILE: String = "menu_open_my_profile"
    val MENU_OPEN_HW_THEME_MENU: String = "menu_open_hw_theme_menu"
    val MENU_OPEN_CHECK_UPDATES: String = "menu_open_check_updates"
    val MENU_OPEN_GOOGLE_PLUS: String = "menu_open_google_plus"
    val MENU_OPEN_ABOUT_APP: String = "menu_open_about_app"

    /**
     * Holds exactly the same string as MENU_OPEN_ABOUT_APP, so anything comparing or recording the
     * values cannot tell the two apart.
     */
    val MENU_OPEN_ABOUT_APP_ALT: String = "menu_open_about_app"

    // Rating
    val BOTTOM_RATE_OK: String = "bottom_rate_ok"
    val BOTTOM_RATE_REJECT: String = "bottom_rate_reject"
    val RATE_TO_GOOGLE: String = "rate_to_google"

    /**
     * Most has_ keys mirror an action key above, e.g. THEME_OPEN (theme_open) pairs with
     * has_open_theme. has_open_upload_theme, has_open_night and has_open_data_saver have no action
     * key in this object.
     */
    val HAS_OPEN_THEME: String = "has_open_theme"
    val HAS_DOWNLOAD_THEME: String = "has_download_theme"
    val HAS_THEME_MORE_INFO: String = "has_theme_more_info"
    val HAS_THEME_LIKE: String = "has_theme_like"
    val HAS_OPEN_FONT_PAGE: String = "has_open_font_page"
    val HAS_OPEN_FONT: String = "has_open_font"
    val HAS_OPEN_ENABLE_FONT: String = "has_open_enable_font"
    val HAS_OPEN_FONT_GENERATOR: String = "has_open_font_generator"
    val HAS_OPEN_LEGACY_FONTS: String = "has_open_legacy_fonts"
    val HAS_OPEN_DEFAULT_FONT: String = "has_open_default_font"
    val HAS_OPEN_WALL_PAGE: String = "has_open_wall_page"
    val HAS_OPEN_WALLPAPER: String = "has_open_wallpaper"
    val HAS_OPEN_ICONS_PAGE: String = "has_open_icons_page"
    val HAS_OPEN_ICON: String = "has_open_icon"
    val HAS_OPEN_EMOJI: String = "has_open_emoji"
    val HAS_OPEN_EMOJI_PAGE: String = "has_open_emoji_page"
    val HAS_OPEN_EDITOR_PAGE: String = "has_open_editor_page"
    val HAS_OPEN_MY_PROFILE: String = "has_open_my_profile"
    val HAS_OPEN_HW_THEME_MENU: String = "has_open_hw_theme_menu"
    val HAS_OPEN_CHECK_UPDATES: String = "has_open_check_updates"
    val HAS_OPEN_UPLOAD_THEME: String = "has_open_upload_theme"
    val HAS_OPEN_GOOGLE_PLUS: String = "has_open_google_plus"
    val HAS_OPEN_NIGHT: String = "has_open_night"
    val HAS_OPEN_DATA_SAVER: String = "has_open_data_saver"
    val HAS_OPEN_ABOUT_APP: String = "has_open_about_app"
    val HAS_RATE_OK: String = "has_rate_ok"
}
