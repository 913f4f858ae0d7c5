package ru.tortador.lab.huaweithememanager.ViewModel

import org.json.JSONObject
import ru.tortador.lab.huaweithememanager.Network.NetworkUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class PayoutEstimator(private val model: DesignerAccountModel) : Function0<Unit> {
	override fun invoke() {
		estimatePayout()
	}

	fun estimatePayout() {
		val id = DesignerAccountModel.getCurrentUser(model)!!.user_id
		val url = ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic.buildPayUrl(id)
		try {
			val resp = NetworkUtils.getString(url)
			val json = JSONObject(resp)
			val payOut = Math.round(json.getDouble("payOut") * 100).toDouble() / 100
			ThemesLogger.logTagged(DesignerAccountModel.getTag(model), "Estimated pay is: " + payOut)
			DesignerAccountModel.getMessageData(model).postValue(payOut.toString())
		} catch (ex: Exception) {
			DesignerAccountModel.getMessageData(model).postValue("NaN")
			ThemesLogger.logTagged(DesignerAccountModel.getTag(model), "Error receiving pay themesData")
		}

	}
}
