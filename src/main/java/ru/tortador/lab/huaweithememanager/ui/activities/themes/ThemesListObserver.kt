/*
 * Forwards each non-null list from the view model to showThemes. A null value leaves the grid
 * untouched.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.arch.lifecycle.Observer

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson

internal class ThemesListObserver(private val activity: CategoriesActivity): Observer<List<ThemesGson>> {

    override fun onChanged(themes: List<ThemesGson>?) {
        themes?.let {
            activity.showThemes(it)
        }
    }
}
