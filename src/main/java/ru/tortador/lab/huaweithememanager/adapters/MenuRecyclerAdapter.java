/*
 * Shows menu entries as icon-and-title rows on top of BaseViewHolderAdapter, which inflates the
 * same layout for every row, which createViewHolder wraps in an IconLivePreviewHolder. The list
 * lives in the base item field: bindItem, reached through setItems, swaps it and refreshes all
 * rows, and getMenu reads from it by position. Each Menu carries a title, an icon resource, a type
 * and an optional target class.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class MenuRecyclerAdapter extends BaseViewHolderAdapter<List<MenuRecyclerAdapter.Menu>, MenuRecyclerAdapter.Menu> {

    public MenuRecyclerAdapter(Context context, List<Menu> menus, int layout) {
        super(context, menus, layout);
    }
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new IconLivePreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createViewHolder only returns IconLivePreviewHolder, so this cast holds for every row.
        IconLivePreviewHolder viewHolder = (IconLivePreviewHolder) holder;
        Menu item = this.getMenu(position);

        viewHolder.titleText.setText(item.title);
        viewHolder.iconImage.setImageResource(item.iconRes);
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    public Menu getMenu(int position) {
        return item.get(position);
    }

    @Override
    public void bindItem(List<Menu> item) {
        this.item = item;
        notifyDataSetChanged();
    }

    public static class Menu {

        public static int TYPE_DEFAULT = 0;
        public static int TYPE_ACTIVITY = 1;
        public static int TYPE_LINK = 2;

        private String title;
        private int iconRes;
        private int type;
        private Class target;

        /**
         * This constructor sets type to TYPE_DEFAULT (0) together with the target class.
         */
        public Menu (String title, int iconRes, Class target) {
            this.title = title;
            this.iconRes = iconRes;
            this.target = target;
            this.type = TYPE_DEFAULT;
        }

        /**
         * The target stays null with this constructor, so getTarget returns null for these items.
         */
        public Menu (String title, int iconRes, int type) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
        }

        public Class getTarget() {
            return this.target;
        }

        public int getType() {
            return this.type;
        }
    }
}
