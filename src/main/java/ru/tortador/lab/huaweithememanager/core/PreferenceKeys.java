/*
 * Holds the preference key for hiding the font style setting.
 */
package ru.tortador.lab.huaweithememanager.core;

/**
 * Preference keys
 *
 */
public abstract class PreferenceKeys {

    public static String hideFontStyleKey = "hw_hide_font_style";

}
