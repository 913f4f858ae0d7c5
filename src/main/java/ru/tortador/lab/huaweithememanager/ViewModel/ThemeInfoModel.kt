package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.MutableLiveData
import ru.tortador.lab.huaweithememanager.Classes.PreviewItem
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.Classes.User
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.core.TaskRunner
import ru.tortador.lab.huaweithememanager.utils.AuthUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * Theme Info Model: holds a theme and its previews, likes, user and related data
 *
 * @param application
 * The Application class
 */

class ThemeInfoModel(application: Application) : AndroidViewModel(application) {

    internal val tag = "ThemeInfoModel"
    /**
     * TAG returns the same value as tag.
     */
    internal val TAG get() = tag

    internal var themeId: String? = null

    /**
     * [LiveData] that contains a [ThemesGson]
     */
    private val theme = MutableLiveData<ThemesGson>()

    internal val previewTitle = MutableLiveData<String>()

    /**
     * [LiveData] that contains folder
     */
    private val folder = MutableLiveData<String>()

    /**
     * [LiveData] that contains the theme's preview items
     */
    private val previews = MutableLiveData<List<PreviewItem>>()

    /**
     * [LiveData] that contains number integer of likes
     */
    internal val likes = MutableLiveData<Int>()

    /**
     * [LiveData] that contains the user
     */
    internal val user = MutableLiveData<User>()
    internal var themesGson: ThemesGson? = null

    /** The theme file's size ("12 MB") */
    internal val fileSize = MutableLiveData<String>()

    /** The current version's changelog */
    internal val changelog = MutableLiveData<String>()

    /** Whether the theme is on the device: ThemeStorageHelper.STATUS_NONE, STATUS_APPLY or STATUS_UPDATE */
    internal val storageStatus = MutableLiveData<Int>()

    /**
     * [LiveData] that contains the extra query of the theme
     */
    private val query = MutableLiveData<String>()

    companion object {
        // These three values are what likeStatus carries. likeTheme receives the current one back
        // as fabLikeStatus.
        private val NO_AUTH = "LIKE_STATUS_NO_AUTH"

        private val LIKE = "LIKE_STATUS_LIKE"
        private val NO_LIKE = "LIKE_STATUS_NO_LIKE"

        val noAuthStatus: String
            get() = NO_AUTH

        val likeStatus: String
            get() = LIKE

        val noLikeStatus: String
            get() = NO_LIKE
    }

    internal val likeStatus = MutableLiveData<String>()

    /**
     * Getter for [theme]. See for more information
     */
    fun getTheme(): LiveData<ThemesGson> {
        return this.theme
    }

    /**
     * Getter for [fileSize]. See for more information
     */
    fun getFileSize(): LiveData<String> {
        return this.fileSize
    }

    /**
     * Getter for [previewTitle]. See for more information
     */
    fun getPreviewTitle(): LiveData<String> {
        return this.previewTitle
    }

    /**
     * Getter for [likeStatus]. See for more information
     */
    fun getLikeStatusLive(): LiveData<String> {
        return likeStatus
    }

    /**
     * Getter for [likes]. See for more information
     */
    fun getLikes(): LiveData<Int> {
        return this.likes
    }

    /**
     * Getter for [user]. See for more information
     */
    fun getUser(): LiveData<User> {
        return this.user
    }

    /**
     * Getter for [previews]. See for more information
     */
    fun getPreviews(): LiveData<List<PreviewItem>> {
        return this.previews
    }

    /**
     * Getter for [folder]. See for more information
     */
    fun getFolder(): LiveData<String> {
        return this.folder
    }

    /**
     * Getter for [query]. See for more information
     */
    fun getQuery(): LiveData<String> {
        return this.query
    }

    /**
     * Stores the theme and posts it and its folder to live data
     */
    private fun setTheme(q: ThemesGson) {
        ThemesLogger.logTagged(tag, "Posting theme value to LiveData<>")
        // themesGson is assigned before anything is posted, so code running after setTheme sees
        // this theme.
        themesGson = q
        this.folder.postValue(q.folder)
        this.theme.postValue(q)
    }

    /**
     * Takes full info theme as argument
     * Pushes it into multiple [LiveData] objects and starts loading the rest of its data
     */
    fun setThemeData(themeData: ThemesGson) {
        ThemesLogger.logTagged(tag, "Got a full theme info")
        // Must come first: buildPreviews dereferences themesGson, which setTheme assigns.
        setTheme(themeData)

        // loadUser, loadComments, loadExtras and loadRelated start ThemeFileSizeLoader,
        // ThemeStorageLoader, ThemeAuthorLoader and ChangelogTask. All run in the background, so
        // their results arrive in no fixed order.
        loadUser()
        buildPreviews()
        loadLikeInfo()

        loadComments()

        loadExtras()
        loadRelated()
    }

    /**
     * Adds extra query to theme
     */
    fun addQuery(query: String) {
        ThemesLogger.logTagged(tag, "There is an extra theme info (query), adding")
        this.query.postValue(query)
    }


    fun loadRelated() {
        TaskRunner.runInBackground(ChangelogTask(this))
    }

    fun loadThemeFiles() {
        TaskRunner.runInBackground(ThemeRemover(this))
    }

    /**
     * Stores theme's ID and starts loading the theme by it
     */
    fun setThemeId(themeId: String) {
        // Stored before the loader is queued.
        this.themeId = themeId
        TaskRunner.runInBackground(ThemeByIdLoader(this))
    }

    private fun loadUser() {
        TaskRunner.runInBackground(ThemeFileSizeLoader(this))
    }

    /**
     * Builds preview items from theme's thumbnails and screenshots
     */
    private fun buildPreviews() {
        ThemesLogger.logTagged(tag, "Preview: Creating theme's previews...")

        val previewItems = ArrayList<PreviewItem>()

        val thumbArray = themesGson!!.thumbArray
        val shotsArray = themesGson!!.shotsArray

        // One preview per thumbnail, and screenshots beyond the thumbnail count are dropped. For
        // example, 5 thumbnails and 3 screenshots give 5 previews, the last two without a
        // screenshot.
        for (i in thumbArray.indices) {
            val next = PreviewItem()
            next.setThumbnail(thumbArray[i])

            // All three branches read shotsArray[i]. The first two hold because there are at least
            // as many screenshots as thumbnails. The last checks the index.
            if (thumbArray.size == shotsArray.size) {
                next.setScreenshot(shotsArray[i])
            } else if (shotsArray.size > thumbArray.size) {
                next.setScreenshot(shotsArray[i])
            } else if (i < shotsArray.size) {
                next.setScreenshot(shotsArray[i])
            }

            previewItems.add(next)
        }
        this.previews.postValue(previewItems)
    }

    /**
     * [loadLikeInfo] posts [NO_AUTH] to [likeStatus] if there is no logged-in user,
     * otherwise loads the like status of that user
     */
    private fun loadLikeInfo() {
        ThemesLogger.logTagged(tag, "Like: Getting like info")

        // The user is read once, when this is called. Signing in later gives no status until
        // loadLikeInfo runs again.
        val currentUser = AuthUtils.user
        if (currentUser == null) {
            ThemesLogger.logTagged(tag, "Like: User is not authorised")
            likeStatus.postValue(NO_AUTH)
            return
        }

        TaskRunner.runInBackground(LikeStatusTask(this, currentUser))
    }

    private fun loadComments() {
        TaskRunner.runInBackground(ThemeStorageLoader(this))
    }

    private fun loadExtras() {
        TaskRunner.runInBackground(ThemeAuthorLoader(this))
    }

    /**
     * [likeTheme] toggles theme's like state by latest state
     * If it was liked, now will unliked, and vice versa
     */
    fun likeTheme(fabLikeStatus: String) {
        val currentUser = AuthUtils.user
        // With no signed-in user the toggle is only logged, and likeStatus is left as it was.
        if (currentUser != null) {
            TaskRunner.runInBackground(ToggleLikeTask(this, fabLikeStatus, currentUser))
        } else {
            ThemesLogger.logTagged(tag, "Tyring to like / unlike, but no user instances found...")
        }
    }

    /**
     * Executes the given request with [RestExecutor]
     */
    internal fun fetchTheme(request: String): String {
        return RestExecutor.executeRest(request)
    }


    class Factory(private val mApplication: Application) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds a ThemeInfoModel, whatever class is requested. The unchecked cast
            // holds only when modelClass is ThemeInfoModel.
            return ThemeInfoModel(mApplication) as T
        }
    }
}
