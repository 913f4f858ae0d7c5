package ru.tortador.lab.huaweithememanager.core.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import ru.tortador.lab.huaweithememanager.core.device.DeviceInfo;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * The user's paid features (Pro: no ads, night mode, exclusive themes, the Pro push topic).
 *
 * The paid state comes only from Play Billing: refresh() connects, asks queryPurchases and keeps whether a Pro
 * sku is owned. Listeners are told (property PROPERTY_PRO, old and new value) when it changes. The owned Pro
 * purchase's token and sku are kept in the "BillingFeatures" preferences, which DeviceInfo reads for the server.
 */
public class BillingFeatures {

    public static final String PROPERTY_PRO = "isPro";

    /** The Play products that unlock Pro. */
    public static final String SKU_PRO = "pro_version";
    public static final List<String> PRO_SKUS = Arrays.asList(SKU_PRO);

    private static final String logTag = "BillingFeatures";
    private static BillingFeatures instance;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private volatile boolean pro;
    private volatile boolean anyPurchase;

    private BillingFeatures() {
    }

    public static synchronized BillingFeatures getInstance() {
        if (instance == null) {
            instance = new BillingFeatures();
            instance.refresh();
        }
        return instance;
    }

    public static BillingFeatures with() {
        return getInstance();
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isPurchased() {
        return pro;
    }

    public boolean isPremium() {
        return pro;
    }

    /** Whether Play lists any purchase of the user (Pro or another product). */
    public boolean hasPurchases() {
        return anyPurchase;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /** Asks Play Billing for the user's purchases again; the answer comes on the main thread. */
    public void refresh() {
        Context context = appContext();
        BillingClient client = BillingClient.newBuilder(context).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    onPurchases(context, client.queryPurchases(BillingClient.SkuType.INAPP));
                } else {
                    ThemesLogger.INSTANCE.logTagged(logTag, "Billing setup failed: " + responseCode);
                }
                client.endConnection();
            }

            @Override
            public void onBillingServiceDisconnected() {
                ThemesLogger.INSTANCE.logTagged(logTag, "Billing service disconnected");
            }
        });
    }

    private void onPurchases(Context context, Purchase.PurchasesResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponse.OK || result.getPurchasesList() == null) {
            ThemesLogger.INSTANCE.logTagged(logTag, "Purchases not known: " + result.getResponseCode());
            return;
        }
        Purchase proPurchase = null;
        for (Purchase purchase : result.getPurchasesList()) {
            if (PRO_SKUS.contains(purchase.getSku())) {
                proPurchase = purchase;
            }
        }
        anyPurchase = !result.getPurchasesList().isEmpty();
        savePurchase(context, proPurchase);

        boolean old = pro;
        pro = proPurchase != null;
        changeSupport.firePropertyChange(PROPERTY_PRO, old, pro);
    }

    private void savePurchase(Context context, Purchase purchase) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(DeviceInfo.prefsName, Context.MODE_PRIVATE).edit();
        if (purchase != null) {
            editor.putString(DeviceInfo.tokenKey, purchase.getPurchaseToken())
                    .putString(DeviceInfo.skuKey, purchase.getSku());
        } else {
            editor.remove(DeviceInfo.tokenKey).remove(DeviceInfo.skuKey);
        }
        editor.apply();
    }

    /** The running application: the features are asked for from places that hold no Context. */
    @SuppressLint("PrivateApi")
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
