/*
 * Starts a purchase through the DonationDialog's BillingManager for whichever donation button was
 * tapped, mapping the small, medium and big buttons to their SKUs and passing the dialog's payload
 * along; clicks on any other view do nothing.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.view.View;

import ru.tortador.lab.huaweithememanager.core.billing.BillingManager;

class DonationClickListener implements View.OnClickListener {
    private final DonationDialog donationDialog;

    DonationClickListener(DonationDialog donationDialog) {
        this.donationDialog = donationDialog;
    }

    @Override
    public void onClick(View v){
        if(v == donationDialog.smallButton){
            donationDialog.billingManager.startPurchase(BillingManager.SKU_SMALL, donationDialog.payload);
        }else if(v == donationDialog.mediumButton){
            donationDialog.billingManager.startPurchase(BillingManager.SKU_MEDIUM, donationDialog.payload);
        }else if(v == donationDialog.bigButton){
            donationDialog.billingManager.startPurchase(BillingManager.SKU_BIG, donationDialog.payload);
        }
    }
}
