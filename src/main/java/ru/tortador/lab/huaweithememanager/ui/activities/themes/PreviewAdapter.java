/*
 * Gives a RecyclerView one ThemePreviewScrollable row for each image path and loads each image
 * through ImageLoader at the fixed previewHeight.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;

/**
 * The horizontal row of {@link ThemeInstallActivity}'s previews: one image per path, as tall as the given height
 */
class PreviewAdapter extends BaseViewHolderAdapter<String[], String> {

    private final ThemeInstallActivity activity;
    private final int previewHeight;

    PreviewAdapter(Context context, ThemeInstallActivity activity, String[] paths, int layoutRes, int previewHeight) {
        super(context, paths, layoutRes);
        this.activity = activity;
        this.previewHeight = previewHeight;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new ThemePreviewScrollable(view);
    }

    @Override
    public void bindItem(String[] paths) {
        // Replaces the whole array and redraws every row; a null array shows no rows, because
        // getItemCount then gives 0.
        item = paths;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Starts no image load while the activity is finishing.
        if (activity.isFinishing()) return;
        // The cast holds because createViewHolder makes only ThemePreviewScrollable holders.
        ImageLoader.load(item[position], ((ThemePreviewScrollable) holder).previewImage, 0, previewHeight);
    }

    @Override
    public int getItemCount() {
        return item == null ? 0 : item.length;
    }
}
