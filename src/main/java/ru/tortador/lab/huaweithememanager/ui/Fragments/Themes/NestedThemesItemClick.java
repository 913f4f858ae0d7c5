/*
 * Click handling for the nested home list. A theme tap opens the wallpaper screen when the item's
 * folder is "WALLPAPER" and the download screen otherwise. "Load more" and category taps with an
 * empty URL both call notifyThemesActivity on the fragment. Other category taps choose a
 * CategoriesActivity mode by comparing the URL with the exclusive, rewarded and random queries
 * from APIViewModel, or open the walls category screen when the URL contains the localized
 * home_walls_from text.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import ru.tortador.lab.huaweithememanager.Classes.MainCategories;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.APIViewModel;
import ru.tortador.lab.huaweithememanager.adapters.CategoryAdapter;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.CategoriesActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.SetWallpaperActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.walls.WallsCatActivity;

class NestedThemesItemClick implements CategoryAdapter.ItemClick {
    final ThemesNestedFragment fragment;

    NestedThemesItemClick(ThemesNestedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThemeClick(ThemesGson item, View view, MainCategories type) {
        // The item is serialized before the branch, although only the download path below uses the
        // JSON.
        final String json = JsonParser.INSTANCE.toJson(item);
        String folder = item.folder;

        // item.folder must not be null here, since equals is called on it.
        if (folder.equals("WALLPAPER")) {
            final Intent intent2 = new Intent(fragment.getContext(), SetWallpaperActivity.class);
            intent2.putExtra("clickedItem", item.title);
            // The position is always 0; the screen gets the item's link and thumbnail, and it is
            // started for a result with the fragment's wallsRequestCode so the fragment can react
            // when it returns.
            intent2.putExtra("clickedItemPos", 0);
            intent2.putExtra("clickedItemLink", item.getLink());
            intent2.putExtra("clickedItemPrev", item.getThumbMain());

            fragment.startActivityForResult(intent2, fragment.wallsRequestCode);
        } else {
            // The section's query is passed along with the item, so the download screen knows
            // which list the theme came from.
            final Intent intent = DownloadThemeActivity.createIntentWithQuery(fragment.getContext(), json, type.getQuery());
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        fragment.notifyThemesActivity();
    }

    @Override
    public void onCategorySearch(String title, String themeUrl) {
        // TextUtils.isEmpty treats null and "" alike, so both behave the same as "load more".
        if (TextUtils.isEmpty(themeUrl)) {
            fragment.notifyThemesActivity();
        } else {
            ThemesLogger.INSTANCE.logTagged(fragment.logTag, "onShowMoreCategories -> " + themeUrl);

            // Exact matches are checked first and the walls contains-check after them. A URL that
            // matches none of them falls through to the plain category screen.
            if (themeUrl.equals(APIViewModel.Companion.getEXCLUSIVE_TITLE())) {
                final Intent intent = CategoriesActivity.Companion.createIntent(fragment.context, CategoriesActivity.Companion.getProFlag(), themeUrl, title);
                fragment.startActivity(intent);
            } else if (themeUrl.equals(APIViewModel.Companion.getRewardedQuery())) {
                final Intent intent = CategoriesActivity.Companion.createIntent(fragment.context, CategoriesActivity.Companion.getRewardedFlag(), themeUrl, title);
                fragment.startActivity(intent);
            } else if (themeUrl.equals(APIViewModel.Companion.getRandomQuery())) {
                final Intent intent = CategoriesActivity.Companion.createIntent(fragment.context, CategoriesActivity.Companion.getRecommendedFlag(), themeUrl, title);
                fragment.startActivity(intent);
            } else if (themeUrl.contains(fragment.getString(R.string.home_walls_from))) {
                Intent intent = new Intent(fragment.context, WallsCatActivity.class);
                // The prefix is removed from the title, not from the URL. For example, if
                // home_walls_from is "Walls from", the title "Walls from Nature" gives the search
                // "Nature".
                String search = title.replace(fragment.getString(R.string.home_walls_from) + " ", "");

                ThemesLogger.INSTANCE.logTagged(fragment.logTag, "Walls search is: " + search);

                intent.putExtra("FRAG_PKG_WALL_SEARCH", search);
                intent.putExtra("FRAG_PKG_WALL_URL", "Walls-2-Device-Data.json");

                fragment.startActivity(intent);
            } else {
                final Intent intent = CategoriesActivity.Companion.createIntent(fragment.context, CategoriesActivity.Companion.getCategoryFlag(), themeUrl, title);
                fragment.startActivity(intent);
            }
        }
    }
}
