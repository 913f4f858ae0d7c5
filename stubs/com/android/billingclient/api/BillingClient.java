// Stand-in for the Play Billing Library 1.x BillingClient: there is no Play Store here, so it answers unpaid.
// It connects at once, lists no purchase, and every billing flow ends with USER_CANCELED and no purchase.
// The SKU details it gives are catalogue data: each asked SKU is titled by its name and priced "1.00 USD"
// unless a price was set. The one way to make a SKU bought is BillingClient.Testing.setPurchased(sku, true),
// which only a test's own call may use; the app never calls it, and nothing else (no setting, property or
// date) sets a purchase. A bought SKU is then listed by queryPurchases, its billing flow answers OK with its
// Purchase, and consumeAsync with its token makes it unbought again. Callbacks come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingClient {
    private static final String DEFAULT_PRICE = "1.00 USD";
    private static final Set<String> PURCHASED = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Map<String, String> PRICES = Collections.synchronizedMap(new HashMap<>());

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.packageName = context.getPackageName();
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String price = PRICES.get(sku);
            details.add(skuDetailsOf(sku, params.getSkuType(), price != null ? price : DEFAULT_PRICE));
        }
        main.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : purchasedSkus()) {
            purchases.add(purchaseOf(sku));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();
        int code;
        List<Purchase> purchases = null;
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else if (PURCHASED.contains(sku)) {
            code = BillingResponse.OK;
            purchases = Collections.singletonList(purchaseOf(sku));
        } else {
            code = BillingResponse.USER_CANCELED;
        }
        List<Purchase> result = purchases;
        main.post(() -> {
            if (purchasesListener != null) {
                purchasesListener.onPurchasesUpdated(code, result);
            }
        });
        return code == BillingResponse.SERVICE_DISCONNECTED ? code : BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        int code = BillingResponse.SERVICE_DISCONNECTED;
        if (ready) {
            code = BillingResponse.ITEM_NOT_OWNED;
            for (String sku : purchasedSkus()) {
                if (tokenOf(sku).equals(purchaseToken)) {
                    PURCHASED.remove(sku);
                    code = BillingResponse.OK;
                }
            }
        }
        int result = code;
        main.post(() -> listener.onConsumeResponse(result, purchaseToken));
    }

    private static List<String> purchasedSkus() {
        synchronized (PURCHASED) {
            return new ArrayList<>(PURCHASED);
        }
    }

    private static String tokenOf(String sku) {
        return "stand-in-token." + sku;
    }

    private Purchase purchaseOf(String sku) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "stand-in-order." + sku)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", 0L)
                    .put("purchaseState", 0)
                    .put("purchaseToken", tokenOf(sku));
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SkuDetails skuDetailsOf(String sku, String skuType, String price) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", skuType)
                    .put("price", price)
                    .put("title", sku)
                    .put("description", "");
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // For tests' own calls only: the app never calls these.
    public static final class Testing {
        private Testing() {
        }

        // Makes a SKU bought (listed by queryPurchases under every SkuType) or unbought.
        public static void setPurchased(String sku, boolean purchased) {
            if (purchased) {
                PURCHASED.add(sku);
            } else {
                PURCHASED.remove(sku);
            }
        }

        // Sets the catalogue price of a SKU, as its SkuDetails show it (null goes back to "1.00 USD").
        public static void setPrice(String sku, String price) {
            if (price != null) {
                PRICES.put(sku, price);
            } else {
                PRICES.remove(sku);
            }
        }
    }
}
