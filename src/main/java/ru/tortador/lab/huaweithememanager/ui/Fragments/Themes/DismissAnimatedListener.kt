/*
 * Stateless singleton click listener that closes whichever SweetAlertDialog it is attached to,
 * using the dialog's animated dismiss.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog

object DismissAnimatedListener : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(sweetAlertDialog: SweetAlertDialog) { sweetAlertDialog.dismissWithAnimation() }

}
