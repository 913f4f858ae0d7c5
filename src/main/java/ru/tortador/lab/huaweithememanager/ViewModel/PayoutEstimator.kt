/*
 * Fetches the current user's estimated payout and posts it, rounded to two decimals, as text to
 * the model's checkMessageData.
 */
package ru.tortador.lab.huaweithememanager.ViewModel

import org.json.JSONObject
import ru.tortador.lab.huaweithememanager.Network.NetworkUtils
import ru.tortador.lab.huaweithememanager.Network.stat.RestStatistic
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

internal class PayoutEstimator(private val model: DesignerAccountModel) : Function0<Unit> {
	override fun invoke() {
		estimatePayout()
	}

	fun estimatePayout() {
		// Requires currentUser to be set. This line is outside the try below, so a failure here is
		// not caught there.
		val id = model.currentUser!!.user_id
		val url = RestStatistic.buildPayUrl(id)
		try {
			val resp = NetworkUtils.getString(url)
			val json = JSONObject(resp)
			// Rounds to cents: 12.345 becomes round(1234.5) = 1235, which gives 12.35.
			val payOut = Math.round(json.getDouble("payOut") * 100).toDouble() / 100
			ThemesLogger.logTagged(model.TAG, "Estimated pay is: " + payOut)
			model.checkMessageData.postValue(payOut.toString())
		} catch (ex: Exception) {
			// Any network or JSON failure, including a missing payOut key, posts "NaN".
			model.checkMessageData.postValue("NaN")
			ThemesLogger.logTagged(model.TAG, "Error receiving pay themesData")
		}

	}
}
