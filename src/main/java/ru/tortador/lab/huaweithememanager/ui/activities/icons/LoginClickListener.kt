/*
 * Shows a login prompt on click. Cancel only dismisses it. Confirm starts sign-in through
 * LoginConfirmListener, which reaches the activity through this listener's public activity
 * property.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons

import android.view.View

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog
import ru.tortador.lab.huaweithememanager.R

internal class LoginClickListener(
        val activity: IconDownloadActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A new dialog is built on every click.
        SweetAlertDialog(activity)
                .setTitleText(activity.getString(R.string.log_in))
                .setContentText(activity.getString(R.string.login_msg))
                .setCancelText(activity.getString(R.string.EngineShow_leave))
                .setConfirmText(activity.getString(R.string.EngineShow_cont))
                .showCancelButton(true)
                .setCancelClickListener(CancelDialogListener)
                .setConfirmClickListener(LoginConfirmListener(this))
                .show()
    }
}
