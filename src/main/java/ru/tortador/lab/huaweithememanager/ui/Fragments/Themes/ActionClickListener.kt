package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.view.View

class ActionClickListener(private val fragment: DownloadThemeFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (view) {
            fragment.goBackButton -> { fragment.activity?.onBackPressed() }
            fragment.moreButton -> { fragment.callShowLongClickMenu() }
            fragment.likeButton -> { fragment.callAddToFavorites() }
            fragment.shareButton -> { fragment.callShareTheme() }
            fragment.downloadButton -> { fragment.callOnLikeClick() }
            fragment.developerIcon, fragment.developerNameText -> { fragment.callOpenDeveloperPage() }
            fragment.emailIcon -> { fragment.callEmailDeveloper() }
            fragment.donateIcon -> { fragment.callShowUserDialog() }
        }
    }

}
