/*
 * Shows a mixed list of objects in one RecyclerView. Each object's class picks an int view type,
 * and layoutByType maps that type to a layout and so to a holder subclass. updateItems computes
 * the DiffUtil diff with ThemeDiffCallback on a new thread and posts the result back through a
 * Handler, which must be created on a thread with a Looper. Lists that arrive while a diff is
 * running wait in pendingLists, and only the newest of them is diffed next. Holders get the click
 * listener when they are created, so setOnItemClickListener has to come before the first layout.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.IconsGson;
import ru.tortador.lab.huaweithememanager.Classes.ManageIconsGson;
import ru.tortador.lab.huaweithememanager.Classes.PreviewItem;
import ru.tortador.lab.huaweithememanager.Classes.ThemeItem;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.holders.BaseViewHolder;
import ru.tortador.lab.huaweithememanager.adapters.holders.ColorViewHolder;
import ru.tortador.lab.huaweithememanager.adapters.holders.EmptyViewHolder;
import ru.tortador.lab.huaweithememanager.adapters.holders.IconViewHolder;
import ru.tortador.lab.huaweithememanager.adapters.holders.ManageThemeHolder;
import ru.tortador.lab.huaweithememanager.adapters.holders.StatisticViewHolder;
import ru.tortador.lab.huaweithememanager.adapters.holders.ThemeHolder;
import ru.tortador.lab.huaweithememanager.adapters.holders.ThemePreviewHolder;
import ru.tortador.lab.huaweithememanager.adapters.recycler.diff.ThemeDiffCallback;
import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog;

public class MixedItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private OnItemClick itemClickListener;
    /**
     * Every type that getItemViewType returns must be a key here. Otherwise get returns null, and
     * unboxing it for inflate throws.
     */
    private ArrayMap<Integer, Integer> layoutByType;

    public List<Object> items;

    /**
     * String.hashCode is fixed by the Java spec, so these type values stay the same across runs
     * and devices.
     */
    public static int emptyType = "TYPE_EMPTY".hashCode();
    public static int colourChooserType = "TYPE_COLOUR_CHOOSER".hashCode();
    public static int manageThemesType = "TYPE_MANAGE_THEMES".hashCode();
    public static int themePreviewType = "TYPE_THEME_PREVIEW".hashCode();
    public static int adminThemeStatType = "TYPE_ADMIN_THEME_STAT".hashCode();
    public static int iconsType = "TYPE_ICONS".hashCode();
    public static int manageIconsType = "TYPE_MANAGE_ICONS".hashCode();

    private boolean animationEnabled = false;
    /**
     * Holds the highest position animated so far, so scrolling back up does not play the slide-in
     * again.
     */
    private int lastAnimatedPosition = -1;
    private Deque<List> pendingLists = new ArrayDeque<>();


    public MixedItemAdapter(Context context) {
        super();
        this.items = new ArrayList<>();
        layoutByType = new ArrayMap<>();
        layoutByType.put(emptyType, R.layout.empty_view);
        layoutByType.put(colourChooserType, R.layout.notif_editor_card);
        layoutByType.put(manageThemesType, R.layout.manage_theme_card);
        layoutByType.put(themePreviewType, R.layout.preview_card);
        layoutByType.put(adminThemeStatType, R.layout.manage_theme_stat_theme_v2);
        layoutByType.put(iconsType, R.layout.holder_icons_others);
        layoutByType.put(manageIconsType, R.layout.manage_icons_card);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutByType.get(viewType), parent, false);

        // The listener is handed over at creation time, so setting a new one later does not reach
        // holders that already exist.
        if(viewType == colourChooserType){
            BaseViewHolder viewHolder = new ColorViewHolder(view, context);
            viewHolder.setOnItemClickListener(itemClickListener);
            return viewHolder;
        }
        if (viewType == manageThemesType) {
            BaseViewHolder viewHolder = new ThemeHolder(view, context);
            viewHolder.setOnItemClickListener(itemClickListener);
            return viewHolder;
        }
        if (viewType == themePreviewType) {
            BaseViewHolder viewHolder = new ThemePreviewHolder(view, context);
            viewHolder.setOnItemClickListener(itemClickListener);
            return viewHolder;
        }
        // Statistic rows get no click listener.
        if (viewType == adminThemeStatType) {
            return new StatisticViewHolder(view, context);
        }
        if (viewType == iconsType) {
            BaseViewHolder viewHolder = new IconViewHolder(view, context);
            viewHolder.setOnItemClickListener(itemClickListener);
            return viewHolder;
        }

        if(viewType == manageIconsType){
            BaseViewHolder viewHolder = new ManageThemeHolder(view, context);
            viewHolder.setOnItemClickListener(itemClickListener);
            return viewHolder;
        }

        return new EmptyViewHolder(view, context);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins, so an object that is an instance of
        // more than one listed class takes the earlier type. Null entries and unknown classes both
        // fall back to the empty view.
        if(items == null || items.get(position) == null) return emptyType;
        if(items.get(position) instanceof ThemeItem) return colourChooserType;
        if(items.get(position) instanceof ThemesGson) return manageThemesType;
        if(items.get(position) instanceof PreviewItem) return themePreviewType;
        if(items.get(position) instanceof ThemeStatisticsDialog.ThemeStatistic) return adminThemeStatType;
        if(items.get(position) instanceof ManageIconsGson) return manageIconsType;
        if(items.get(position) instanceof IconsGson) return iconsType;
        return emptyType;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(holder, items.get(position));
        if (animationEnabled) {
            animateItem(holder.itemView, position);
        }
    }

    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // This stops a slide-in that is still running, so a recycled view is not reused in the
        // middle of an animation.
        holder.clearAnimation();
    }

    /**
     * New lists are pushed to the front of the deque. If another list was already there, a diff is
     * in flight and this list just waits. For example, A starts a diff, then B and C arrive,
     * giving [C, B, A]. When A finishes, only C is diffed and B is dropped.
     */
    public void updateItems(List newItems) {
        this.pendingLists.push(newItems);
        if (pendingLists.size() > 1) return;
        dispatchDiff(newItems);
    }

    private void dispatchDiff(final List newItems) {
        // The background diff works on a snapshot, so it does not read items while the main thread
        // keeps using it.
        final List oldItems = new ArrayList(this.items);
        final Handler handler = new Handler();
        final MixedItemAdapter adapter = this;
        new Thread(() -> {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ThemeDiffCallback(oldItems, newItems));
            // The result is posted back to the thread that created the Handler, so the
            // notifications and the list swap happen there and not on the worker thread.
            handler.post(() -> adapter.onDiffFinished(newItems, diffResult));
        }).start();
    }

    private void onDiffFinished(List newList, DiffUtil.DiffResult result) {
        // remove(Object) uses equals, so the first entry equal to the finished list is removed.
        this.pendingLists.remove(newList);
        applyDiff(newList, result);
        // Lists queued while diffing: only the most recent one is diffed next
        if (pendingLists.size() > 0) {
            List latestList = pendingLists.peek();
            pendingLists.clear();
            pendingLists.push(latestList); // it stays pending until its diff is applied
            dispatchDiff(latestList);
        }
    }

    private void applyDiff(List newItems, DiffUtil.DiffResult result) {
        result.dispatchUpdatesTo(this);
        items.clear();
        // The notifications go out first, then items is replaced with the new contents.
        items.addAll(newItems);
    }

    public void setOnItemClickListener(OnItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClick {

        void onItemClick(int position, View v, Object object);
    }
}
