/*
 * Stateless singleton used as the login dialog's cancel handler; it only dismisses the dialog with
 * animation.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog

internal object CancelDialogListener : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(dialog: SweetAlertDialog) {
        dialog.dismissWithAnimation()
    }
}
