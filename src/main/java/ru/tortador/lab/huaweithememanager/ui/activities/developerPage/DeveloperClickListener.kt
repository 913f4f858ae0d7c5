/*
 * Routes clicks on the back, share and email buttons by comparing the clicked view with the
 * activity's stored views. Share taps are ignored until the developer link has arrived.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.developerPage

import android.view.View

internal class DeveloperClickListener(val activity: DeveloperActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == activity.getGoBackButton()) {
            activity.onBackPressed()
        }else if (v == activity.getShareButton()) {
            if (activity.getDeveloperLink() != null)
                activity.share()
        }else if (v == activity.getDeveloperEmailButton()) {
            activity.emailDeveloper()
        }
    }
}
