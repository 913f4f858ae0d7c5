/*
 * Background job that reads a wallpapers query from feature config. When the query is not empty,
 * it builds wallpapers for it through the model. If any come back, it inserts a wallpapers-type
 * category at the model's randomIndex and posts the whole category list. Any exception is only
 * logged.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.text.TextUtils
import ru.tortador.lab.huaweithememanager.Classes.MainCategories
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.analytics.config.FeatureConfig
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Adds a wallpapers category for the configured query
 */
internal class WallpapersTask(private val model: APIViewModel) : () -> Unit {

    override fun invoke() {
        try {
            val query = FeatureConfig.getString(FeatureConfig.wallpapersQueryKey())

            if (!TextUtils.isEmpty(query)) {
                ThemesLogger.logTagged(model.tag, "Adding Wallpapers")

                val wallpapers = model.buildWallpapers(query)

                if (wallpapers != null && !wallpapers.isEmpty()) {
                    val mainCategories = MainCategories()

                    val map = HashMap<String, String>()
                    // The title joins the resource prefix and the query with one space, and the
                    // same string is set as the category's query; a prefix P with query cats gives
                    // "P cats" for both.
                    val title = model.getApplication<Application>().getString(R.string.home_walls_from) + " " + query

                    map["eng"] = title

                    mainCategories.setTitle(map)
                    mainCategories.setQuery(title)
                    mainCategories.setType(MainCategories.TYPE_WALLPAPERS)
                    mainCategories.setThemesList(wallpapers)

                    val cats = model.categories
                    cats?.add(model.randomIndex, mainCategories)

                    ThemesLogger.logTagged(model.tag, "Posint wallpaers")
                    model.categoriesLiveData.postValue(model.categories)
                }
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged(model.tag, "Error to add wallapers, caouse: $e")
        }
    }
}
