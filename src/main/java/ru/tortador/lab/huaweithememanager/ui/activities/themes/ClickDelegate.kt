/*
 * Wraps a Kotlin function as a click listener and forwards every clicked view to it.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.view.View

internal class ClickDelegate(private val callback: (View) -> Unit):
        View.OnClickListener {

    override fun onClick(view: View) {
        callback.invoke(view)
    }
}
