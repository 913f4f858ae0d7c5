package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.view.View

import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter
import ru.tortador.lab.huaweithememanager.core.JsonParser

// When a theme click on: fetch the gson and use this theme -> open the downloadActivity
internal class ThemeItemClickHandler(private val activity: CategoriesActivity): ThemeGridAdapter.ItemClickListener {

    /**
     * position indexes activity.themes, which showThemes keeps in step with the adapter's list.
     * The theme is passed to the download screen as JSON.
     */
    override fun onItemClick(view: View?, position: Int) {
        // get the clicked theme and send it as json to DownloadThemeActivity
        val theme = activity.themes[position]

        val intent = DownloadThemeActivity.createIntent(
                activity, JsonParser.toJson(theme)
        )
        activity.startActivity(intent)
    }
}
