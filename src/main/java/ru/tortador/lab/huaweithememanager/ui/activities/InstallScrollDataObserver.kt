/*
 * Fills the activity's adapter once the observed list arrives and hides the loading view.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.arch.lifecycle.Observer
import android.view.View
import ru.tortador.lab.huaweithememanager.R

internal class InstallScrollDataObserver(private val activity: InstallScrollActivity) : Observer<ArrayList<Any>> {

    override fun onChanged(dataPiece: ArrayList<Any>?) {
        // A null value is ignored, so the loading view stays visible.
        if (dataPiece != null) {
            activity.findViewById<View>(R.id.instuction_loadring)?.visibility = View.GONE
            activity.adapter?.setItems(dataPiece)
        }
    }
}
