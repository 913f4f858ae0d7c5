/*
 * When the view it is attached to is clicked, opens the profile screen from the fonts install
 * page.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import android.view.View

import ru.tortador.lab.huaweithememanager.ui.activities.community.ProfileActivity

internal class ProfileClickListener(private val activity: FontsDataInstallActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(ProfileActivity.newIntent(activity))
    }
}
