/*
 * Abstract RecyclerView holder that keeps a Context and an optional click listener for its
 * subclasses. Each subclass fills its views in bind and reports taps through fireClick or
 * fireClickWithData. Both helpers pass the adapter position, the root item view, and either null
 * or a data object.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter;

/**
 * Base View Holder that binds items and dispatches item clicks to a listener.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected MixedItemAdapter.OnItemClick listener;
    protected Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * The holder to fill arrives as a parameter, so subclasses cast it to their own type instead
     * of writing to this.
     */
    public abstract void bind(BaseViewHolder baseHolder, Object o);

    public void setOnItemClickListener(MixedItemAdapter.OnItemClick listener) {
        this.listener = listener;
    }

    protected void fireClick(int adapterPosition) {
        // With no listener set, the click is silently dropped.
        if (listener != null) listener.onItemClick(adapterPosition, itemView, null);
    }

    protected void fireClickWithData(int adapterPosition, Object object) {
        if (listener != null) listener.onItemClick(adapterPosition, itemView, object);
    }

    public void clearAnimation() {
        itemView.clearAnimation();
    }
}
