package ru.tortador.lab.huaweithememanager.ViewModel

import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

/**
 * Property Change Listener that forwards property changes to [APIViewModel]
 *
 * @param model
 * APIViewModel
 */
internal class ModelPropertyListener(private val model: APIViewModel) : PropertyChangeListener {
    /**
     * Runs on whichever thread fired the event and forwards the event unchanged.
     */
    override fun propertyChange(evt: PropertyChangeEvent) {
        model.onPropertyChanged(evt)
    }
}
