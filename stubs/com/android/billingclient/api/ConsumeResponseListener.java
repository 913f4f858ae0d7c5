// Stand-in for the Play Billing Library 1.x ConsumeResponseListener: told whether a purchase was consumed.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
