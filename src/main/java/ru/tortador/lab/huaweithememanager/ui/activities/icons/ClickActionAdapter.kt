/*
 * Adapts a Kotlin function to View.OnClickListener and passes the clicked view straight to it.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.view.View

internal class ClickActionAdapter(
        private val action: (view: View) -> Unit
    ) : View.OnClickListener {

    override fun onClick(view: View) {
        action(view)
    }
}
