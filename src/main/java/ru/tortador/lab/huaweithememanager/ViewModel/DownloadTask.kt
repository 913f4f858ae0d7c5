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
            APIViewModel.setCategories(model, APIViewModel.loadFeaturedCategories(model))

            DeviceBandwidthSampler.getInstance().stopSampling()

            for (i in APIViewModel.getCategories(model)!!.indices) {
                val query: String
                try {
                    DeviceBandwidthSampler.getInstance().startSampling()
                    query = APIViewModel.getCategories(model)!![i].getQuery()

                    if (query == APIViewModel.randomQuery) {

                        APIViewModel.getCategories(model)!![i].setThemesList(APIViewModel.getRandomThemes(model))

                    } else {
                        APIViewModel.getCategories(model)!![i].setThemesList(APIViewModel.getThemesByQuery(model, query))
                    }

                    DeviceBandwidthSampler.getInstance().stopSampling()

                    val cats =
                        APIViewModel.getCategories(model)!![i]

                    if (cats.getThemesList() != null && !cats.getThemesList().isEmpty()) {
                        Collections.shuffle(cats.getThemesList())
                        APIViewModel.postCategories(model, APIViewModel.getCategories(model)!!)
                    }

                } catch (e: Exception) {
                    ThemesLogger.logTagged(APIViewModel.getTag(model), "Error executing API View Model downloadTask & getting info, cause: $e")
                }

            }

            try {
                val features = BillingFeatures.with()

                if (features.isPremium()) {
                    APIViewModel.updateExclusiveCategory(model, false)
                }
            } catch (ignored: Exception) {
            }

            // Drop categories without themes
            val catIterator = APIViewModel.getCategories(model)!!.iterator()
            while (catIterator.hasNext()) {
                val category = catIterator.next()
                if (category.getThemesList() == null) {
                    catIterator.remove()
                    continue
                }
                if (category.getThemesList().isEmpty())
                    catIterator.remove()
            }

            if (APIViewModel.getCategories(model)!!.isEmpty()) {
                APIViewModel.getStatusLiveData(model).postValue("Empty set")
            }

            APIViewModel.getCategories(model)?.add(MainCategories(2))
            APIViewModel.postCategories(model, APIViewModel.getCategories(model)!!)

            APIViewModel.loadExclusiveInBackground(model)
            APIViewModel.loadRandomInBackground(model)
        } catch (e: Exception) {
            ThemesLogger.logTagged(APIViewModel.getTag(model), "Error executing API View Model downloadTask, cause: $e")
            APIViewModel.getStatusLiveData(model).postValue(e.toString())
        }

    }
}
