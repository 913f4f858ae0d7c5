/*
 * Shows the designer's themes from DesignerAccountModel in the shared manage list, and builds the
 * statistics dialog for one of them.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Manage

import android.arch.lifecycle.Observer
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.ViewModel.DesignerAccountModel
import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog

/** The designer's own themes (ThemeHolder cards); info opens a theme's likes, downloads and shares. */
class ManageThemesFragment : ManageListFragment() {

    override fun observeItems(model: DesignerAccountModel) {
        // Bound to this fragment's lifecycle; each new list replaces the shown one.
        model.themesLiveData.observe(this, Observer { showItems(it) })
    }

    override fun statisticsDialog(item: Any?): ThemeStatisticsDialog? {
        if (item !is ThemesGson) return null
        // Items that are not ThemesGson give null, and the theme's folder is passed as its id.
        return ThemeStatisticsDialog().apply { setThemeId(item.folder) }
    }
}
