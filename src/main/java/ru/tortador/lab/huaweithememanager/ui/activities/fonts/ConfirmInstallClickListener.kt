package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.utils.AuthUtils

internal class ConfirmInstallClickListener(private val owner: InstallClickListener) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
        owner.activity.startActivityForResult(AuthUtils.createSignInIntent(), FontsDataInstallActivity.getSignInRequestCode(owner.activity))

        sweetAlertDialog.dismissWithAnimation()
    }
}
