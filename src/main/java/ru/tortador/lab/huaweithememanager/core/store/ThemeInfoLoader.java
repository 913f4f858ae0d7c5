/*
 * Holds one Play Billing client for the Pro purchase screens, together with the list of Pro items
 * that a caller buys by position. Once the connection is set up, it refreshes BillingFeatures,
 * queries the Pro product details, marks each item as owned from a purchases query and hands the
 * new list to OnItemsLoaded; a failed setup or query delivers nothing. purchase(position) indexes
 * that same list. Play's purchase result comes back to onPurchasesUpdated, which refreshes
 * BillingFeatures and reloads the list so the owned flags update.
 */
package ru.tortador.lab.huaweithememanager.core.store;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.tortador.lab.huaweithememanager.Classes.PurchaseItem;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * The Pro products of the store: connects to Play Billing, loads the Pro items with their prices (and whether
 * each is owned), followed by the thanks row, and buys the item at a position of that list. When a purchase
 * goes through, BillingFeatures is refreshed and the list loaded again.
 */
public class ThemeInfoLoader {

    /** The id of the thanks row that ends the list. */
    public static final String THANKS_ID = "thanks";

    public interface OnItemsLoaded {
        void onItemsLoaded(List<PurchaseItem> items);
    }

    private static final String logTag = "ThemeInfoLoader";

    private Activity activity;
    private OnItemsLoaded callback;
    private final BillingClient client;
    /**
     * The last list built by a load; it stays null until the first load succeeds, so purchase does
     * nothing before then.
     */
    private List<PurchaseItem> items;

    public ThemeInfoLoader(Activity activity, OnItemsLoaded callback) {
        this.activity = activity;
        this.callback = callback;
        client = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // BillingFeatures opens its own client for this, so its Pro state is updated
                    // separately from the list loaded below.
                    BillingFeatures.getInstance().refresh();
                    loadItems();
                } else {
                    ThemesLogger.INSTANCE.logTagged(logTag, "Billing setup failed: " + responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ThemesLogger.INSTANCE.logTagged(logTag, "Billing service disconnected");
            }
        });
    }

    /** Starts the Play purchase of the item at this position; owned items and the thanks row buy nothing. */
    public void purchase(int position) {
        // Example: with an unowned Pro item the list is just [pro_version], so position 0 launches
        // the flow and 1 is out of range; once Pro is owned the list becomes [pro_version, thanks]
        // and both positions return.
        if (activity == null || items == null || position < 0 || position >= items.size()) {
            return;
        }
        PurchaseItem item = items.get(position);
        if (THANKS_ID.equals(item.getId()) || item.isPurchased()) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(item.getSku())
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The launch code is only logged; the outcome of the flow arrives in onPurchasesUpdated.
        int code = client.launchBillingFlow(activity, params);
        ThemesLogger.INSTANCE.logTagged(logTag, "Purchase of " + item.getSku() + " started: " + code);
    }

    public void release() {
        client.endConnection();
        // A query still in flight at this point stores its items but notifies no one.
        callback = null;
        activity = null;
    }

    private void loadItems() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(BillingFeatures.PRO_SKUS)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        client.querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
            if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null) {
                ThemesLogger.INSTANCE.logTagged(logTag, "No Pro items: " + responseCode);
                return;
            }
            // Ownership is read synchronously inside the details callback; if that query fails the
            // set is empty, so every item shows as not owned and no thanks row is added.
            Set<String> owned = ownedSkus();
            List<PurchaseItem> loaded = new ArrayList<>();
            for (SkuDetails details : skuDetailsList) {
                loaded.add(new PurchaseItem(details.getSku(), details.getSku(), details.getTitle(),
                        details.getPrice(), owned.contains(details.getSku())));
            }
            // The thanks row is appended only when an owned sku is one of the Pro skus, so it ends
            // the list just for users who already have Pro.
            if (!Collections.disjoint(owned, BillingFeatures.PRO_SKUS)) loaded.add(new PurchaseItem(THANKS_ID, null, null, null, false));
            items = loaded;
            if (callback != null) {
                callback.onItemsLoaded(loaded);
            }
        });
    }

    private Set<String> ownedSkus() {
        Set<String> owned = new HashSet<>();
        // The owned skus of every in-app product are collected, not only the Pro ones.
        Purchase.PurchasesResult result = client.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK && result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                owned.add(purchase.getSku());
            }
        }
        return owned;
    }

    private void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A cancelled or failed flow leaves the list and the Pro state as they were.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            ThemesLogger.INSTANCE.logTagged(logTag, "Purchased: " + purchases.size());
            BillingFeatures.getInstance().refresh();
            loadItems();
        } else {
            ThemesLogger.INSTANCE.logTagged(logTag, "Purchase not made: " + responseCode);
        }
    }
}
