/*
 * Shows or hides the developer section of the theme screen depending on whether developer user
 * info is present.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.arch.lifecycle.Observer
import android.view.View
import ru.tortador.lab.huaweithememanager.Classes.User

class UserInfoObserver(private val fragment: DownloadThemeFragment) : Observer<User> {

    override fun onChanged(user: User?) {
        if(user != null) {

            fragment.developerNameText?.text = user.userName
            fragment.developerNameText?.visibility = View.VISIBLE
            fragment.developerIcon?.visibility = View.VISIBLE
            fragment.emailIcon?.visibility = View.VISIBLE
            fragment.shareButton?.visibility = View.VISIBLE
            // developerVisible and currentUser are set only for a non-null user; the null branch
            // leaves them as they were.
            fragment.developerVisible = true
            fragment.currentUser = user

            // This code never hides the donate icon, so it stays visible once a user who allows
            // donations has been observed.
            if(user.isDonationAllowed) {
                fragment.donateIcon?.visibility = View.VISIBLE
            }
        } else {
            // The name and icon become INVISIBLE and keep their space, the share button becomes
            // GONE, and the email icon is left as it was.
            fragment.developerNameText?.visibility = View.INVISIBLE
            fragment.developerIcon?.visibility = View.INVISIBLE
            fragment.shareButton?.visibility = View.GONE

        }
    }

}
