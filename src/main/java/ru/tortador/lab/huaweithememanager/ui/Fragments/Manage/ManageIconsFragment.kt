/*
 * Fills the shared manage list with the designer's icon packs from DesignerAccountModel, and
 * builds the statistics dialog for a tapped pack.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Manage

import android.arch.lifecycle.Observer
import ru.tortador.lab.huaweithememanager.Classes.ManageIconsGson
import ru.tortador.lab.huaweithememanager.ViewModel.DesignerAccountModel
import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog

/** The designer's own icon packs (ManageThemeHolder cards); info opens a pack's likes, downloads and shares. */
class ManageIconsFragment : ManageListFragment() {

    override fun observeItems(model: DesignerAccountModel) {
        model.iconsLiveData.observe(this, Observer { showItems(it) })
    }

    override fun statisticsDialog(item: Any?): ThemeStatisticsDialog? {
        if (item !is ManageIconsGson) return null
        // Gives null, and so no dialog, when the item is not a ManageIconsGson or its folder is
        // null; the folder is the id the dialog gets.
        return ThemeStatisticsDialog().apply { setIconId(item.folder ?: return null) }
    }
}
