/*
 * Makes and binds the row of one install step, and is used by InstallScrollAdapter through
 * ItemInstall. getViewType hands the adapter a view type it can match to this factory.
 * createViewHolder inflates the row, and bind fills its text and loads its picture.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.items.install.ItemInstall;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;

/**
 * Makes and binds the row of an install instruction: its text above its picture, full width.
 */
public class InstallItemFactory {

    public static InstallItemFactory create() {
        return new InstallItemFactory();
    }

    public int getViewType() {
        // The layout id doubles as the view type; InstallScrollAdapter compares it to find which
        // factory creates a holder.
        return R.layout.install_text_image_card;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.install_text_image_card, parent, false);
        return new ViewHolder(view);
    }

    public void bind(RecyclerView.ViewHolder holder, ItemInstall item) {
        // The cast holds only for holders made by this factory's createViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.text.setText(item.getText());
        // Asks for the image at the full screen width in pixels.
        int width = viewHolder.itemView.getResources().getDisplayMetrics().widthPixels;
        ImageLoader.load(item.getPath(), viewHolder.image, width, 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView text;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.android_gridview_text);
            image = view.findViewById(R.id.android_gridview_image);
        }
    }
}
