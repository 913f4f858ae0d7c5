/*
 * Bottom-sheet action that opens a ThemeStatisticsDialog for the current theme's folder and then
 * dismisses the sheet.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.support.design.widget.BottomSheetDialog
import android.view.View
import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog

class ThemeStatsClickListener(private val fragment: DownloadThemeFragment, private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        ThemeStatisticsDialog().apply {
            // themeData!! throws if no theme data has arrived yet.
            setThemeId(fragment.themeData!!.folder)
        }.show(fragment.fragmentManager, "ThemeStatisticsDialog")
        dialog.dismiss()
    }

}
