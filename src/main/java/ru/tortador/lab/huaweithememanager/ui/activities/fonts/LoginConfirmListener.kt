/*
 * When the login prompt is confirmed, starts the sign-in flow and then closes the prompt with its
 * animation.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.utils.AuthUtils

internal class LoginConfirmListener(private val owner: LoginClickListener) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
        // The result comes back to the activity's onActivityResult, tagged with its
        // signInRequestCode.
        owner.activity.startActivityForResult(AuthUtils.createSignInIntent(), owner.activity.signInRequestCode)

        sweetAlertDialog.dismissWithAnimation()
    }
}
