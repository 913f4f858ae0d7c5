/*
 * Starts the profile activity on any click; the context !! throws if the fragment is detached.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.view.View
import ru.tortador.lab.huaweithememanager.ui.activities.community.ProfileActivity

class OpenProfileClickListener(private val fragment: DownloadThemeFragment) : View.OnClickListener {

    override fun onClick(view: View?) { fragment.startActivity(ProfileActivity.newIntent(fragment.context!!)) }

}
