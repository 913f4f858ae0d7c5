/*
 * Shows a purchase list in a dialog. onCreate wires a RecyclerView to a ProAdapter over an
 * initially empty list, then creates a ThemeInfoLoader whose callback fills the adapter with the
 * loaded items and hides the title for pro users. Tapping a row passes its position to
 * loader.purchase, and onStop releases the loader and drops the activity reference.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.PurchaseItem;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.core.store.ThemeInfoLoader;

public class ProDialog extends Dialog {

    private BaseViewHolderAdapter<List<PurchaseItem>, PurchaseItem> adapter;
    private RecyclerView recyclerView;
    private ThemeInfoLoader loader;

    private Activity activity;
    private List<PurchaseItem> purchaseItems;

    public ProDialog(Activity activity) {
        super(activity, R.style.Theme_Dialog);
        this.activity = activity;

        setCancelable(true);
        purchaseItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pro_acitivty);

        TextView proDialogTitle = findViewById(R.id.proDialogTitle);

        ImageView proDialogClose = findViewById(R.id.proDialogClose);

        proDialogClose.setOnClickListener(v -> dismiss());

        recyclerView = findViewById(R.id.pro_recy);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter = new ProAdapter(this, getContext(),
                purchaseItems, R.layout.grid_pro);

        // loader is assigned a few lines below, but clicks can only arrive after onCreate has
        // returned, so it is set by then.
        adapter.setOnItemClickListener(position -> {
            loader.purchase(position);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The loader is given the activity held in the field, which onStop later clears; the
        // callback hides the title only when BillingFeatures reports pro.
        loader = new ThemeInfoLoader(activity, result -> {
            if(BillingFeatures.getInstance().isPro())
                proDialogTitle.setVisibility(View.GONE);

            adapter.setItems(result);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers onStop running when onCreate never created the loader.
        if (loader != null)
            loader.release();
        activity = null;
    }
}
