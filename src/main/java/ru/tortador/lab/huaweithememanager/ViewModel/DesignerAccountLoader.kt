package ru.tortador.lab.huaweithememanager.ViewModel

internal class DesignerAccountLoader(private val model: DesignerAccountModel) : Function0<Unit> {
	override fun invoke() {
		execute()
	}

	fun execute() {
		DesignerAccountModel.setDataLoaded(model, true)
		DesignerAccountModel.checkStatus(model)
		DesignerAccountModel.setDataLoaded(model, false)
	}
}
