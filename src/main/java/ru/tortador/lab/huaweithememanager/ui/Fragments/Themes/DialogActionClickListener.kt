/*
 * Bottom-sheet click handler that first starts the fragment's email-to-developer action and then
 * dismisses the sheet.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.support.design.widget.BottomSheetDialog
import android.view.View

class DialogActionClickListener(private val fragment: DownloadThemeFragment, private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.emailDeveloper()
        dialog.dismiss()
    }

}
