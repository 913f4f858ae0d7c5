package ru.tortador.lab.huaweithememanager.ViewModel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData as s
import ru.tortador.lab.huaweithememanager.core.TaskRunner

class InstructionsViewModel(application: Application) : AndroidViewModel(application) {
    val tag = "InstructionsViewModel"

    val items = s<ArrayList<Any>>()

    fun loadInstructions(type: String) {
        TaskRunner.runInBackground(InstructionsLoader(this, type))
    }

    internal val app: Application
        get() = getApplication()

    // ---------- the names the loader uses ---------- //

    @JvmName("tagOf")
    fun getTag() = tag

    @JvmName("itemsOf")
    fun getItems() = items

    companion object {
        internal fun getAppOf(model: InstructionsViewModel) = model.app
    }
}
