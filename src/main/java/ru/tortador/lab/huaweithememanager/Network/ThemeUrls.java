/*
 * Shared base-URL state that ServerChecker rewrites, and a builder for relative theme paths such
 * as THEMES_EMUI/emui/sender/name.
 */
package ru.tortador.lab.huaweithememanager.Network;

public abstract class ThemeUrls {

    public static String baseUrl = System.getProperty("themes.server", "http://cdn0.themeserver.example/");
    public static boolean serverReady;

    public static String buildThemePath(String sender, String emui, String nameOfTheme) {
        return "THEMES_EMUI/" + emui + "/" + sender + "/" + nameOfTheme;
    }
}
