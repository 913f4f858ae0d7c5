/*
 * Shows colour entries as rows with a title and a swatch labelled with its hex value, plus an
 * optional trailing banner ad row. The constructor copies the given table into its own Hashtable
 * and snapshots its keys into an array; that array fixes the row order, and every position lookup
 * goes through it, so the table's key set has to stay as it was at construction. View type 0 is a
 * colour row and 1 is the ad row, which exists only after setAdVisible(true). Row clicks reach the
 * listener with the row's key, while the image opens a dialog, and updateColorHex changes one
 * entry in place and refreshes its row.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Hashtable;

import ru.tortador.lab.huaweithememanager.Classes.ColorTable;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.themes.AdsHelper;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.dialogs.EditorInfoDialog;

public class ColourRecyclerAdapter extends RecyclerView.Adapter<ColourRecyclerAdapter.ViewHolder> {

    private String logTag = "ColoursRecyclerAdapter";

    protected Context context;
    private com.google.android.gms.ads.AdView adView;
    protected int layoutRes;
    private LayoutInflater inflater;
    private Hashtable<String, ColorTable> colorTables;
    private String[] keys;
    /**
     * Highest position that has played the slide-in; it starts at -1 so position 0 animates, and
     * rows scrolled back into view do not animate again.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Either 0 or 1; getItemCount adds it to the colour count to make room for the ad row.
     */
    private int extraItemCount = 0;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int pos, String key);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView colorView;
        public ImageView igmView;
        public Button igmButton;
        /**
         * 0 for a colour row and 1 for the ad row; the ad row leaves all view fields null.
         */
        public int viewType = 0;

        public ViewHolder(View itemView, int viewType) {
            super (itemView);
            this.viewType = viewType;

            if (viewType == 0) {
                titleView = itemView.findViewById(R.id.android_gridview_text);
                colorView = itemView.findViewById(R.id.android_gridview_color);
                igmButton = itemView.findViewById(R.id.android_gridview_button);
                igmView = itemView.findViewById(R.id.android_gridview_igm);

                igmButton.setOnClickListener(this);
                igmView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener set, neither the image dialog nor the row callback fires.
            if (itemClickListener != null) {
                // Only the image view opens the dialog; the button falls through to the listener
                // together with the key at this position.
                if (v == igmView) {
                    openIgm(this.getAdapterPosition());
                }
                else {
                    itemClickListener.onItemClick(v, this.getAdapterPosition(), keys[this.getAdapterPosition()]);
                }
            }
        }

        public void clearAnimation() {
            this.itemView.clearAnimation();
        }
    }

    public ColourRecyclerAdapter(Context context, Hashtable<String, ColorTable> colorTables, int layout) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutRes = layout;
        // Copying means later changes to the caller's table do not alter the rows; the order of
        // keys is the Hashtable's iteration order, which is not guaranteed to follow insertion
        // order.
        this.colorTables = new Hashtable<>();
        this.colorTables.putAll(colorTables);
        this.keys = this.colorTables.keySet().toArray(new String[this.colorTables.size()]);

        // One AdView is created and starts loading here, then serves as the itemView of the ad
        // row; since extraItemCount is at most 1, only one ad holder is needed.
        adView = new com.google.android.gms.ads.AdView(this.context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.loadAd(AdsHelper.INSTANCE.createRequest());
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops a running slide-in when a row leaves the window, so a recycled view does not carry
        // a half-played animation.
        holder.clearAnimation();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(layoutRes, parent, false);
            return new ViewHolder(view, viewType);
        } else if (viewType == 1) {
            return new ViewHolder(adView, viewType);
        } else {
            ThemesLogger.INSTANCE.logTagged(logTag, "onCreateViewHolder will return null, app will crash");
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.viewType == 0) {
            ColorTable colorTable = this.getColorTable(position);
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for a malformed string.
            int color = Color.parseColor(colorTable.colorHex);

            holder.titleView.setText(colorTable.title);

            holder.colorView.setBackgroundColor(color);
            // The text colour is derived from the background, so the hex label stays readable on
            // both light and dark swatches.
            holder.colorView.setTextColor(contrastColor(color));
            holder.colorView.setText(colorTable.colorHex);

            ThemesLogger.INSTANCE.logTagged("Color (Rec)", colorTable + "");
            animateItem(holder.itemView, position);
        }
    }

    public void setAdVisible(boolean show) {
        if (show) {
            this.extraItemCount = 1;
        } else {
            this.extraItemCount = 0;
        }
    }

    // Muted text colour with brightness opposite to the background
    private int contrastColor(int color) {
        // Example: for pure red, HSV is (0, 1, 1); since value is not below 0.5 it becomes 0.3 and
        // saturation becomes 0.2, giving a dark muted red of about RGB (76, 61, 61), while black
        // (value 0) gives a light grey of value 0.7.
        int red, green, blue;
        float[] hsv = new float[3];
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);
        Color.RGBToHSV(red, green, blue, hsv);
        if (hsv[2] < 0.5) {
            hsv[2] = 0.7f;
        } else {
            hsv[2] = 0.3f;
        }
        hsv[1] = hsv[1] * 0.2f;
        return Color.HSVToColor(hsv);
    }

    private void animateItem(View view, int position) {
        // Only positions beyond the highest already animated one slide in, so the first pass down
        // the list animates each row once.
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return colorTables.size() + extraItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are colour rows; with extraItemCount 1, the position equal to size
        // is the ad row.
        if (position < colorTables.size()) {
           return 0;
        } else {
            return 1;
        }
    }

    private void openIgm(int fontPosition) {
        // Resolves the entry through keys in the same way a bind does, then shows its igmPath in
        // an EditorInfoDialog.
        ColorTable colorTable = this.getColorTable(fontPosition);

        EditorInfoDialog dialog = new EditorInfoDialog(this.context);
        dialog.setImageUrl(colorTable.igmPath);
        dialog.show();
    }

    public ColorTable getColorTable(int position) {
        return this.colorTables.get(keys[position]);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void updateColorHex(String key, String colorHex, int position) {
        // The ColorTable stored under the row's key is changed in place; callers pass the key they
        // got for this row from onItemClick, so the put replaces the same entry.
        ColorTable colorTable = this.getColorTable(position);
        colorTable.colorHex = colorHex;

        this.colorTables.put(key, colorTable);

        // Rebinds only this row, which parses the new hex and recomputes the contrast colour.
        notifyItemChanged(position);
    }
}
