/*
 * Generic RecyclerView adapter base that inflates one layout resource for every row and lets
 * subclasses turn that view into a holder and supply the data. onCreateViewHolder inflates
 * layoutRes against the parent without attaching it, then hands the view and view type to the
 * abstract createViewHolder. setItems only forwards to bindItem, where a subclass stores its data
 * and refreshes. The inner holder classes report clicks through the one listener field as the
 * row's adapter position, so a listener set later also applies to holders already created. T is
 * the data kept in item; the second type parameter K is not referenced here.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;

public abstract class BaseViewHolderAdapter<T, K> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    private int layoutRes;
    /**
     * One listener shared by every inner holder; while it is null, clicks are dropped.
     */
    private ItemClickListener listener;
    /**
     * Data shared with subclasses; MenuRecyclerAdapter reads it as its list and replaces it in
     * bindItem.
     */
    protected T item;

    public BaseViewHolderAdapter(Context context, T item, int layout) {
        this.context = context;
        this.item = item;
        layoutRes = layout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; passing parent
        // still lets the XML layout params apply.
        return createViewHolder(inflater.inflate(layoutRes, parent, false), viewType);
    }

    public abstract RecyclerView.ViewHolder createViewHolder(View view, int viewType);
    public abstract void bindItem(T item);

    public void setItems(T items) {
        bindItem(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, so createViewHolder always receives viewType 0
        // unless a subclass overrides this.
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class PROHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public Button donateButton;

        public PROHolder(View itemView) {
            super (itemView);

            // The donate button and the whole row both report the same position to the listener.
            donateButton = (Button) itemView.findViewById(R.id.button_donate);
            titleText = (TextView) itemView.findViewById(R.id.android_gridview_text);
            donateButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a holder is being
            // removed, and that value is passed on unchanged.
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }
    }

    public class PROHolderEmpty extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public TextView subtitleText;
        public TextView actionText;

        public PROHolderEmpty(View itemView) {
            super (itemView);
            // No click listener is registered in this constructor, so onClick runs only if other
            // code sets this holder as a view's listener.
            titleText = (TextView) itemView.findViewById(R.id.android_gridview_text_2);
            subtitleText = (TextView) itemView.findViewById(R.id.android_gridview_text_3);
            actionText = (TextView) itemView.findViewById(R.id.android_gridview_text_4);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }
    }

    public class IconLivePreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public ImageView iconImage;

        public IconLivePreviewHolder(View itemView) {
            super (itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.android_gridview_image);
            titleText = (TextView) itemView.findViewById(R.id.android_gridview_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }
    }

    public class ThemePreviewScrollable extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView previewImage;

        public ThemePreviewScrollable(View itemView) {
            super (itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.android_gridview_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
