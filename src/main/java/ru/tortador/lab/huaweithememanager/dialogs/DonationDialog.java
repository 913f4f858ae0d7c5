/*
 * Offers up to three donation amounts. The three option views start hidden; the BillingManager
 * created in onCreate reports the available SKU list, and each option whose SKU appears is shown
 * with its price and wired to DonationClickListener. That listener reads this dialog's buttons,
 * billing manager and payload. A second callback swaps the options for a thank-you message, and
 * onStop releases the billing manager.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.PurchaseItem;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.billing.BillingManager;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class DonationDialog extends AppCompatDialog {

    String payload;
    private String logTag = "DonationDialog";

    private Activity activity;
    private TextView titleView;
    private TextView thanksView;

    private View smallDonationView;
    private View mediumDonationView;
    private View bigDonationView;

    private List<PurchaseItem> skuList;

    Button smallButton;
    Button mediumButton;
    Button bigButton;

    BillingManager billingManager;

    /** This dialog class is used to manage donation
     *
     * @param activity activity is required to start billingProcess of Google Play Service */

    public DonationDialog(Activity activity, String userName, String payload){
        super(activity, R.style.Theme_Dialog);

        this.activity = activity;
        this.payload = payload;

        // Back can close the dialog, but taps outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // A null user name is replaced by "Unknown" before it is passed to BillingManager.
        if(userName == null){
            this.userName = "Unknown";
        }else {
            this.userName = userName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.donation_dialog);

        ImageView closeView = (ImageView) findViewById(R.id.donation_dialog_close);
        if(closeView != null){
            closeView.setOnClickListener(v -> dismiss());
        }

        titleView = (TextView) findViewById(R.id.donation_title);
        thanksView = (TextView) findViewById(R.id.donation_thanks);
        thanksView.setVisibility(View.GONE);

        smallDonationView = findViewById(R.id.donation_small);
        mediumDonationView = findViewById(R.id.donation_med);
        bigDonationView = findViewById(R.id.donation_big);

        // Each option layout uses the same button id, so each lookup is scoped to its own
        // container.
        smallButton = smallDonationView.findViewById(R.id.button_donate);
        mediumButton = mediumDonationView.findViewById(R.id.button_donate);
        bigButton = bigDonationView.findViewById(R.id.button_donate);

        smallDonationView.setVisibility(View.GONE);
        mediumDonationView.setVisibility(View.GONE);
        bigDonationView.setVisibility(View.GONE);

        // Here skuList is the callback parameter; storing it in the field lets bindDonationButton
        // read prices by the same index. A null list leaves all options hidden, and SKUs other
        // than the three known ones are ignored.
        billingManager = new BillingManager(activity, skuList -> {
            ThemesLogger.INSTANCE.logTagged(logTag,"billingManager is ready with SKU List: " + String.valueOf(skuList));
            if(skuList != null) {
                this.skuList = skuList;
                for(int i =0; i < skuList.size(); i++){
                    if(skuList.get(i).getSku().equals(BillingManager.SKU_SMALL)) {
                        smallDonationView.setVisibility(View.VISIBLE);
                        bindDonationButton(smallDonationView, i);
                    }
                    else if(skuList.get(i).getSku().equals(BillingManager.SKU_MEDIUM)) {
                        mediumDonationView.setVisibility(View.VISIBLE);
                        bindDonationButton(mediumDonationView, i);
                    }
                    else if(skuList.get(i).getSku().equals(BillingManager.SKU_BIG)) {
                        bigDonationView.setVisibility(View.VISIBLE);
                        bindDonationButton(bigDonationView, i);
                    }
                }
            }
        }, () -> {
            titleView.setVisibility(View.GONE);
            thanksView.setVisibility(View.VISIBLE);
            smallDonationView.setVisibility(View.GONE);
            mediumDonationView.setVisibility(View.GONE);
            bigDonationView.setVisibility(View.GONE);
        }, userName);

    }

    /**
     * Created during field initialization, before the constructor body runs; it only keeps the
     * reference and reads the buttons at click time, after onCreate has set them.
     */
    private View.OnClickListener clickListener = new DonationClickListener(this);

    /**
     * Fills one option from skuList at index: the shared description text, the SKU's price as the
     * button label, and the shared click listener.
     */
    private void bindDonationButton(View donationView, int index){
        TextView donation_desc_view = (TextView) donationView.findViewById(R.id.android_gridview_text);
        Button donationButton = (Button) donationView.findViewById(R.id.button_donate);

        donation_desc_view.setText(R.string.donate_title);
        donationButton.setText(skuList.get(index).getPrice());
        donationButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the billing manager whenever the dialog stops and drops the activity reference.
        billingManager.release();
        this.activity = null;
    }

    private String userName;
}
