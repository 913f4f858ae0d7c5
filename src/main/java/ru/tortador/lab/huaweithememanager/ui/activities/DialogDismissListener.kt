/*
 * Whenever the dialog this listener is attached to closes, for any reason, DialogPrefs records
 * that it was dismissed.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.content.DialogInterface
import ru.tortador.lab.huaweithememanager.utils.DialogPrefs

internal class DialogDismissListener(private val activity: ThemesActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        DialogPrefs.markDismissed(activity)
    }
}
