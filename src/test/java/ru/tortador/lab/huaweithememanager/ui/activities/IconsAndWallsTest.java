/*
 * Parses one theme and one icon pack from JSON with the app's JsonParser and puts both into one
 * MixedItemAdapter. It then creates and binds a row for each position, checking that each item
 * gets its own view type and that the theme's fields are formatted on binding. The parent
 * FrameLayout only supplies a context and layout parameters for inflation.
 */
package ru.tortador.lab.huaweithememanager.ui.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tortador.lab.huaweithememanager.Classes.IconsGson;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter;
import ru.tortador.lab.huaweithememanager.adapters.holders.BaseViewHolder;
import ru.tortador.lab.huaweithememanager.core.JsonParser;

/** The mixed list binds a theme row and an icon row (the icon and wallpaper screens: icons.IconPacksTest, walls.WallpapersTest). */
@RunWith(RobolectricTestRunner.class)
public class IconsAndWallsTest {

    /**
     * An icon pack with folder, subfolder, preview images and a string version; of these fields,
     * only the title is asserted.
     */
    private static final String PACK = "{\"folder\":\"flat-icons\",\"subfolder\":\"Icons\",\"title\":\"Flat Icons\","
            + "\"link\":\"flat-icons.hwt\",\"white\":\"w.png\",\"black\":\"b.png\",\"colour\":\"c.png\",\"version\":\"2\"}";

    @Test
    public void mixedListBindsAThemeRowAndAnIconRow() {
        ThemesGson theme = JsonParser.INSTANCE.fromJson("{\"folder\":\"t1\",\"title\":\"Dark\",\"type\":\"EMUI5\",\"version\":\"3\"}", ThemesGson.class);
        IconsGson icon = JsonParser.INSTANCE.fromJson(PACK, IconsGson.class);
        MixedItemAdapter adapter = new MixedItemAdapter(RuntimeEnvironment.getApplication());
        adapter.items.add(theme);
        adapter.items.add(icon);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // The view type comes from the item at that position, so position 0, the theme added
        // first, gets a theme row, and binding fills it from that theme.
        BaseViewHolder themeRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(themeRow, 0);
        assertEquals("Dark", text(themeRow, R.id.manage_theme_title));
        assertEquals("Version 3", text(themeRow, R.id.manage_theme_version));
        // The raw values are reformatted on binding: type "EMUI5" shows as "EMUI 5", version "3"
        // as "Version 3" and folder "t1" as "ID: t1".
        assertEquals("EMUI 5", text(themeRow, R.id.manage_theme_emui));
        assertEquals("ID: t1", text(themeRow, R.id.manage_theme_id));

        BaseViewHolder iconRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(iconRow, 1);
        // Position 1 holds the IconsGson, so its type must be the adapter's iconsType constant.
        assertEquals(MixedItemAdapter.iconsType, adapter.getItemViewType(1));
        assertEquals("Flat Icons", text(iconRow, R.id.android_gridview_text));
    }

    /**
     * Finds the view by id in the holder's item view and reads its text; a wrong id fails with a
     * NullPointerException, and a view that is not a TextView fails with a ClassCastException.
     */
    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
