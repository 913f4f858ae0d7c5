package ru.tortador.lab.huaweithememanager.analytics

/**
 * The analytics keys under the camel-case names the screens use (AnalyticsKeys.x, AnalyticsKeys.Events.x,
 * AnalyticsKeys.INSTANCE.getX() from Java).
 */
interface AnalyticsKeyNames {
    val trueString: String get() = AnalyticsKeys.TRUE_STRING
    val falseString: String get() = AnalyticsKeys.FALSE_STRING
    val eventValue: String get() = AnalyticsKeys.TRUE_STRING
    val pagerOpenEvent: String get() = AnalyticsKeys.HAS_OPEN_FONT_PAGE
    val themeEmailDev: String get() = AnalyticsKeys.THEME_EMAIL_DEV
    val themeDownload: String get() = AnalyticsKeys.THEME_DOWNLOAD
    val themeDevInfo: String get() = AnalyticsKeys.THEME_DEV_INFO
    val themeDeleteFromDevice: String get() = AnalyticsKeys.THEME_DELETE_FROM_DEVICE
    val themeCancelDownload: String get() = AnalyticsKeys.THEME_CANCEL_DOWNLOAD
    val iconsShared: String get() = AnalyticsKeys.ICONS_SHARED
    val iconsOpen: String get() = AnalyticsKeys.ICONS_OPEN
    val hasOpenIcon: String get() = AnalyticsKeys.HAS_OPEN_ICON
    val hasOpenDataSaver: String get() = AnalyticsKeys.HAS_OPEN_DATA_SAVER
    val fontOpenPage: String get() = AnalyticsKeys.FONT_OPEN_PAGE
    val rateToGoogle: String get() = AnalyticsKeys.RATE_TO_GOOGLE
    val iconsOpenPage: String get() = AnalyticsKeys.ICONS_OPEN_PAGE
    val hasOpenIconsPage: String get() = AnalyticsKeys.HAS_OPEN_ICONS_PAGE
    val hasOpenEnableFont: String get() = AnalyticsKeys.HAS_OPEN_ENABLE_FONT
    val hasOpenEmojiPage: String get() = AnalyticsKeys.HAS_OPEN_EMOJI_PAGE
    val hasOpenEmoji: String get() = AnalyticsKeys.HAS_OPEN_EMOJI
    val hasOpenEditorPage: String get() = AnalyticsKeys.HAS_OPEN_EDITOR_PAGE
    val hasOpenDefaultFont: String get() = AnalyticsKeys.HAS_OPEN_DEFAULT_FONT
    val fontOpenEnableFont: String get() = AnalyticsKeys.FONT_OPEN_ENABLE_FONT
    val fontOpenDefaultFont: String get() = AnalyticsKeys.FONT_OPEN_DEFAULT_FONT
    val emojiOpenPage: String get() = AnalyticsKeys.EMOJI_OPEN_PAGE
    val emojiOpen: String get() = AnalyticsKeys.EMOJI_OPEN
    val editorOpenPage: String get() = AnalyticsKeys.EDITOR_OPEN_PAGE
    val hasRateOk: String get() = AnalyticsKeys.HAS_RATE_OK
    val hasOpenNight: String get() = AnalyticsKeys.HAS_OPEN_NIGHT
    val menuOpenMyProfile: String get() = AnalyticsKeys.MENU_OPEN_MY_PROFILE
    val menuOpenHwThemeMenu: String get() = AnalyticsKeys.MENU_OPEN_HW_THEME_MENU
    val menuOpenGooglePlus: String get() = AnalyticsKeys.MENU_OPEN_GOOGLE_PLUS
    val menuOpenCheckUpdates: String get() = AnalyticsKeys.MENU_OPEN_CHECK_UPDATES
    val menuOpenAboutApp: String get() = AnalyticsKeys.MENU_OPEN_ABOUT_APP
    val hasOpenUploadTheme: String get() = AnalyticsKeys.HAS_OPEN_UPLOAD_THEME
    val hasOpenMyProfile: String get() = AnalyticsKeys.HAS_OPEN_MY_PROFILE
    val hasOpenHwThemeMenu: String get() = AnalyticsKeys.HAS_OPEN_HW_THEME_MENU
    val hasOpenGooglePlus: String get() = AnalyticsKeys.HAS_OPEN_GOOGLE_PLUS
    val hasOpenCheckUpdates: String get() = AnalyticsKeys.HAS_OPEN_CHECK_UPDATES
    val hasOpenAboutApp: String get() = AnalyticsKeys.HAS_OPEN_ABOUT_APP
    val fontShare: String get() = AnalyticsKeys.FONT_SHARE
    val fontDownload: String get() = AnalyticsKeys.FONT_DOWNLOAD
    val fontChangeLanguage: String get() = AnalyticsKeys.FONT_CHANGE_LANGUAGE
    val bottomRateReject: String get() = AnalyticsKeys.BOTTOM_RATE_REJECT
    val bottomRateOk: String get() = AnalyticsKeys.BOTTOM_RATE_OK
}
