/*
 * Builds a ListPopupWindow anchored to a view, with rows drawn by the inner adapter from a list of
 * PopupItem; each row can have a checkbox and a left icon. The Builder collects the context,
 * anchor, items and callback. The private constructor then sizes the popup from the longest title,
 * tints its background, and routes row taps to the callback, or dismisses the popup when there is
 * none. show2 refuses to open an empty list, and hide dismisses only a popup that is showing. The
 * context must be an Activity, because the width calculation reads its window's display metrics.
 */
package ru.tortador.lab.huaweithememanager.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.ListPopupWindow;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * A helper class for creating list popups
 */
public class ListPopup {

    private String tag = "Popup";

    private ListPopupWindow popup;
    private PopupAdapter adapter;

    /**
     * The adapter has to exist before calculateWidth runs, because that method reads the adapter's
     * item list.
     */
    private ListPopup(Builder builder) {
        this.popup = new ListPopupWindow(builder.context);
        this.adapter = new PopupAdapter(builder.context, builder.items);

        this.popup.setContentWidth(calculateWidth(builder.context));
        // On API 21 and above, the existing background drawable is tinted in place with the dark
        // primary colour; below that, a plain colour drawable replaces the background.
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = popup.getBackground();
            if (drawable != null) {
                drawable.setColorFilter(builder.context.getResources().getColor(R.color.darkColorPrimary), PorterDuff.Mode.SRC_IN);
            }
        }
        else {
            this.popup.setBackgroundDrawable(new ColorDrawable(builder.context.getResources().getColor(R.color.darkColorPrimary)));
        }

        this.popup.setAnchorView(builder.anchorView);
        this.popup.setAdapter(adapter);

        final ListPopup self = this;
        this.popup.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            // With a callback set, the popup stays open after a tap unless the callback hides it;
            // without one, any tap just closes it.
            if (builder.callback != null) {
                builder.callback.onItemSelected(self, position);
            }
            else {
                self.popup.dismiss();
            }
        });
    }

    public void show2() {
        // With no items the window would open empty, so the call is logged and skipped.
        if (adapter.getCount() == 0) {
            ThemesLogger.INSTANCE.logTagged(tag, "Popup size = 0, show() ignored");
            return;
        }
        popup.show();
    }

    public void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public List<PopupItem> getItems() {
        return adapter.getItemList();
    }

    public static ListPopup.Builder builder(Context context) {
        return new ListPopup.Builder(context);
    }

    /**
     * Measures the longest title in a TextView styled like a row, then clamps the result. Example
     * with a 200px minimum, a 400px maximum and 16px padding: a measured 180 gives 196 and returns
     * 200. A measured 300 gives 316, which is returned as is. A measured 450 gives 466 and returns
     * 400.
     */
    private int calculateWidth(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.popup_max_width);
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.popup_min_width);
        // With no items this stays empty, and only the paddings contribute to the measured width.
        String widestElement = "";

        // get maximum width
        for (PopupItem item : adapter.getItemList()) {
            // Compares character counts, not rendered widths; on a tie the earlier title is kept.
            if (item.getTitle().length() > widestElement.length()) {
                widestElement = item.getTitle();
            }
        }

        // calculate width
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.content_margin);
        final int iconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size_small);
        // The left padding leaves room for the icon, with padding on each side of it.
        final int elementLeftMargin = iconSize + padding + padding;

        // create element that is used just for arrangement
        TextView measurement = new TextView(context);
        measurement.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        measurement.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_content_subtitle));
        measurement.setPadding(elementLeftMargin, 0, padding, 0);
        measurement.setText(widestElement);

        // Measured with the screen width as an upper bound and no height limit, so a long title
        // wraps at the screen width instead of growing past it.
        measurement.measure(View.MeasureSpec.makeMeasureSpec(displaymetrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Adds padding on top of the right padding already set on the view.
        int contentSize = measurement.getMeasuredWidth() + padding; //padding from right

        if (contentSize <= minWidth) {
            return minWidth;
        }
        if (contentSize >= minWidth && contentSize <= maxWidth) {
            return contentSize;
        }

        return maxWidth;
    }


    /**
     * Adapter class
     */
    class PopupAdapter extends BaseAdapter {

        private final Context context;
        private List<PopupItem> items;

        PopupAdapter(Context context, List<PopupItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PopupItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View row, ViewGroup viewGroup) {
            ViewHolder holder;

            // Rows are recycled. A new row is inflated and given a ViewHolder in its tag only when
            // row is null; otherwise the holder stored in the tag is reused.
            if(row == null) {
                row = View.inflate(context, R.layout.popup_item_list, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            PopupItem item = items.get(position);
            // set visibility for checkbox
            holder.checkBox.setVisibility(View.GONE);
            if(item.isCheckable()) {
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // set icon for text view
            if(item.getIconRes() != 0) {
                Drawable icon = context.getResources().getDrawable(item.getIconRes());
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            } else {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // set text for text view
            holder.titleView.setText(item.getTitle());
            // Text is forced to white whatever the theme, to match the dark background set in the
            // constructor.
            holder.titleView.setTextColor(Color.WHITE);

            return row;
        }

        /**
         * Returns the list handed to the builder itself, not a copy, so callers of getItems see
         * the same objects the rows are drawn from.
         */
        List<PopupItem> getItemList() {
            return items;
        }

        class ViewHolder {
            AppCompatCheckBox checkBox;
            TextView titleView;

            ViewHolder(View view) {
                checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
                titleView = (TextView) view.findViewById(R.id.title);
            }
        }

    }

    public interface Callback {
        void onItemSelected(ListPopup popup, int position);
    }

    public static class Builder {
        private final Context context;
        private Callback callback;
        private View anchorView;
        private List<PopupItem> items;

        /**
         * Starts with an empty list, so a popup built without setItems is one that show2 refuses
         * to show.
         */
        private Builder(Context ctx) {
            context = ctx;
            items = new ArrayList<>();
        }

        public ListPopup.Builder setAnchorView(View view) {
            anchorView = view;
            return this;
        }

        /**
         * Keeps a reference to the given list rather than copying it.
         */
        public ListPopup.Builder setItems(List<PopupItem> newItems){
            items = newItems;
            return this;
        }

        public ListPopup.Builder setCallback(Callback newCallback){
            callback = newCallback;
            return this;
        }

        public ListPopup build() {
            return new ListPopup(this);
        }
    }
}
