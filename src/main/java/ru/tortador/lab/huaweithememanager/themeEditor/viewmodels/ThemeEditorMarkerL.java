/*
 * Declares an empty, package-private abstract class that has no members or code.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

abstract class ThemeEditorMarkerL {
}
