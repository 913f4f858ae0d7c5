package ru.tortador.lab.huaweithememanager.core.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;

/** The Pro button: hidden for Pro users; for others shown, and its click runs the Play purchase of Pro. */
@RunWith(RobolectricTestRunner.class)
public class ProButtonControllerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Button button = new Button(activity);

    /**
     * Sets the purchase in billing's test hooks, refreshes the shared BillingFeatures, then drains
     * the main looper so the refreshed state is in place before the next assertion.
     */
    private static void billingHasPro(boolean purchased) {
        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, purchased);
        BillingFeatures.getInstance().refresh();
        idle();
    }

    /**
     * Billing answers are posted to the main looper, so nothing shows until its queued tasks run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * BillingFeatures is one shared instance, so each test leaves it unpaid for the tests after
     * it.
     */
    @After
    public void unpaid() {
        billingHasPro(false);
    }

    @Test
    public void hiddenForPro() {
        billingHasPro(true);
        ProButtonController controller = new ProButtonController(activity, button, ProButtonController.DEFAULT_MODE);
        assertEquals(View.GONE, button.getVisibility());
        controller.release();
    }

    @Test
    public void shownForOthersAndClickBuysPro() {
        billingHasPro(false);
        // FONTS_TYPE decides the button's text; DEFAULT_MODE is enough where the button stays
        // hidden.
        ProButtonController controller = new ProButtonController(activity, button, ProButtonController.FONTS_TYPE);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(activity.getString(R.string.pro_button_fonts), button.getText().toString());

        // The first click loads the Pro items and starts their purchase, which billing answers as cancelled.
        button.performClick();
        idle();
        assertEquals(View.VISIBLE, button.getVisibility());

        // Once billing has the purchase, the next purchase flow reports it and the user is Pro.
        BillingClient.Testing.setPurchased(BillingFeatures.SKU_PRO, true);
        // The same button now runs a purchase that billing reports as bought, which hides it.
        button.performClick();
        idle();
        assertEquals(View.GONE, button.getVisibility());
        controller.release();
    }
}
