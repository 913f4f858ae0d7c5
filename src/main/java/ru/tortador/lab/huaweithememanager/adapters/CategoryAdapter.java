/*
 * Runs a vertical RecyclerView whose row kind comes from each MainCategories entry's type. Types 0
 * and 3 become cards that hold a horizontal nested ThemeGridAdapter of the category's themes. Type
 * 1 is a single tile showing the category's first theme, type 2 is a load-more button, and any
 * other value gives an empty view. Every holder forwards its clicks to the one ItemClick set
 * through setItemClick, and while that is null, theme, search and load-more taps do nothing. The
 * adapter keeps the list reference the caller passed in, and setCategories rewrites that same list
 * in place.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.tortador.lab.huaweithememanager.Classes.MainCategories;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.APIViewModel;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;
import ru.tortador.lab.huaweithememanager.utils.WallFinityUtils;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MainCategories> categories;
    private ItemClick itemClick = null;
    private Context context;
    private String language;

    public CategoryAdapter(Context context, List<MainCategories> categories) {
        this.categories = categories;
        this.context = context;
        // The ISO 639-2 three-letter code of the device's default locale, for example "rus" or
        // "eng", is read once here. A later locale change only reaches getLocTitle when a new
        // adapter is built.
        this.language = Locale.getDefault().getISO3Language();
    }

    @Override
    public int getItemViewType(int position) {
        // The category's own type value is the view type, so onCreateViewHolder's mapping of 0 to
        // 3, with everything else empty, fixes which values a category may carry.
        return categories.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_vert, parent, false);
            return new ViewHolderCard(view);
        } else if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview, parent, false);
            return new ViewHolderList(view);
        } else if(viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nested_grid_load_more, parent, false);
            return new ViewHolderLoadMore(view);
        } else if(viewType == 3) {
            // Type 3 uses another layout but the same ViewHolderCard class, so both layouts need
            // rec_hor and more_themes_by_cat, which the holder uses without null checks. The star,
            // the promo card and the promo button may be missing.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_vert_wall, parent, false);
            return new ViewHolderCard(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            return new ViewHolderEmpty(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's recorded view type picks the branch, so a cast below matches the holder
        // class that onCreateViewHolder made for that type.
        int type = holder.getItemViewType();
        if(type == 0 || type == 3) {
            // Category
            ViewHolderCard cHolder = (ViewHolderCard) holder;
            MainCategories category = categories.get(holder.getAdapterPosition());
            cHolder.titleText.setText(category.getLocTitle(language));

            // Special
            if(cHolder.starIcon != null) {
                Drawable icon = null;
                // getQuery() must be non-null because equals is called on it. The exclusive query
                // gets a gold star, the rewarded query a silver one, and any other query gets no
                // icon.
                if(category.getQuery().equals(APIViewModel.Companion.getEXCLUSIVE_TITLE())) {
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_star_gold_24px);
                } else if (category.getQuery().equals(APIViewModel.Companion.getRewardedQuery())) {
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_star_sivler);
                }
                if(icon == null) {
                    cHolder.starIcon.setVisibility(View.GONE);
                } else {
                    cHolder.starIcon.setVisibility(View.VISIBLE);
                }
                // Setting the drawable even when it is null clears a star left over from the
                // category this recycled holder showed before.
                cHolder.starIcon.setImageDrawable(icon);
            }

            // List
            if(category.getThemesList() == null) category.setThemesList(new ArrayList<>());
            // A null list is replaced by an empty list stored back on the category, so the nested
            // adapter always diffs against a real list. setThemes copies the items instead of
            // keeping the reference.
            cHolder.themesAdapter.setThemes(category.getThemesList());

            if(type == 3) {
                // Display wallFinity promo if needed.
                int visible = View.GONE;
                // The promo shows only when the wall pack is active and not yet installed, so both
                // conditions are checked again on every bind.
                if(WallFinityUtils.INSTANCE.isWallPackActive() && !WallFinityUtils.INSTANCE.isWallPackInstalled(context.getPackageManager())) {
                    visible = View.VISIBLE;
                }
                View v = cHolder.itemView.findViewById(R.id.home_wallfinity_promo);
                // The lookup runs on each bind because ViewHolderCard keeps no field for this
                // view, and a layout without the promo returns null.
                if(v != null) v.setVisibility(visible);
            }
        }

        if(type == 1) {
            // Theme
            ViewHolderList laHolder = (ViewHolderList) holder;
            // Type 1 rows show only the first theme, so such a category must hold at least one
            // theme or get(0) throws.
            ThemesGson theme = getThemeAt(position);
            laHolder.title.setText(theme.title);
            ImageLoader.INSTANCE.load(theme.getThumbMain(), laHolder.thumbnail);
        }

        if(type == 2) {
            // Load More Button
            ViewHolderLoadMore lmHolder = (ViewHolderLoadMore) holder;
            // The label is set again on each bind even though it never changes with the position.
            lmHolder.loadMoreButton.setText(R.string.loadMoreThemes);
        }

    }

    private ThemesGson getThemeAt(int position) {
        return categories.get(position).getThemesList().get(0);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Clears the list first and then copies, so the list given to the constructor is changed in
     * place. A full redraw follows because no diff is made at this level.
     */
    public void setCategories(List<MainCategories> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * onThemeClick gets the tapped theme, the tapped view and the category that owns it.
     * onCategorySearch gets the localized title and the query with its pipes turned into spaces.
     */
    public interface ItemClick {
        void onThemeClick(ThemesGson theme, View v, MainCategories category);
        void onCategorySearch(String title, String query);
        void onLoadMore();
    }

    public class ViewHolderEmpty extends RecyclerView.ViewHolder {

        ViewHolderEmpty(View v) {super(v);}

    }

    public class ViewHolderLoadMore extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Button loadMoreButton;

        public ViewHolderLoadMore(View v) {
            super(v);
            loadMoreButton = (Button) v.findViewById(R.id.android_gridview_button);
            // The button and the whole row both call onLoadMore, so a tap on either one loads
            // more.
            loadMoreButton.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(itemClick != null) {
                itemClick.onLoadMore();
            }
        }
    }

    public class ViewHolderList extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        public TextView title;

        public ViewHolderList(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.android_gridview_image);
            title = (TextView) v.findViewById(R.id.android_gridview_text);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(itemClick != null) {
                // This mirrors getThemeAt: a single-theme tile always reports the first theme of
                // its category.
                itemClick.onThemeClick(categories.get(getAdapterPosition()).getThemesList().get(0), v, categories.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Each card owns its own ThemeGridAdapter and is also that adapter's click listener. It turns
     * a nested position into a theme of this card's category and handles taps on the "more" label
     * and the promo button.
     */
    public class ViewHolderCard extends RecyclerView.ViewHolder implements ThemeGridAdapter.ItemClickListener, View.OnClickListener {

        private RecyclerView nestedList;
        private TextView titleText, moreLabel;
        private ImageView starIcon;
        private CardView promoCard;
        private Button promoButton;

        private ThemeGridAdapter themesAdapter;

        public ViewHolderCard(View v) {
            super(v);
            nestedList = (RecyclerView) v.findViewById(R.id.rec_hor);
            titleText = (TextView) v.findViewById(R.id.android_gridview_text);
            starIcon = (ImageView) v.findViewById(R.id.rec_vert_star);
            moreLabel = (TextView) v.findViewById(R.id.more_themes_by_cat);
            promoCard = (CardView) v.findViewById(R.id.rec_vert_wall_promo_card);
            promoButton = (Button) v.findViewById(R.id.rec_vert_wall_promo_button);
            // The nested adapter starts empty and gets its themes in onBindViewHolder through
            // setThemes. Animation is turned off because rows are recycled as the user scrolls.
            themesAdapter = new ThemeGridAdapter(context, new ArrayList<>(), R.layout.rec_hor_child);
            nestedList.setHasFixedSize(true);
            // Stable ids have to be switched on before setAdapter below, because RecyclerView
            // refuses the change once an observer is registered. The ids come from
            // ThemeGridAdapter.getItemId, which hashes each theme.
            themesAdapter.setHasStableIds(true);
            themesAdapter.setAnimationEnabled(false);
            nestedList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            nestedList.setAdapter(themesAdapter);
            themesAdapter.setItemClickListener(this);
            moreLabel.setOnClickListener(this);
            if(promoButton != null) {
                promoButton.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View v, int position) {
            int categoryPosition = getAdapterPosition();
            // The nested adapter passes getAdapterPosition(), which can be -1 during layout
            // changes, and this card's own position can be NO_POSITION too. Both are checked
            // before indexing.
            if(itemClick != null && position != -1 && categoryPosition != RecyclerView.NO_POSITION) {
                itemClick.onThemeClick(categories.get(categoryPosition).getThemesList().get(position), v, categories.get(categoryPosition));
            }
        }

        @Override
        public void onClick(View v) {
            if(itemClick != null && v == moreLabel) {
                if(this.getAdapterPosition() != -1) {
                    // Pipes in the query become spaces before the search is requested; for example
                    // "neon|dark" becomes "neon dark".
                    String url = categories.get(this.getAdapterPosition()).getQuery().replaceAll("\\|", " ");
                    itemClick.onCategorySearch(categories.get(this.getAdapterPosition()).getLocTitle(language), url);
                }
            } else if (v == promoButton) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WallFinityUtils.INSTANCE.getWallLinkUrl()));
                context.startActivity(browserIntent);
            }
        }

    }

}
