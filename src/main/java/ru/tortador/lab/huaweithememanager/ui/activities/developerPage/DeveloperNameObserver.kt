/*
 * Copies each non-null LiveData value into the activity's developer link. A null value leaves the
 * previous link in place.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.developerPage

import android.arch.lifecycle.Observer

internal class DeveloperNameObserver(val activity: DeveloperActivity): Observer<String> {
    override fun onChanged(t: String?) {
        t?.let {
            activity.setDeveloperLink(it)
        }
    }
}
