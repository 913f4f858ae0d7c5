/*
 * Builds the server path for each REST request as a string, with no host or scheme. Every function
 * only interpolates its arguments into a fixed template, with no percent-encoding and no
 * validation. So a value containing '/' adds path segments, and a null value becomes the text
 * "null". Trailing slashes differ between endpoints and are part of each template.
 */
package ru.tortador.lab.huaweithememanager.Network

object ApiUrls {

    /**
     * A getter property, so the constant is returned on every read; its trailing slash is part of
     * the path.
     */
    val iconsUrl: String
        get() = "/getIcons/"

    fun getLikedThemesUrl(userID: String): String = "/liked_themes/$userID"

    fun getAddLikeThemeUrl(userID: String, themeFld: String): String = "/add_like_theme/$userID/$themeFld"

    fun getRemoveLikeThemeUrl(userID: String, themeFld: String): String = "/remove_like_theme/$userID/$themeFld"

    /**
     * id is nullable; getCreateUrl(null) returns "/create/null".
     */
    fun getCreateUrl(id: String?): String = "/create/$id"

    fun getIsThemeLikedUrl(userID: String, thmtfold: String) = "/is_theme_liked/$userID/$thmtfold"

    /**
     * For example, query "red" and emui "10" give "/themesByQuery/red/10"; a query with spaces or
     * '?' is passed through unchanged.
     */
    fun getThemesByQueryUrl(query: String, emui: String) = "/themesByQuery/$query/$emui"

    fun getThemesByQueryTitleSummaryUrl(query: String, emui: String) = "/themesByQueryTitleSummary/$query/$emui"

    fun getThemeByFolderUrl(themeID: String) = "/themeByFolder/$themeID"

    fun getFontByFolderUrl(folder: String) = "/fontByFolder/$folder"

    fun getIconByFolderUrl(folder: String) = "/iconByFolder/$folder"

    fun getLatestThemesUrl(emui: String) = "/getLastesThemes/$emui"

    fun getThemesByQueryAndPageUrl(emui: String, page: Int) = "/themesByQueryAndPage/$emui/$page"

    fun getRandomThemesUrl(emui: String, count: Int) = "/getRandomThemes/$emui/$count"

    fun getExclusiveThemesValidationUrl(emui: String, token: String, sku: String) = "/getExclusiveThemesValidation/$emui/$token/$sku"

    fun getFontsByLocaleUrl(locale: String) = "/getFontsByLocale/$locale"

    fun getIsFontLikedUrl(userID: String, fontFld: String) = "/is_font_liked/$userID/$fontFld"

    fun getLikedFontsUrl(userID: String) = "/liked_fonts/$userID"

    fun getAddLikeFontUrl(userID: String, fontFld: String) = "/add_like_font/$userID/$fontFld"

    fun getRemoveLikeFontUrl(userID: String, fontFld: String) = "/remove_like_font/$userID/$fontFld"

    fun getLikedIconsUrl(userID: String) = "/liked_icons/$userID"

    fun getAddLikeIconUrl(userID: String, fontFld: String) = "/add_like_icon/$userID/$fontFld"

    fun getRemoveLikeIconUrl(userID: String, fontFld: String) = "/remove_like_icon/$userID/$fontFld"

    fun getIsIconLikedUrl(userID: String, fontFld: String) = "/is_icon_liked/$userID/$fontFld"

    fun getUidStatusUrl(userID: String) = "/getUIDStatus/$userID"

    fun getThemesByDeveloperUrl(userName: String) = "/getThemesByDeveloper/$userName"

    fun getIconsByDeveloperUrl(userName: String) = "/getIconsByDeveloper/$userName"

    fun getThemeDeveloperUrl(themeFolder: String) = "/getThemeDeveloper/$themeFolder"

    fun getIconDeveloperUrl(iconID: String) = "/getIconDeveloper/$iconID"

    fun getThemeChangeLogUrl(themeFolder: String, version: String) = "/getThemeChangeLog/$themeFolder/$version"

    /**
     * A null folder gives the listing path "/getWallpapers/", otherwise
     * "/getWallpapers/<folder>/"; both end with a slash.
     */
    fun getWallpapersUrl(folder: String?): String {
        return if (folder == null)
            "/getWallpapers/"
        else {
            "/getWallpapers/$folder/"
        }
    }

    /**
     * The path order differs from the parameter order because gpa comes before date, so callers
     * must keep the arguments in their declared positions.
     */
    fun getDonationConsumedUrl(developerName: String, date: String, gpa: String, sku: String, token: String, themeFolder: String) : String {
        return "/donationConsumed/$developerName/$gpa/$date/$sku/$token/$themeFolder"
    }

    fun getRewardedThemesUrl(emui: String) : String {
        return "/getRewardedThemes/$emui/"
    }

    /**
     * Three segments in the order type, language, hwVersion; ("setup", "en", "x") gives
     * "/getInstructions/setup/en/x".
     */
    fun getInstructionsUrl(type: String, language: String, hwVersion: String): String {
        return "/getInstructions/$type/$language/$hwVersion"
    }
}
