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
                ThemesLogger.logTagged(APIViewModel.getTag(model), "Adding Wallpapers")

                val wallpapers = APIViewModel.getWallpapers(model, query)

                if (wallpapers != null && !wallpapers.isEmpty()) {
                    val mainCategories = MainCategories()

                    val map = HashMap<String, String>()
                    val title = model.getApplication<Application>().getString(R.string.home_walls_from) + " " + query

                    map["eng"] = title

                    mainCategories.setTitle(map)
                    mainCategories.setQuery(title)
                    mainCategories.setType(3)
                    mainCategories.setThemesList(wallpapers)

                    val cats = APIViewModel.getCategories(model)
                    cats?.add(APIViewModel.getRandomIndex(model), mainCategories)

                    ThemesLogger.logTagged(APIViewModel.getTag(model), "Posint wallpaers")
                    APIViewModel.getCategoriesSource(model).postValue(APIViewModel.getCategories(model))
                }
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged(APIViewModel.getTag(model), "Error to add wallapers, caouse: $e")
        }
    }
}
