/*
 * Watches the view model's status string. A null status is ignored, and every other status is
 * logged under the activity's tag. Only the empty-results and no-connection statuses also show a
 * short toast; other statuses stay silent.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes

import android.arch.lifecycle.Observer
import android.widget.Toast

import ru.tortador.lab.huaweithememanager.ViewModel.SimpleApiViewModel
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class ErrorStatusObserver(private val activity: CategoriesActivity): Observer<String> {

    override fun onChanged(status: String?) {
        status?.let {
            ThemesLogger.logTagged(activity.logTag, "Status is: $it")
            when (it) {
                SimpleApiViewModel.STATUS_EMPTY_RESULTS -> Toast.makeText(activity, "Error, no results", Toast.LENGTH_SHORT).show()
                SimpleApiViewModel.STATUS_NO_CONNECTION -> Toast.makeText(activity, "Error, no connection", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
