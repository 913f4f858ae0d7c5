/*
 * Holder for a theme item. bind shows the item's title and shows its colour as a swatch labelled
 * with the colour as text, in a contrasting text colour, and it remembers the item. The button
 * forwards clicks to the adapter's listener. Tapping the icon opens an info dialog for the
 * remembered item's image URL, but only once bind has run.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.Classes.ThemeItem;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.dialogs.EditorInfoDialog;
import ru.tortador.lab.huaweithememanager.utils.BitmapUtil;

public class ColorViewHolder extends BaseViewHolder implements View.OnClickListener{

    private TextView titleView, colorView;
    private ImageView iconView;
    private Button button;

    /**
     * Set by bind and null until the first bind; the icon branch of onClick checks for that.
     */
    private ThemeItem currentTheme = null;

    public ColorViewHolder(View view, Context context) {
        super(view, context);
        titleView = view.findViewById(R.id.android_gridview_text);
        colorView = view.findViewById(R.id.android_gridview_color);
        iconView = view.findViewById(R.id.android_gridview_igm);
        button = view.findViewById(R.id.android_gridview_button);
        button.setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    @Override
    public void bind(BaseViewHolder baseHolder, Object o ) {
        // Both casts throw ClassCastException if the adapter pairs this holder with another holder
        // type or with an object that is not a ThemeItem.
        ColorViewHolder holder = (ColorViewHolder) baseHolder;
        ThemeItem themeItem = (ThemeItem) o;

        holder.titleView.setText(themeItem.getTitle());
        holder.colorView.setTextColor(BitmapUtil.getTextColorFor(themeItem.getColor()));
        holder.colorView.setBackgroundColor(themeItem.getColor());
        holder.colorView.setText(BitmapUtil.colorToText(themeItem.getColor()));
        // Stored on this instance, while the views above belong to baseHolder; the two match only
        // when the adapter passes this holder as baseHolder.
        currentTheme = themeItem;
    }

    @Override
    public void onClick(View view) {
        if(view == button) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is being
            // removed, and that value is forwarded as is.
            fireClick(getAdapterPosition());
        } else if (view == iconView && currentTheme != null) {
            EditorInfoDialog dialog = new EditorInfoDialog(context);
            dialog.setImageUrl(currentTheme.getImageUrl());
            dialog.show();
        }
    }
}
