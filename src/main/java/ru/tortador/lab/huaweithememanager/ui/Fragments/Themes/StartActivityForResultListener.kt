/*
 * Dialog button handler that launches the sign-in intent for a result under the fragment's
 * loginRequestCode and then dismisses the dialog with animation; the result comes back to the
 * fragment under that code.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.utils.AuthUtils

class StartActivityForResultListener(private val fragment: DownloadThemeFragment) : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(dialog: SweetAlertDialog) {
        fragment.startActivityForResult(AuthUtils.createSignInIntent(), fragment.loginRequestCode)
        dialog.dismissWithAnimation()
    }

}
