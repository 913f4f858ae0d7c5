package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import ru.tortador.lab.huaweithememanager.Classes.MainCategories
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.analytics.config.FeatureConfig
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Adds the rewarded themes category, if it is enabled
 */
internal class RewardedThemesTask(private val model: APIViewModel) : () -> Unit {

    override fun invoke() {
        try {
            if (FeatureConfig.getBoolean(FeatureConfig.rewardedThemesKey())) {
                ThemesLogger.logTagged(APIViewModel.getTag(model), "Adding rewarded themes")

                val ready = APIViewModel.getRewardedThemes(model)
                if (ready.isNotEmpty()) {

                    val mainCategories = MainCategories()

                    val map = HashMap<String, String>()
                    map["eng"] = model.getApplication<Application>().getString(R.string.prime_themes_title)
                    mainCategories.setTitle(map)
                    mainCategories.setQuery(APIViewModel.getPrimeTag())
                    mainCategories.setThemesList(ready)
                    mainCategories.setType(0)

                    val cats = APIViewModel.getCategories(model)
                    cats?.add(APIViewModel.getRewardedIndex(model), mainCategories)

                    ThemesLogger.logTagged(APIViewModel.getTag(model), "Posting rewarded themes")
                    APIViewModel.getCategoriesSource(model).postValue(APIViewModel.getCategories(model))
                }
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged(APIViewModel.getTag(model), "Error to add rewarded themes, cause: $e")
        }
    }
}
