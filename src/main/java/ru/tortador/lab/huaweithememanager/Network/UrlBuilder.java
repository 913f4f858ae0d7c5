/*
 * Prefixes a relative path with the currently selected ThemeUrls.baseUrl.
 */
package ru.tortador.lab.huaweithememanager.Network;

public abstract class UrlBuilder {

    public static String buildUrl(String url) {
        return ThemeUrls.baseUrl + url;
    }
}
