/*
 * Keeps the app's theme categories and theme lists in LiveData and fetches them from the server.
 * Construction queues a background load through TaskRunner and subscribes to BillingFeatures
 * property changes. onPropertyChanged then inserts or removes the exclusive category at a fixed
 * position in the shared categories list and republishes a copy. The load and build helpers each
 * send one request and parse the JSON it returns. They run on the caller's thread, so they belong
 * in worker tasks rather than on the main thread.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.google.gson.Gson
import java.beans.PropertyChangeEvent
import java.io.IOException
import java.util.Collections
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

import ru.tortador.lab.huaweithememanager.Classes.MainCategories
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.core.TaskRunner
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures
import ru.tortador.lab.huaweithememanager.core.device.DeviceInfo
import ru.tortador.lab.huaweithememanager.settings.EmuiManager as EMUIManager
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Loads theme categories and theme lists from the server
 * and exposes them to the UI as live data.
 *
 * @param application the current application
 */
class APIViewModel(application: Application) : AndroidViewModel(application) {

    internal val tag = "APIViewModel"

    /**
     * EXCLUSIVE_TITLE doubles as the query marker that identifies the exclusive category inside
     * categories, both when it is added and when it is removed.
     */
    companion object {
        public val EXCLUSIVE_TITLE = "Exclusive Themes"
        public val rewardedQuery = "QUERY_REWARDED_THEMES"
        public val randomQuery = "QUERY_RANDOM_THEMES"
    }

    /**
     * A list with every main category
     */
    internal var categories: MutableList<MainCategories>? = null

    /**
     * The exclusive category occupies this slot, and inserting it there shifts every later
     * category one place right.
     */
    private val exclusiveIndex = 1
    internal val rewardedIndex = 2
    internal val randomIndex = 3


    /**
     * publishCategories always hands this a fresh ArrayList, never the mutable categories list
     * itself.
     */
    internal val categoriesLiveData: MutableLiveData<List<MainCategories>> =
            MutableLiveData<List<MainCategories>>()

    private val themesLiveData: MutableLiveData<List<ThemesGson>> =
            MutableLiveData<List<ThemesGson>>()

    internal val statusLiveData: MutableLiveData<String> =
            MutableLiveData<String>()

    /**
     * Gives observers a read-only view of statusLiveData.
     */
    fun getStatus() : LiveData<String>
    {
        return statusLiveData
    }

    /**
     * onPropertyChanged ignores any billing change that arrives while categories is still null.
     */
    init {
        loadInitialData()
        val billingFeatures = BillingFeatures.getInstance()
        billingFeatures.addPropertyChangeListener(ModelPropertyListener(this))
    }

    fun getCategoriesLiveData(): LiveData<List<MainCategories>> {
        return categoriesLiveData
    }


    /**
     * Queues the same background download as construction and does not clear categories first.
     */
    fun refresh() {
        loadInitialData()
    }

    private fun loadInitialData() {
        TaskRunner.execute(DownloadTask(this))
    }

    internal fun addRewardedCategory()
    {
        // Invokes the task directly instead of handing it to TaskRunner as loadInitialData does.
        RewardedThemesTask(this)()
    }

    internal fun addWallpapersCategory()
    {
        WallpapersTask(this)()
    }

    /**
     * Needs categories loaded with at least two entries. The check at index 1 stops the exclusive
     * category from being inserted twice: [A, B, C] becomes [A, Exclusive, B, C], and a second
     * call sees the marker and does nothing. Its themes are fetched right here, and observers are
     * notified only when update is true.
     */
    internal fun addExclusiveCategory(update: Boolean) {
       if(categories!![exclusiveIndex].query != APIViewModel.EXCLUSIVE_TITLE) {
            ThemesLogger.logTagged("BillingFeatures", "Adding Exclusive Themes")

            val exl = MainCategories()
            val exclEng = HashMap<String, String>()
            // The title map holds a single "eng" entry, filled from the app's string resource.
            exclEng.put("eng", getApplication<Application>().getString(R.string.exlThemesTitle))
            exl.title = exclEng
            exl.query = EXCLUSIVE_TITLE
            exl.type = MainCategories.TYPE_THEMES
            categories!!.add(exclusiveIndex, exl)

            categories!![exclusiveIndex].themesList = loadPurchasedThemes()

           if(update)
           {
               publishCategories(categories!!)
           }
        }
    }


    /**
     * Posting a copy means later edits to categories cannot alter a list that observers already
     * hold. postValue also lets this run from worker threads.
     */
    internal fun publishCategories(list: List<MainCategories>) {
        categoriesLiveData.postValue(ArrayList(list))
    }

    /**
     * Only a newValue equal to Boolean true adds the category; false, null or any other value
     * takes the removal branch.
     */
    internal fun onPropertyChanged(evt: PropertyChangeEvent) {
        ThemesLogger.logTagged(tag, "View Model got update on changed property: " +
                evt.propertyName + " [old -> " + evt.oldValue + "] | [new -> " + evt.newValue + "]")
        if (categories != null) {
            if (evt.newValue == true) {
                ThemesLogger.logTagged(tag, "View Model will add Exclusive themes")
                // Adding is handed to a background task, while removal below runs on the caller's
                // thread.
                TaskRunner.execute(EnableFlagTask(this))
            } else {
                ThemesLogger.logTagged(tag, "View Model will remove Exclusive themes")
                try {
                    // Removes only when the marker sits at index 1. A list shorter than two
                    // entries throws here, and the exception is just logged.
                    if (categories!![exclusiveIndex].query == EXCLUSIVE_TITLE) {
                        categories!!.removeAt(exclusiveIndex)
                        publishCategories(categories!!)
                    }
                }
                catch (e : Exception)
                {
                    ThemesLogger.logTagged(tag, "Fail to remove Exl themes, when property indicates false")
                }
            }
        }
    }

    /**
     * execute() blocks the current thread until the response arrives. Any non-2xx status closes
     * the response and throws IOException carrying the code and message. A successful body is
     * parsed as a list of MainCategories.
     */
    internal fun loadFeaturedFromServer(): java.util.ArrayList<MainCategories> {
        val client = OkHttpClient()

        val request = Request.Builder()
                .url(ThemeUrls.baseUrl + "THEMES_EMUI/Production-v60/Themes-Featured-v2.json")
                .build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); throw IOException("Bad server response: " + response.code() + " " + response.message()) }

        val response2 = response.body()!!.string()
        return parseCategories(response2)
    }

    private fun parseCategories(json: String): java.util.ArrayList<MainCategories> =  Gson().fromJson(json, MainCategories.getTypeToken())


    /**
     * Finds the first entry whose "package" matches, then builds one wallpaper for each number
     * from beginAt to endAt inclusive. For example, beginAt 3 and endAt 5 for package p give p/3,
     * p/4 and p/5, each with a preview path of link plus preview_pref. The result is shuffled and
     * cut to at most 10. A parse error is logged and keeps whatever was added before it. An empty
     * result returns null rather than an empty list.
     */
    internal fun buildWallpapers(packageName: String): List<ThemesGson>? {
        var ans = RestExecutor.executeRest(ApiUrls.getWallpapersUrl(packageName))
        val list: ArrayList<ThemesGson> = java.util.ArrayList()

        try{

            val jsonArray = JSONArray(ans)

            var indexer = -1

            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                if(obj.getString("package") == packageName)
                {
                    indexer = i
                    break
                }
            }

            if(indexer != -1)
            {
                val theObj = jsonArray.getJSONObject(indexer)

                val beginAt = theObj.getInt("beginAt")
                val endAt = theObj.getInt("endAt")
                // This shadows the parameter, and holds the same value because the entry was
                // matched on it.
                val packageName = theObj.getString("package")
                val preview_pref = theObj.getString("preview_pref")

                // When beginAt is greater than endAt, no entries are produced.
                if(beginAt <= endAt)
                    for(i in beginAt..endAt) {
                        val wall = "THEMES_EMUI/Walls-2/${packageName}/$i"
                        val wallPrev = "${wall}${preview_pref}"
                        val theThemesGson = ThemesGson()
                        theThemesGson.title = packageName
                        theThemesGson.folder = "WALLPAPER"
                        theThemesGson.screen = wallPrev
                        theThemesGson.link = wall

                        list.add(theThemesGson)
                    }

            }

            Collections.shuffle(list)
            // Clearing the subList removes those items from list itself, so 14 entries become 10.
            if (list.size > 10) list.subList(10, list.size).clear()

        }catch (e: Exception)
        {
            Log.e(tag, "Error reading json API Home View Model, cause: $e")
        }

        if(list.isEmpty())
        {
            return null
        }
        return list
    }


    /**
     * Loads the exclusive themes available for the stored purchase token and sku.
     */
    private fun loadPurchasedThemes(): List<ThemesGson>? {
        // The stored token and sku are sent to the validation URL together with emui_compart_str.
        val token = DeviceInfo.getToken(getApplication<Application>())
        val sku = DeviceInfo.getSku(getApplication<Application>())

        val result = RestExecutor.executeRest(ApiUrls.getExclusiveThemesValidationUrl(EMUIManager.getInstance().emui_compart_str, token, sku))
        return Gson().fromJson<List<ThemesGson>>(result, ThemesGson.getTypeToken())
    }

    internal fun loadThemesByQuery(query: String): List<ThemesGson>? {
        var url = ""
        // An empty query requests the latest themes; any other query is placed in the query URL.
        if(query.length == 0)
        {
            url = ApiUrls.getLatestThemesUrl(EMUIManager.getInstance().emui_compart_str)
        }
        else
        {
            url = ApiUrls.getThemesByQueryUrl(query, EMUIManager.getInstance().emui_compart_str)
        }
        val content = RestExecutor.executeRest(url)
       return Gson().fromJson<List<ThemesGson>>(content, ThemesGson.getTypeToken())
    }

    internal fun loadRandomThemes(): List<ThemesGson>? {
        // 15 is passed to getRandomThemesUrl together with emui_compart_str.
        val result = RestExecutor.executeRest(ApiUrls.getRandomThemesUrl(EMUIManager.getInstance().emui_compart_str,15))
        return Gson().fromJson<List<ThemesGson>>(result, ThemesGson.getTypeToken())
    }

    /**
     * Never returns null: a null response, a null parse result or an empty array all yield an
     * empty list.
     */
    internal fun loadRewardedThemes(): List<ThemesGson> {
        val rewarded = ArrayList<ThemesGson>()

        val rawRewarded = RestExecutor.executeRest(ApiUrls.getRewardedThemesUrl(EMUIManager.getInstance().emui_compart_str))

        if(rawRewarded != null) {
            val rewardedAns = JsonParser.fromJson<java.util.ArrayList<ThemesGson>>(rawRewarded, ThemesGson.getTypeToken())
            if (rewardedAns != null) {
                if (!rewardedAns.isEmpty())
                {
                    rewarded.addAll(rewardedAns);
                }
            }
        }

        return rewarded
    }
}
