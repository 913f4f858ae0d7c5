/*
 * Binds an upsell button to the Pro state held by BillingFeatures. The constructor sets the text,
 * hooks the click, subscribes to Pro changes and shows or hides the button from the current value.
 * The first click creates a ThemeInfoLoader, whose item list arrives later in onItemsLoaded; the
 * purchaseRequested flag makes that arrival start the purchase once. release unsubscribes and
 * drops the loader, and a later click subscribes again and creates a new loader.
 */
package ru.tortador.lab.huaweithememanager.core.pro;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.PurchaseItem;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.core.store.ThemeInfoLoader;

/**
 * The "Pro" upsell button of the download and editor screens: shown only to users without Pro, its text
 * set by the style, and a click starts the Play purchase of Pro. It hides itself once Pro is bought.
 */
public class ProButtonController implements PropertyChangeListener {

    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_TYPE = DEFAULT_MODE;
    public static final int defaultStyle = DEFAULT_MODE;
    public static final int style = DEFAULT_MODE;
    public static final int FONTS_TYPE = 1;
    public static final int EDITOR = 2;

    private final Activity activity;
    private final Button button;
    private ThemeInfoLoader loader;
    private List<PurchaseItem> items;
    private boolean purchaseRequested;
    private boolean listening;

    public ProButtonController(Activity activity, Button button, int style) {
        this.activity = activity;
        this.button = button;
        button.setText(textFor(style));
        button.setOnClickListener(v -> startPurchase());
        listen();
        showFor(BillingFeatures.getInstance().isPro());
    }

    /** Ends the billing connection and stops following the Pro state (a later click takes them up again). */
    public void release() {
        if (listening) {
            BillingFeatures.getInstance().removePropertyChangeListener(this);
            listening = false;
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
        items = null;
        purchaseRequested = false;
    }

    public void onStop() {
        release();
    }

    public void stop() {
        release();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only PROPERTY_PRO events are handled; a new value other than Boolean.TRUE shows the
        // button.
        if (BillingFeatures.PROPERTY_PRO.equals(evt.getPropertyName())) {
            showFor(Boolean.TRUE.equals(evt.getNewValue()));
        }
    }

    private void listen() {
        if (!listening) {
            BillingFeatures.getInstance().addPropertyChangeListener(this);
            listening = true;
        }
    }

    private void showFor(boolean pro) {
        button.setVisibility(pro ? View.GONE : View.VISIBLE);
    }

    private void startPurchase() {
        if (BillingFeatures.getInstance().isPro()) {
            return;
        }
        // Subscribes again in case release ran before this click.
        listen();
        purchaseRequested = true;
        if (loader == null) {
            loader = new ThemeInfoLoader(activity, this::onItemsLoaded);
        } else if (items != null) {
            onItemsLoaded(items);
        }
    }

    private void onItemsLoaded(List<PurchaseItem> loaded) {
        items = loaded;
        // A load not asked for by a click, such as the reload after a purchase goes through, only
        // refreshes the cache; a loader nulled by release also stops here.
        if (!purchaseRequested || loader == null) {
            return;
        }
        purchaseRequested = false;
        for (int i = 0; i < loaded.size(); i++) {
            PurchaseItem item = loaded.get(i);
            // Buys the first item that is neither the thanks row nor owned, by its index in the
            // same list the loader holds; when every Pro item is owned, nothing starts.
            if (!ThemeInfoLoader.THANKS_ID.equals(item.getId()) && !item.isPurchased()) {
                loader.purchase(i);
                return;
            }
        }
    }

    /**
     * Any style other than FONTS_TYPE or EDITOR gets the default text.
     */
    private static int textFor(int style) {
        switch (style) {
            case FONTS_TYPE:
                return R.string.pro_button_fonts;
            case EDITOR:
                return R.string.pro_button_editor;
            default:
                return R.string.pro_button_default;
        }
    }
}
