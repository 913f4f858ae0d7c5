/*
 * Stateless singleton that dismisses the clicked SweetAlertDialog with animation, the same as
 * DismissAnimatedListener.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog

object DismissDialogListener : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(dialog: SweetAlertDialog) { dialog.dismissWithAnimation() }

}
