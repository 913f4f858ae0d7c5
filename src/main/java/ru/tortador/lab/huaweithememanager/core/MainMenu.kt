/*
 * Builds the home screen's top menu as a new list of seven Menu entries, in this fixed order, with
 * titles read from string resources through the given Context, so the titles follow that Context's
 * locale and a fresh list is made on each call.
 */
package ru.tortador.lab.huaweithememanager.core

import android.content.Context
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.adapters.MenuRecyclerAdapter.Menu
import ru.tortador.lab.huaweithememanager.ui.activities.editor.ThemesEditor
import ru.tortador.lab.huaweithememanager.ui.activities.emojis.EmojiesActivity
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontsDataActivity
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconsFullActivity
import ru.tortador.lab.huaweithememanager.ui.activities.walls.WallsActivity

/**
 * The home screen's top menu: the app's sections, each opening its activity,
 * then Pro (opens the purchase dialog) and More (opens the drawer)
 */
object MainMenu {

    @JvmStatic
    fun getItems(context: Context): List<Menu> {
        val items = ArrayList<Menu>()
        items.add(Menu(context.getString(R.string.menu_fonts), R.drawable.ic_menu_fonts, FontsDataActivity::class.java))
        items.add(Menu(context.getString(R.string.menu_icons), R.drawable.ic_menu_icons, IconsFullActivity::class.java))
        items.add(Menu(context.getString(R.string.walls_title), R.drawable.ic_menu_wallpapers, WallsActivity::class.java))
        items.add(Menu(context.getString(R.string.menu_emojis), R.drawable.ic_menu_emojis, EmojiesActivity::class.java))
        items.add(Menu(context.getString(R.string.menu_editor), R.drawable.ic_menu_editor, ThemesEditor::class.java))
        // Pro and More pass a Menu type constant where the sections pass an activity class, so
        // whatever handles a click must branch on that constant rather than start a class.
        items.add(Menu(context.getString(R.string.menu_pro), R.drawable.ic_menu_pro, Menu.TYPE_LINK))
        items.add(Menu(context.getString(R.string.menu_more), R.drawable.ic_menu_more, Menu.TYPE_ACTIVITY))
        return items
    }
}
