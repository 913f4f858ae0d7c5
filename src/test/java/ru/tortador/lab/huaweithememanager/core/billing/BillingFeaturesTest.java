/*
 * Sets purchases in billing's test client, refreshes the BillingFeatures singleton and idles the
 * main looper so the new state is in place. The tests then read the paid flags, the
 * PropertyChangeEvents the listener collects, and the SKU and token that DeviceInfo stores. The
 * singleton carries over between tests, so the After method removes the listener and clears both
 * purchases.
 */
package ru.tortador.lab.huaweithememanager.core.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.core.device.DeviceInfo;

/** The paid state comes from billing's purchases only; listeners hear its changes; DeviceInfo gets the purchase. */
@RunWith(RobolectricTestRunner.class)
public class BillingFeaturesTest {

    private final BillingFeatures features = BillingFeatures.getInstance();
    private final List<PropertyChangeEvent> events = new ArrayList<>();
    /**
     * Kept in a field so that the same listener instance can be removed after the test.
     */
    private final PropertyChangeListener listener = events::add;

    /**
     * Sets one SKU's purchase; refresh followed by an idle main looper then brings BillingFeatures
     * and DeviceInfo up to date.
     */
    private void billingHas(String sku, boolean purchased) {
        BillingClient.Testing.setPurchased(sku, purchased);
        features.refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unpaid() {
        features.removePropertyChangeListener(listener);
        // The small SKU is cleared without a refresh of its own; the refresh inside the billingHas
        // call that follows comes after both purchases are cleared.
        BillingClient.Testing.setPurchased(BillingManager.SKU_SMALL, false);
        billingHas(BillingFeatures.SKU_PRO, false);
    }

    @Test
    public void proOnlyWhileBillingListsTheProPurchase() {
        Context context = RuntimeEnvironment.getApplication();
        billingHas(BillingFeatures.SKU_PRO, false);
        // The listener is added only after the unpaid state is set, so the event list starts empty
        // and the counts below start at zero.
        features.addPropertyChangeListener(listener);
        assertFalse(features.isPro());
        assertFalse(features.hasPurchases());
        // With no purchase the stored token is the empty string, the same value it goes back to
        // after Pro is removed.
        assertEquals("", DeviceInfo.getToken(context));

        billingHas(BillingFeatures.SKU_PRO, true);
        assertTrue(features.isPro() && features.isPurchased() && features.isPremium() && features.hasPurchases());
        // Exactly one event for the change to Pro, with TRUE as its new value.
        assertEquals(1, events.size());
        assertEquals(Boolean.TRUE, events.get(0).getNewValue());
        assertEquals(BillingFeatures.SKU_PRO, DeviceInfo.getSku(context));
        assertFalse(DeviceInfo.getToken(context).isEmpty());

        // Removing the purchase adds a second event with FALSE and clears the token again.
        billingHas(BillingFeatures.SKU_PRO, false);
        assertFalse(features.isPro());
        assertEquals(Boolean.FALSE, events.get(1).getNewValue());
        assertEquals("", DeviceInfo.getToken(context));
    }

    @Test
    public void otherPurchasesAreNotPro() {
        // The small donation SKU counts as a purchase but not as Pro.
        billingHas(BillingManager.SKU_SMALL, true);
        assertTrue(features.hasPurchases());
        assertFalse(features.isPro());
    }
}
