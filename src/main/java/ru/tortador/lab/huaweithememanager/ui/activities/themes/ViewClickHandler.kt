/*
 * Gives CategoriesActivity one function for its three header buttons. The clicked view is compared
 * by equality with those fields, and a view matching none is ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.view.View

internal class ViewClickHandler(private val activity: CategoriesActivity): (View) -> Unit {

    override fun invoke(view: View) {
        onViewClick(view)
    }

    fun onViewClick(view: View) {
        when (view) {
            activity.goBackButton -> activity.onBackPressed()
            activity.shareButton -> activity.tryShare()
            activity.emailButton -> activity.emailDeveloper()
        }
    }
}
