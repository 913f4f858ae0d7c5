/*
 * Holds instruction items as live data; each loadInstructions call starts a background
 * InstructionsLoader for the given type, and app hands loaders the Application.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class InstructionsViewModel(application: Application) : AndroidViewModel(application) {
    val tag = "InstructionsViewModel"

    val items = MutableLiveData<ArrayList<Any>>()

    fun loadInstructions(type: String) {
        TaskRunner.runInBackground(InstructionsLoader(this, type))
    }

    internal val app: Application
        get() = getApplication()
}
