/*
 * Wraps one Play Billing client per screen for donations to a designer. Construction opens the
 * connection at once; when it is ready, the three donation products are queried and handed to
 * OnSkuReady, or null is handed over when setup or the query fails, so the caller must treat null
 * as unavailable. startPurchase launches the Play flow, Play's result arrives in
 * onPurchasesUpdated, each donation is consumed, and OnPurchased fires after each successful
 * consume. release ends the connection and drops the callbacks and activity, so later results are
 * ignored and startPurchase does nothing.
 */
package ru.tortador.lab.huaweithememanager.core.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.PurchaseItem;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * Donations to a designer through Play Billing: loads the three donation products with their prices, buys one
 * and consumes it at once (so the user can donate again), then tells the purchased callback.
 * The name is whom the donation goes to (the designer's user name), the payload what it is for (the theme or
 * icon pack folder).
 */
public class BillingManager implements PurchasesUpdatedListener {

    public static final String SKU_SMALL = "donation_small";
    public static final String SKU_MEDIUM = "donation_medium";
    public static final String SKU_BIG = "donation_big";
    /**
     * Querying and consuming are limited to these skus, so a purchase of any other product
     * reported to this listener is left untouched.
     */
    private static final List<String> DONATION_SKUS = Arrays.asList(SKU_SMALL, SKU_MEDIUM, SKU_BIG);

    public interface OnSkuReady {
        void onSkuReady(List<PurchaseItem> skuList);
    }

    public interface OnPurchased {
        void onPurchased();
    }

    private final String logTag = "BillingManager";
    private Activity activity;
    private OnSkuReady skuReady;
    private OnPurchased purchased;
    /**
     * name and payload are used only in the log line written when a consume completes.
     */
    private final String name;
    private final BillingClient client;
    /**
     * Set by each startPurchase and read when a consume completes, so the log names the payload of
     * the purchase started most recently.
     */
    private String payload;

    public BillingManager(Activity activity, OnSkuReady skuReady, OnPurchased purchased, String name) {
        this.activity = activity;
        this.skuReady = skuReady;
        this.purchased = purchased;
        this.name = name;
        // This manager is its own purchase listener, so the results of flows it launches come to
        // onPurchasesUpdated.
        client = BillingClient.newBuilder(activity).setListener(this).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    loadSkus();
                } else {
                    ThemesLogger.INSTANCE.logTagged(logTag, "Billing setup failed: " + responseCode);
                    // Null, not an empty list, tells the caller that billing is unavailable.
                    notifySkus(null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ThemesLogger.INSTANCE.logTagged(logTag, "Billing service disconnected");
            }
        });
    }

    public void startPurchase(String sku, String payload) {
        // After release the activity is null, so a click at that point starts nothing.
        if (activity == null) {
            return;
        }
        this.payload = payload;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        client.launchBillingFlow(activity, params);
    }

    public void release() {
        client.endConnection();
        skuReady = null;
        purchased = null;
        activity = null;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
            ThemesLogger.INSTANCE.logTagged(logTag, "Donation not made: " + responseCode);
            return;
        }
        for (Purchase purchase : purchases) {
            if (DONATION_SKUS.contains(purchase.getSku())) {
                // Consuming right away lets the same donation sku be bought again; each lambda
                // captures its own Purchase for the log and the callback.
                client.consumeAsync(purchase.getPurchaseToken(), (code, token) -> onConsumed(code, purchase));
            }
        }
    }

    private void onConsumed(int responseCode, Purchase purchase) {
        ThemesLogger.INSTANCE.logTagged(logTag, "Donation " + purchase.getSku() + " to " + name + " for " + payload
                + " (" + purchase.getOrderId() + ") consumed: " + responseCode);
        // A failed consume is only logged and OnPurchased is not called; after release the
        // callback is null and the result is dropped.
        if (responseCode == BillingClient.BillingResponse.OK && purchased != null) {
            purchased.onPurchased();
        }
    }

    private void loadSkus() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(DONATION_SKUS)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        client.querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
            if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null) {
                notifySkus(null);
                return;
            }
            List<PurchaseItem> items = new ArrayList<>();
            for (SkuDetails details : skuDetailsList) {
                // The sku serves as both id and sku, and purchased is always false, because a
                // consumed donation is no longer owned.
                items.add(new PurchaseItem(details.getSku(), details.getSku(), details.getTitle(),
                        details.getPrice(), false));
            }
            notifySkus(items);
        });
    }

    private void notifySkus(List<PurchaseItem> items) {
        if (skuReady != null) {
            skuReady.onSkuReady(items);
        }
    }
}
