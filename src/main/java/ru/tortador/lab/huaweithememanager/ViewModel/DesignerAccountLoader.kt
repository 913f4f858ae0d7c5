/*
 * Runs the model's designer status fetch while its dataLoaded flag is set to true.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

internal class DesignerAccountLoader(private val model: DesignerAccountModel) : Function0<Unit> {
	override fun invoke() {
		execute()
	}

	fun execute() {
		model.dataLoaded = true
		model.fetchDesignerStatus()
		model.dataLoaded = false
	}
}
