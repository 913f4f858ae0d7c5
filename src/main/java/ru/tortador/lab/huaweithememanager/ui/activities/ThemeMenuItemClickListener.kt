/*
 * Turns a click on the home screen's top menu into an action chosen by the entry's type: it opens
 * the target activity, opens the drawer from the start edge, or shows ProDialog.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.support.v4.view.GravityCompat
import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter
import ru.tortador.lab.huaweithememanager.adapters.MenuRecyclerAdapter
import ru.tortador.lab.huaweithememanager.dialogs.ProDialog

internal class ThemeMenuItemClickListener(private val activity: ThemesActivity) : BaseViewHolderAdapter.ItemClickListener {

    override fun onItemClick(i: Int) {

        // A position with no menu entry, or a missing adapter, ends the click here.
        val menu = activity.menuAdapter?.getMenu(i) ?: return

        when (menu.type) {
            MenuRecyclerAdapter.Menu.TYPE_DEFAULT -> activity.openActivity(menu.target)
            MenuRecyclerAdapter.Menu.TYPE_ACTIVITY -> activity.drawerLayout?.openDrawer(GravityCompat.START)
            MenuRecyclerAdapter.Menu.TYPE_LINK -> ProDialog(activity).show()
        }
    }
}
