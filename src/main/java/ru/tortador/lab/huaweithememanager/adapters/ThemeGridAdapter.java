/*
 * Shows ThemesGson entries as a title and a thumbnail in a layout the caller picks, and reports
 * each tap as a view and an adapter position to one ItemClickListener. The adapter always copies
 * incoming lists into its own themes list. setThemes applies a DiffUtil diff on the calling
 * thread, while replaceThemes redraws everything. Item ids are each theme's hashCode, and newly
 * reached positions slide in unless setAnimationEnabled(false) is called.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.adapters.recycler.diff.ThemesDiffCallback;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;

public class ThemeGridAdapter extends RecyclerView.Adapter<ThemeGridAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    protected Context context;
    protected int layoutRes;
    protected List<ThemesGson> themes;
    private int lastAnimatedPosition = -1;
    private boolean animationEnabled = true;

    public ThemeGridAdapter(Context context, List<ThemesGson> themes, int layoutRes) {
        this.context = context;
        initialize(context, layoutRes);
        this.themes = new ArrayList<>();
        this.themes.addAll(themes);

    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        holder.clearItemAnimation();
    }

    /**
     * Starts with an empty list, so nothing shows until setThemes or replaceThemes supplies data.
     */
    public ThemeGridAdapter(Context context, int layoutRes) {
        this.context = context;
        initialize(context, layoutRes);
        this.themes = new ArrayList<>();
        ArrayList<ThemesGson> themes = new ArrayList<>();
        this.themes.addAll(themes);
    }

    private void initialize(Context context, int layoutRes) {
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        // A holder with no adapter position yet is left as it is, still showing whatever it was
        // last bound to.
        if(adapterPosition != RecyclerView.NO_POSITION) {
            ThemesGson item = getItem(adapterPosition);
            holder.title.setText(item.title);
            ImageLoader.INSTANCE.load(item.getThumbMain(), holder.thumbnail);
            if (animationEnabled) {
                // Animation is keyed on the position argument, so only positions beyond the
                // highest one seen slide in. Scrolling back shows items without animation.
                animateItem(holder.itemView, position);
            }
        }
    }

    protected void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            lastAnimatedPosition = position;
        }
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is only used when setHasStableIds(true) is on, as CategoryAdapter does. Two
        // themes with equal hash codes share an id.
        return getItem(position).hashCode();
    }

    public ThemesGson getItem(int position) {
        return themes.get(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setThemes(List<ThemesGson> themes) {
        // The diff runs before the copy, while this.themes still holds the old items. The updates
        // are sent only after the swap, so observers read the new contents.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ThemesDiffCallback(themes, this.themes));
        this.themes.clear();
        this.themes.addAll(themes);
        result.dispatchUpdatesTo(this);
    }

    public void replaceThemes(List<ThemesGson> themes) {
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {

        void onItemClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.android_gridview_image);
            title = v.findViewById(R.id.android_gridview_text);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition() can be -1 here, so listeners must check for it, as
                // CategoryAdapter's card holder does.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        public void clearItemAnimation() {
            this.itemView.clearAnimation();
        }
    }
}
