/*
 * Forwards every adapter item click to the activity's verifyInstall; the click carries no
 * position.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import ru.tortador.lab.huaweithememanager.adapters.recycler.InstallScrollAdapter

class InstallScrollItemListener internal constructor(private val activity: InstallScrollActivity) : InstallScrollAdapter.OnItemClicked {

    override fun onItemClicked() {
        activity.verifyInstall()
    }
}
