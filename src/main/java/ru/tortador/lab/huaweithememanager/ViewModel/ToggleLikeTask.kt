/*
 * Flips the like state of the model's theme for a Firebase user. likeKey is the state the caller
 * believes is current. The opposite state is posted into model.likeStatus at once and statistics
 * are sent. The remove or add URL is then handed to model.fetchTheme. An exception at any step is
 * logged and skips the steps after it.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import com.google.firebase.auth.FirebaseUser
import java.util.Random

import ru.tortador.lab.huaweithememanager.Network.ApiUrls
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ToggleLikeTask(
        private val model: ThemeInfoModel,
        private val likeKey: String,
        private val user: FirebaseUser
) : () -> Unit {
    override fun invoke() {
        toggleLike()
    }

    fun toggleLike() {
        try {
            ThemesLogger.logTagged(model.tag, "Changing fab status on server...")

            val url: String
            // Matching likeStatus means the theme is liked now, so this branch unlikes it; any
            // other key, including noLikeStatus, likes it.
            if (likeKey == ThemeInfoModel.likeStatus) {

                url = ApiUrls.getRemoveLikeThemeUrl(user.uid, model.themesGson!!.folder)
                ThemesLogger.logTagged(model.tag, "Already liked, -> UN Like")

                // The new status is posted before the server call, so a later failure leaves it in
                // place.
                model.likeStatus.postValue(ThemeInfoModel.noLikeStatus)

                // Unliking sends both statistics with typeCodeOne, while liking below uses
                // typeCodeZero.
                RestStatistic.sendStat(model.themesGson!!.folder, RestStatistic.themeLikeKey,
                        RestStatistic.typeCodeOne)

                RestStatistic.sendStat(model.themesGson!!.folder, RestStatistic.themeLikesKey,
                        RestStatistic.typeCodeOne)

            } else {

                url = ApiUrls.getAddLikeThemeUrl(user.uid, model.themesGson!!.folder)
                ThemesLogger.logTagged(model.tag, "Not liked yet, -> Like")
                model.likeStatus.postValue(ThemeInfoModel.likeStatus)

                // About half of all likes send the themeLikeKey statistic; themeLikesKey is sent
                // on every like.
                if (Random().nextBoolean()) //50/50 random
                    RestStatistic.sendStat(model.themesGson!!.folder, RestStatistic.themeLikeKey,
                            RestStatistic.typeCodeZero)

                RestStatistic.sendStat(model.themesGson!!.folder, RestStatistic.themeLikesKey,
                        RestStatistic.typeCodeZero)

            }

            // Reached only if none of the statistic calls threw.
            model.fetchTheme(url)

            // Logged whenever fetchTheme returns without throwing.
            ThemesLogger.logTagged(model.tag, "Changing fab status on server successful")

        } catch (e: Exception) {
            ThemesLogger.logTagged(model.tag, "Changing like status, ended with error...: " + e.toString())
        }
    }
}
