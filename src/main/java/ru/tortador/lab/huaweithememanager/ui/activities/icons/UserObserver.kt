/*
 * Shows or hides the developer block from a loaded user. A user fills in the name, reveals name,
 * icon and email, stores the user and allows opening the developer page. The donate view appears
 * only when donations are allowed.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.arch.lifecycle.Observer
import android.view.View
import ru.tortador.lab.huaweithememanager.Classes.User

internal class UserObserver(
        private val activity: IconDownloadActivity
) : Observer<User?> {

    override fun onChanged(user: User?) {
        if (user != null) {
            activity.developerNameView?.apply {
                text = user.userName
                visibility = View.VISIBLE
            }

            activity.apply {
                developerIconView?.visibility = View.VISIBLE
                developerEmailView?.visibility = View.VISIBLE
                canOpenDeveloper = true
                this.user = user
            }

            if (user.isDonationAllowed) {
                activity.developerDonateView?.visibility = View.VISIBLE
            }
        } else {
            // Null hides only the name and the icon; it leaves user, canOpenDeveloper and the
            // email and donate views unchanged.
            activity.developerNameView?.visibility = View.INVISIBLE
            activity.developerIconView?.visibility = View.INVISIBLE
        }
    }
}
