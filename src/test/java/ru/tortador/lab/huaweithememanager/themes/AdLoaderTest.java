/*
 * Robolectric tests that switch the Pro purchase through the BillingClient test hook and check
 * whether AdLoader ends up holding an interstitial.
 */
package ru.tortador.lab.huaweithememanager.themes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;

/** Interstitials: requested for free users, never requested or shown for Pro users. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void billingHasPro(boolean purchased) {
        // The purchase flag alone is not enough: refresh and a main-looper idle deliver the new
        // billing state before an AdLoader is built.
        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, purchased);
        BillingFeatures.getInstance().refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs after each test, so a Pro purchase never carries into other tests.
     */
    @After
    public void unpaid() {
        billingHasPro(false);
    }

    @Test
    public void proUsersGetNoAd() {
        billingHasPro(true);
        AdLoader loader = new AdLoader(context, AdLoader.AdUnit.create());
        loader.showAd();
        loader.resume();
        // Still null after both showAd and resume.
        assertNull(loader.interstitialAd);
    }

    @Test
    public void freeUsersGetAnAdRequested() {
        billingHasPro(false);
        AdLoader loader = new AdLoader(context);
        // Idling lets the request started by the constructor post its result.
        shadowOf(Looper.getMainLooper()).idle();
        loader.showAd();
        assertNotNull(loader.interstitialAd);
    }
}
