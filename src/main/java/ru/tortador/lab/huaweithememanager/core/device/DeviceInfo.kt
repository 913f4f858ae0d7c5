package ru.tortador.lab.huaweithememanager.core.device

import android.content.Context

/**
 * The device's purchase (token and sku) that the server checks before it sends exclusive themes.
 * Billing (core.billing.BillingFeatures) stores them here when Play Billing reports a purchase; until then
 * both are empty and the server sends nothing exclusive.
 */
object DeviceInfo {

    const val prefsName = "BillingFeatures"
    const val tokenKey = "purchase_token"
    const val skuKey = "purchase_sku"

    @JvmStatic
    fun getToken(context: Context): String = prefs(context).getString(tokenKey, "") ?: ""

    @JvmStatic
    fun getSku(context: Context): String = prefs(context).getString(skuKey, "") ?: ""

    private fun prefs(context: Context) = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
}
