package ru.tortador.lab.huaweithememanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.tortador.lab.huaweithememanager.Classes.IconsGson;
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter;
import ru.tortador.lab.huaweithememanager.adapters.holders.BaseViewHolder;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconDownloadActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconsFullActivity;

/** Area 5c's screens (icon packs) start with their callers' extras and lead on to the next screen;
 *  the mixed list binds a theme row and an icon row. */
@RunWith(RobolectricTestRunner.class)
public class IconsAndWallsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.write("api/icons.json", ICONS);
    }

    private static final String PACK = "{\"folder\":\"flat-icons\",\"subfolder\":\"Icons\",\"title\":\"Flat Icons\","
            + "\"link\":\"flat-icons.hwt\",\"white\":\"w.png\",\"black\":\"b.png\",\"colour\":\"c.png\",\"version\":\"2\"}";
    private static final String ICONS = "[" + PACK + "]";

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static RecyclerView loadedList(View root) throws InterruptedException {
        return loadedList(root, R.id.recycler_engine);
    }

    private static RecyclerView loadedList(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void iconScreensStartAndAPackOpensItsPage() throws Exception {
        IconsFullActivity icons = Robolectric.buildActivity(IconsFullActivity.class).setup().get();
        RecyclerView list = loadedList(icons.getWindow().getDecorView(), R.id.icons_rec_others);
        assertEquals("Flat Icons", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.android_gridview_text)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(icons).getNextStartedActivity();
        assertEquals(IconDownloadActivity.class.getName(), next.getComponent().getClassName());

        IconDownloadActivity pack = start(IconDownloadActivity.class, next);
        TextView title = pack.findViewById(R.id.icons_down_title);
        TestServer.idleUntil(() -> "Flat Icons".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, pack.findViewById(R.id.icon_down_button).getVisibility());
    }

    @Test
    public void mixedListBindsAThemeRowAndAnIconRow() {
        ThemesGson theme = JsonParser.INSTANCE.fromJson("{\"folder\":\"t1\",\"title\":\"Dark\",\"type\":\"EMUI5\",\"version\":\"3\"}", ThemesGson.class);
        IconsGson icon = JsonParser.INSTANCE.fromJson(PACK, IconsGson.class);
        MixedItemAdapter adapter = new MixedItemAdapter(RuntimeEnvironment.getApplication());
        adapter.items.add(theme);
        adapter.items.add(icon);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        BaseViewHolder themeRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(themeRow, 0);
        assertEquals("Dark", text(themeRow, R.id.manage_theme_title));
        assertEquals("Version 3", text(themeRow, R.id.manage_theme_version));
        assertEquals("EMUI 5", text(themeRow, R.id.manage_theme_emui));
        assertEquals("ID: t1", text(themeRow, R.id.manage_theme_id));

        BaseViewHolder iconRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(iconRow, 1);
        assertEquals(MixedItemAdapter.iconsType, adapter.getItemViewType(1));
        assertEquals("Flat Icons", text(iconRow, R.id.android_gridview_text));
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
