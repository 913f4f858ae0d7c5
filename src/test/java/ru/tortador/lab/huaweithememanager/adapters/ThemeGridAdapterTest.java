/*
 * Builds a ThemeGridAdapter over two themes inside a RecyclerView and reads the bound titles back
 * from laid-out view holders. It then swaps in a reordered list through setThemes and checks that
 * a click reports the tapped position.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;

/** A themes row: inflates its layout, binds each ThemesGson's title, updates through its DiffUtil callback, reports clicks. */
@RunWith(RobolectricTestRunner.class)
public class ThemeGridAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);

    /**
     * Both paths come from the title, so "Dark" gets THEMES_EMUI/Dark.hwt and
     * THEMES_EMUI/Dark.jpg, and two themes differ wherever their titles differ.
     */
    private static ThemesGson theme(String title) {
        ThemesGson theme = new ThemesGson(title, "");
        theme.setLink("THEMES_EMUI/" + title + ".hwt");
        theme.setScreen("THEMES_EMUI/" + title + ".jpg");
        return theme;
    }

    private String titleAt(int position) {
        // Measuring and laying out at 1080 by 1920 comes first, because
        // findViewHolderForAdapterPosition only finds holders that a layout pass has created;
        // assertNotNull fails here rather than with a NullPointerException on the cast.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return ((TextView) holder.itemView.findViewById(R.id.android_gridview_text)).getText().toString();
    }

    @Test
    public void bindsThemesAndUpdatesThem() {
        ThemesGson dark = theme("Dark");
        ThemeGridAdapter adapter = new ThemeGridAdapter(activity, Arrays.asList(dark, theme("Light")), R.layout.rec_hor_child);
        adapter.setAnimationEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Setting the list as the content view attaches it to the activity's window before the
        // first layout in titleAt.
        activity.setContentView(list);

        assertEquals(2, adapter.getItemCount());
        assertEquals("Dark", titleAt(0));
        assertEquals("Light", titleAt(1));

        // setThemes diffs the new list against the shown one
        adapter.setThemes(new ArrayList<>(Arrays.asList(theme("Blue"), dark)));
        // The new list keeps dark, the same object, and puts Blue in front: the count stays 2,
        // Dark moves from position 0 to 1, and Light is gone.
        assertEquals(2, adapter.getItemCount());
        assertEquals("Blue", titleAt(0));
        assertEquals("Dark", titleAt(1));

        // A one-element array lets the lambda store the position it receives; -1 means no click
        // has arrived.
        int[] clicked = {-1};
        adapter.setItemClickListener((v, position) -> clicked[0] = position);
        // After the update position 1 holds Dark, so the listener must be given 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, clicked[0]);
    }
}
