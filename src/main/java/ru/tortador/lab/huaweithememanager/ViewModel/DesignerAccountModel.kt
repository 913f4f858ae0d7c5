/*
 * Loads the signed-in user's designer profile and publishes the status, user, themes and icons
 * through read-only LiveData views of private mutable holders. Construction and refreshIfNeeded
 * hand this model to a DesignerAccountLoader on TaskRunner's background path. fetchDesignerStatus
 * uses postValue throughout, so it can run off the main thread. For a designer it posts the user
 * and stores it in currentUser, requests themes and then icons by userName, and posts
 * STATUS_DESIGNER. It then calls loadEarnings, which reads currentUser to decide whether to
 * schedule a PayoutEstimator.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import ru.tortador.lab.huaweithememanager.Classes.ManageIconsGson
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.core.TaskRunner
import ru.tortador.lab.huaweithememanager.utils.AuthUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class DesignerAccountModel(application: Application) : AndroidViewModel(application) {

    internal val TAG: String = "DesignerAccountModel"

    private val themesData = MutableLiveData<List<ThemesGson>>()
    private val iconsData = MutableLiveData<List<ManageIconsGson>>()
    private val statusData = MutableLiveData<String>()
    private val userData = MutableLiveData<User>()
    /**
     * Internal and mutable so other code in the module can post to it; observers only get the
     * read-only message view.
     */
    internal val checkMessageData = MutableLiveData<String>()

    /**
     * Written by fetchDesignerStatus just before loadEarnings runs, and read by loadEarnings to
     * decide whether earnings are loaded.
     */
    internal var currentUser: User? = null

    init {
        loadInitialData()
    }

    companion object {
        /**
         * These strings are compared against the server's dev status. STATUS_DESIGNER_PAID is
         * matched but never posted: paid designers are marked through isPaid and still get
         * STATUS_DESIGNER.
         */
        val STATUS_NO_STATUS = "STATUS_NO_STATUS"
        val STATUS_DESIGNER = "STATUS_DESIGNER"
        val STATUS_DESIGNER_PAID = "STATUS_DESIGNER_PAID"
        val STATUS_USER_NOT_AUTHENTICATED = "STATUS_USER_NOT_AUTHENTICATED"
        val STATUS_CONNECTION_ERROR = "STATUS_CONNECTION_ERROR"
    }

    val statusLiveData: LiveData<String> get() = statusData
    val userLiveData: LiveData<User> get() = userData
    val themesLiveData: LiveData<List<ThemesGson>> get() = themesData
    val iconsLiveData: LiveData<List<ManageIconsGson>> get() = iconsData
    val message: LiveData<String> get() = checkMessageData

    /**
     * Only read here, by refreshIfNeeded; while it stays false, every refreshIfNeeded call
     * schedules another full load.
     */
    internal var dataLoaded: Boolean = false

    private fun loadInitialData() {
        TaskRunner.runInBackground(DesignerAccountLoader(this))
    }

    // Looks up the signed-in user's designer status, then loads their themes and icons
    internal fun fetchDesignerStatus() {
        // With nobody signed in, the model posts a not-authenticated status and makes no network
        // request.
        val user = AuthUtils.user
        if (user == null) {
            statusData.postValue(STATUS_USER_NOT_AUTHENTICATED)
            return
        }

        val userID = user.uid
        val uidUrl = ApiUrls.getUidStatusUrl(userID)

        try {
            val okhttp_respond = unwrapResponse(uidUrl)
            // This local user shadows the signed-in one; from here on, user means the server's
            // record.
            val user = JsonParser.fromJson<User>(okhttp_respond, User.getType())

            if (user == null) {
                ThemesLogger.logTagged(TAG, "user == null")
                statusData.postValue(STATUS_CONNECTION_ERROR)
                return
            }

            val userStatus = user.getDev_status()
            // Only the two designer strings continue. Null or any other value, such as an empty
            // string, falls to STATUS_NO_STATUS.
            if (userStatus != null && (userStatus == STATUS_DESIGNER || userStatus == STATUS_DESIGNER_PAID)) {
                ThemesLogger.logTagged(TAG, "userStatus == (STATUS_DESIGNER | STATUS_DESIGNER_PAID)")

                if (userStatus == STATUS_DESIGNER_PAID) {
                    // The flag is set before the user is posted and stored, so observers and
                    // loadEarnings both see it.
                    user.isPaid = true
                }

                userData.postValue(user)

                currentUser = user
                val themesUrl = ApiUrls.getThemesByDeveloperUrl(user.userName)
                val iconsUrl = ApiUrls.getIconsByDeveloperUrl(user.userName)

                // The two requests run one after the other. If either throws, the catch posts
                // STATUS_CONNECTION_ERROR even though userData and currentUser were already set.
                val okhttp_themes_respond = unwrapResponse(themesUrl)
                val okhttp_icons_respond = unwrapResponse(iconsUrl)

                val themesList = JsonParser.fromJson<List<ThemesGson>>(okhttp_themes_respond, ThemesGson.getTypeToken())
                val iconsList = JsonParser.fromJson<List<ManageIconsGson>>(okhttp_icons_respond, ManageIconsGson.getTypeToken())

                // A list that fails to parse is skipped, and its LiveData keeps whatever value it
                // held before.
                if (themesList != null) {
                    themesData.postValue(themesList)
                }
                if (iconsList != null) {
                    iconsData.postValue(iconsList)
                }
                statusData.postValue(STATUS_DESIGNER)

                loadEarnings()

            } else {
                ThemesLogger.logTagged(TAG, "userStatus == null")
                statusData.postValue(STATUS_NO_STATUS)
            }
        } catch (e: Exception) {
            ThemesLogger.logTagged(TAG, "debug exceptions ->: $e")
            ThemesLogger.logTagged(TAG, "UID Status returns with an error: $e")
            statusData.postValue(STATUS_CONNECTION_ERROR)
        }
    }

    private fun loadEarnings() {
        // A known unpaid user stops here. A paid user, or a null currentUser, goes on to schedule
        // the estimator.
        if (currentUser != null && !currentUser!!.isPaid) {
            ThemesLogger.logTagged(TAG, "Trying to get earning themesData for not paid dev")
            return
        }

        TaskRunner.runInBackground(PayoutEstimator(this))
    }

    /**
     * Any exception from the request propagates to fetchDesignerStatus's catch, which turns it
     * into STATUS_CONNECTION_ERROR.
     */
    private fun unwrapResponse(url: String): String {
        return RestExecutor.executeRest(url)
    }

    fun refreshIfNeeded() {
        if (!dataLoaded) {
            loadInitialData()
        }
    }
}
