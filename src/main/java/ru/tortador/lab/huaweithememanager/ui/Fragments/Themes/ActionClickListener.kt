/*
 * Routes each click on the theme download screen to the matching action on the fragment that owns
 * the clicked view.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.view.View

class ActionClickListener(private val fragment: DownloadThemeFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Each branch compares the clicked view with one of the fragment's view fields by
        // equality, and the first match wins; a null view or one that matches no field does
        // nothing.
        when (view) {
            fragment.goBackButton -> { fragment.activity?.onBackPressed() }
            fragment.moreButton -> { fragment.showLongClickMenu() }
            fragment.likeButton -> { fragment.addToFavorites() }
            fragment.shareButton -> { fragment.shareTheme() }
            fragment.downloadButton -> { fragment.onDownloadClick() }
            // The developer icon and the developer name both open the same developer page.
            fragment.developerIcon, fragment.developerNameText -> { fragment.openDeveloperPage() }
            fragment.emailIcon -> { fragment.emailDeveloper() }
            fragment.donateIcon -> { fragment.showUserDialog() }
        }
    }

}
