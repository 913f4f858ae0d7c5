/*
 * Background job over a shared APIViewModel that loads the featured category list and fills each
 * category with themes. The random query gets a random set and any other query gets a search by
 * that query. Each filled list is shuffled and the whole list is republished. Afterwards it may
 * add the exclusive category for premium users, removes categories whose theme list is null or
 * empty, appends a footer entry and publishes again. Finally it asks the model to add the
 * wallpapers and rewarded categories.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import com.facebook.network.connectionclass.DeviceBandwidthSampler
import java.util.Collections
import ru.tortador.lab.huaweithememanager.Classes.MainCategories
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Loads the featured categories and their themes, then posts them
 */
internal class DownloadTask(private val model: APIViewModel) : () -> Unit {

    override fun invoke() {
        try {
            DeviceBandwidthSampler.getInstance().startSampling()
            model.categories = model.loadFeaturedFromServer()

            DeviceBandwidthSampler.getInstance().stopSampling()

            // Each category has its own try block, so a category that fails to load is logged and
            // skipped while the rest still load; its unset list makes the cleanup below remove it.
            for (i in model.categories!!.indices) {
                val query: String
                try {
                    DeviceBandwidthSampler.getInstance().startSampling()
                    query = model.categories!![i].getQuery()

                    if (query == APIViewModel.randomQuery) {

                        model.categories!![i].setThemesList(model.loadRandomThemes())

                    } else {
                        model.categories!![i].setThemesList(model.loadThemesByQuery(query))
                    }

                    DeviceBandwidthSampler.getInstance().stopSampling()

                    val cats =
                        model.categories!![i]

                    if (cats.getThemesList() != null && !cats.getThemesList().isEmpty()) {
                        Collections.shuffle(cats.getThemesList())
                        // This posts the whole list after each category that got themes, including
                        // categories not loaded yet.
                        model.publishCategories(model.categories!!)
                    }

                } catch (e: Exception) {
                    ThemesLogger.logTagged(model.tag, "Error executing API View Model downloadTask & getting info, cause: $e")
                }

            }

            try {
                val features = BillingFeatures.with()

                if (features.isPremium()) {
                    model.addExclusiveCategory(false)
                }
            } catch (ignored: Exception) {
            }

            // Drop categories without themes
            val catIterator = model.categories!!.iterator()
            while (catIterator.hasNext()) {
                val category = catIterator.next()
                if (category.getThemesList() == null) {
                    catIterator.remove()
                    continue
                }
                if (category.getThemesList().isEmpty())
                    catIterator.remove()
            }

            if (model.categories!!.isEmpty()) {
                model.statusLiveData.postValue("Empty set")
            }

            // The footer is appended after the empty check, so an empty set is still published,
            // holding only the footer entry.
            model.categories?.add(MainCategories(MainCategories.TYPE_FOOTER))
            model.publishCategories(model.categories!!)

            model.addWallpapersCategory()
            model.addRewardedCategory()
        } catch (e: Exception) {
            ThemesLogger.logTagged(model.tag, "Error executing API View Model downloadTask, cause: $e")
            model.statusLiveData.postValue(e.toString())
        }

    }
}
