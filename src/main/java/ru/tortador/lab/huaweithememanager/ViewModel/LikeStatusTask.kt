/*
 * Asks the server whether the given Firebase user has liked the model's theme. The answer is
 * posted into model.likeStatus as one of ThemeInfoModel's two status keys. invoke() does all the
 * work once, and every exception is printed and swallowed.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import com.google.firebase.auth.FirebaseUser

import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestExecutor
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class LikeStatusTask(
        private val model: ThemeInfoModel,
        private val user: FirebaseUser) : () -> Unit {
    override fun invoke() {
        fetchLikeStatus()
    }

    fun fetchLikeStatus() {
        try {
            val userGID = user.uid
            ThemesLogger.logTagged(model.tag, "Like: Getting info...")
            // The Firebase uid identifies the user and the theme folder identifies the theme; a
            // null themesGson throws here and is caught below.
            val isLikesUrl = ApiUrls.getIsThemeLikedUrl(userGID, model.themesGson!!.folder)
            val result = RestExecutor.executeRest(isLikesUrl)
            // Only "true" or "false", in any letter case, changes the status; null or any other
            // text leaves it as it was.
            if (result != null) {
                if (result.equals("true", ignoreCase = true)) {
                    ThemesLogger.logTagged(model.tag, "Like: true")
                    model.likeStatus.postValue(ThemeInfoModel.likeStatus)
                } else if (result.equals("false", ignoreCase = true)) {
                    ThemesLogger.logTagged(model.tag, "Like: false")
                    model.likeStatus.postValue(ThemeInfoModel.noLikeStatus)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
