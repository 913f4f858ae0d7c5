package ru.tortador.lab.huaweithememanager.ui.activities

import ru.tortador.lab.huaweithememanager.lists.adapters.InstallScrollAdapter

class InstallScrollItemListener internal constructor(private val activity: InstallScrollActivity) : InstallScrollAdapter.OnItemClicked {

    override fun onItemClicked() {
        activity.verifyInstall()
    }
}
