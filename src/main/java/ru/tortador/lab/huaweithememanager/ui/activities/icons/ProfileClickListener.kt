/*
 * Opens the profile screen on any click, using the intent from ProfileActivity.newIntent.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.view.View
import ru.tortador.lab.huaweithememanager.ui.activities.community.ProfileActivity

internal class ProfileClickListener(
        private val activity: IconDownloadActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.startActivity(ProfileActivity.newIntent(activity))
    }
}
