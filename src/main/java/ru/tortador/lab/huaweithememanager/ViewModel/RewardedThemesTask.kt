/*
 * Background job that runs only while the rewarded-themes feature flag is on. It loads the
 * rewarded themes and, if any came back, inserts them as one themes-type category at the model's
 * rewardedIndex, then posts the whole category list. Any exception is only logged.
 */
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
                ThemesLogger.logTagged(model.tag, "Adding rewarded themes")

                val ready = model.loadRewardedThemes()
                if (ready.isNotEmpty()) {

                    val mainCategories = MainCategories()

                    val map = HashMap<String, String>()
                    map["eng"] = model.getApplication<Application>().getString(R.string.prime_themes_title)
                    mainCategories.setTitle(map)
                    mainCategories.setQuery(APIViewModel.rewardedQuery)
                    mainCategories.setThemesList(ready)
                    mainCategories.setType(MainCategories.TYPE_THEMES)

                    val cats = model.categories
                    // The insert is skipped when categories is still null, yet the post below
                    // still runs; add throws if rewardedIndex is past the list size, and the catch
                    // logs it.
                    cats?.add(model.rewardedIndex, mainCategories)

                    ThemesLogger.logTagged(model.tag, "Posting rewarded themes")
                    model.categoriesLiveData.postValue(model.categories)
                }
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged(model.tag, "Error to add rewarded themes, cause: $e")
        }
    }
}
