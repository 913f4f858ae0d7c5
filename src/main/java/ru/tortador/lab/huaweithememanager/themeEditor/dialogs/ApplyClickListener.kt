/*
 * Handles the confirm button in ProgressEditorDialog's success state: if the dialog and editor
 * listener both exist, it logs, calls onApply, then dismisses; otherwise the click does nothing
 * and the dialog stays open.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.dialogs

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ApplyClickListener(private val outer: ProgressEditorDialog) : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(dialog: SweetAlertDialog?) {
        if (dialog != null && outer.editorListener != null) {
            ThemesLogger.logTagged(outer.logTag, "onApply()")
            outer.editorListener?.onApply()
            dialog.dismissWithAnimation()
        }
    }
}
