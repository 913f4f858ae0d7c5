/*
 * Shared stateless listener that closes the clicked SweetAlertDialog with its animated dismiss.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog

internal object DismissClickListener : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(dialog: SweetAlertDialog) {
        dialog.dismissWithAnimation()
    }
}
