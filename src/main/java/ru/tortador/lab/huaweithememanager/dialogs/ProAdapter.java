/*
 * Lists purchase items for ProDialog with two kinds of row. An item whose id equals
 * ThemeInfoLoader.THANKS_ID gets view type 1 and a thank-you layout, and every other item keeps
 * the base adapter's view type and a purchase row. getItemViewType picks the type,
 * onCreateViewHolder and createViewHolder build the matching holder, and onBindViewHolder fills it
 * from the item list that bindItem replaces.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.PurchaseItem;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.core.store.ThemeInfoLoader;

class ProAdapter extends BaseViewHolderAdapter<List<PurchaseItem>, PurchaseItem> {

    final ProDialog dialog;

    ProAdapter(ProDialog dialog, Context context, List<PurchaseItem> item, int layoutId) {
        super(context, item, layoutId);
        this.dialog = dialog;
    }

    /**
     * Type 0 keeps the base adapter's own creation path; any other type inflates pro_dialog_close
     * and is wrapped by createViewHolder below.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return createViewHolder(inflater.inflate(R.layout.pro_dialog_close, parent, false), viewType);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new BaseViewHolderAdapter.PROHolder(view);
        }
        return new BaseViewHolderAdapter.PROHolderEmpty(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any non-zero type is cast to PROHolderEmpty, so getItemViewType, onCreateViewHolder and
        // createViewHolder must agree on which type maps to which holder.
        if(getItemViewType(position) == 0) {
            BaseViewHolderAdapter.PROHolder viewHolder = (BaseViewHolderAdapter.PROHolder) holder;
            PurchaseItem purchaseItem = getItem(position);
            // A bought item shows the bought label and disables both the button and the whole row
            // so it can't be bought again; otherwise the button shows the price.
            if(purchaseItem.isPurchased()) {
                viewHolder.donateButton.setText(R.string.purchase_bought);
                viewHolder.donateButton.setEnabled(false);
                viewHolder.itemView.setEnabled(false);
            } else { viewHolder.donateButton.setText(purchaseItem.getPrice()); }
            viewHolder.titleText.setText(purchaseItem.getTitle());
        } else {
            PROHolderEmpty viewHolder = (PROHolderEmpty) holder;
            String message = context.getString(R.string.purchase_thanks);
            viewHolder.titleText.setText(message);
            // With a single item, the thanks row is the only row, so its subtitle is hidden.
            if(item.size() == 1) {
                viewHolder.subtitleText.setVisibility(View.GONE);
            }
            if(BillingFeatures.getInstance().hasPurchases()) {
                viewHolder.actionText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.actionText.setVisibility(View.GONE);
            }
        }
    }

    @Override public int getItemCount() {
        return item.size();
    }

    public PurchaseItem getItem(int id) {
        return item.get(id);
    }

    @Override
    public void bindItem(List<PurchaseItem> items) {
        this.item = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (item.get(position).getId().equals(ThemeInfoLoader.THANKS_ID)) {
            return 1;
        }
        return super.getItemViewType(position);
    }
}
