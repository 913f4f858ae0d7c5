/*
 * Wraps a SweetAlertDialog that starts as a progress spinner and is switched in place to a success
 * or error state. The caller constructs it, calls show(), registers an OnEditorDialog, then calls
 * showSuccess or showError when the work ends. Each of those installs a confirm listener that
 * reads editorListener back from this object. Dismissal clears the context, dialog and listener,
 * so after that show() does nothing.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.dialogs

import android.content.Context
import android.content.DialogInterface

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class ProgressEditorDialog(private var context: Context?) {
    private var dialog: SweetAlertDialog? = null
    internal var editorListener: OnEditorDialog? = null

    internal val logTag = "ProgressEditorDialog"

    // Releases the context, dialog and listener once the dialog is dismissed
    private val dismissCallback: (DialogInterface) -> Unit = {
        context = null
        dialog = null
        editorListener = null
    }

    init {
        dialog = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        dialog?.setTitleText(context?.getString(R.string.prog_editor_working))
        dialog?.setContentText(null)
        dialog?.setConfirmText("")
        dialog?.setOnDismissListener(dismissCallback)
    }

    fun show() {
        dialog?.show()
    }

    interface OnEditorDialog {
        fun onError()
        fun onApply()
    }

    fun showSuccess() {
        ThemesLogger.logTagged(logTag, "toSucsess()")
        dialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
        // context!! throws once the dismiss callback has cleared the context, so showSuccess and
        // showError must be called while the dialog is still open.
        dialog?.setTitleText(context!!.getString(R.string.prog_editor_all_done))
        dialog?.setContentText(null)
        dialog?.setConfirmText(context!!.getString(R.string.prog_editor_apply))
        // The listener reads editorListener at click time, so a listener registered after this
        // call is still used, while a missing one leaves the click ignored.
        dialog?.setConfirmClickListener(ApplyClickListener(this))
    }

    fun showError() {
        ThemesLogger.logTagged(logTag, "toError()")
        dialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
        dialog?.setConfirmText("Ok")
        dialog?.setTitleText(context!!.getString(R.string.prog_editor_error))
        dialog?.setContentText(context!!.getString(R.string.prog_editor_error_full))
        dialog?.setConfirmClickListener(ErrorClickListener(this))
    }

    fun setOnEditorDialog(onEditorDialog: OnEditorDialog) {
        editorListener = onEditorDialog
    }
}
