/*
 * Opens DonationDialog on a fresh activity with billing's test client behind it and idles the main
 * looper so that prices and purchases load. It then reads each donation row's button text and the
 * visibility of the title, the thanks and the rows. The After method resets the big price and the
 * medium purchase, so each test starts from the default price and no medium purchase.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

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
import ru.tortador.lab.huaweithememanager.core.billing.BillingManager;

/** The donation dialog lists the three donations at billing's prices; unpaid, the thanks text stays hidden. */
@RunWith(RobolectricTestRunner.class)
public class DonationDialogTest {

    @After
    public void defaultPrice() {
        BillingClient.Testing.setPrice(BillingManager.SKU_BIG, null);
        BillingClient.Testing.setPurchased(BillingManager.SKU_MEDIUM, false);
    }

    private static DonationDialog open() {
        DonationDialog dialog = new DonationDialog(Robolectric.buildActivity(Activity.class).setup().get(), "alice", "dusk");
        dialog.show();
        // Idling after show lets billing's answers reach the dialog before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String priceOf(DonationDialog dialog, int row) {
        View view = dialog.findViewById(row);
        // Each row must be visible before its price is read, so a hidden row fails here.
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((Button) view.findViewById(R.id.button_donate)).getText().toString();
    }

    @Test
    public void showsDonationsAtBillingPrices() {
        // Only the big price is set; the small and medium rows keep the client's default, which
        // the asserts below expect to be 1.00 USD.
        BillingClient.Testing.setPrice(BillingManager.SKU_BIG, "5.00 USD");
        DonationDialog dialog = open();

        assertEquals("1.00 USD", priceOf(dialog, R.id.donation_small));
        assertEquals("1.00 USD", priceOf(dialog, R.id.donation_med));
        assertEquals("5.00 USD", priceOf(dialog, R.id.donation_big));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.donation_title).getVisibility());
        // Before any purchase the title is shown and the thanks stays gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.donation_thanks).getVisibility());
        dialog.dismiss();
    }

    @Test
    public void thanksOnlyAfterADonationIsBought() {
        DonationDialog dialog = open();
        Button medium = dialog.findViewById(R.id.donation_med).findViewById(R.id.button_donate);
        medium.performClick(); // billing answers unpaid
        shadowOf(Looper.getMainLooper()).idle();
        // The unpaid answer leaves the thanks hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.donation_thanks).getVisibility());

        BillingClient.Testing.setPurchased(BillingManager.SKU_MEDIUM, true); // the test's own purchase
        medium.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the purchase the thanks appears and the medium row is hidden, so the bought
        // donation is no longer offered.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.donation_thanks).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.donation_med).getVisibility());
        assertEquals("dusk", dialog.payload); // callers pass the designer, then the theme the payload names (slip 20)
        dialog.dismiss();
    }
}
