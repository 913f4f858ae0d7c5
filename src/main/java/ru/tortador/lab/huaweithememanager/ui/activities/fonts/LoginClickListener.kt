/*
 * On any click, shows a two-button alert asking the user to confirm signing in. Cancel is handled
 * by DismissClickListener and confirm by LoginConfirmListener.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts

import android.view.View

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.R

internal class LoginClickListener(val activity: FontsDataInstallActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // A new dialog is built for each click. This listener passes itself to
        // LoginConfirmListener, which reaches the activity through it.
        SweetAlertDialog(activity)
                .setTitleText(activity.getString(R.string.log_in))
                .setContentText(activity.getString(R.string.login_msg))
                .setCancelText(activity.getString(R.string.EngineShow_leave))
                .setConfirmText(activity.getString(R.string.EngineShow_cont))
                .showCancelButton(true)
                .setCancelClickListener(DismissClickListener)
                .setConfirmClickListener(LoginConfirmListener(this))
                .show()
    }
}
