/*
 * Checks ThemeDiffCallback directly on string lists, then runs it through DiffUtil and counts the
 * items the diff reports as inserted and removed.
 */
package ru.tortador.lab.huaweithememanager.adapters.recycler.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Items are the same, and have the same contents, when they are equal; DiffUtil turns that into moves, inserts and removals. */
public class ThemeDiffCallbackTest {

    @Test
    public void equalItemsAreTheSame() {
        ThemeDiffCallback callback = new ThemeDiffCallback(Arrays.asList("a", "b", "c"), Arrays.asList("b", "d"));
        assertEquals(3, callback.getOldListSize());
        assertEquals(2, callback.getNewListSize());
        // Old index 1 is "b" and new index 0 is "b", so both checks hold; old 0 "a" against new 0
        // "b" fails, and so does old 2 "c" against new 1 "d".
        assertTrue(callback.areItemsTheSame(1, 0));
        assertTrue(callback.areContentsTheSame(1, 0));
        assertFalse(callback.areItemsTheSame(0, 0));
        assertFalse(callback.areContentsTheSame(2, 1));
    }

    @Test
    public void diffInsertsAndRemoves() {
        List<String> old = Arrays.asList("a", "b", "c");
        List<String> now = Arrays.asList("b", "c", "d");
        int[] counts = new int[2];
        // dispatchUpdatesTo reports every change to the ListUpdateCallback; moves and changes are
        // ignored here, and only the inserted and removed counts are summed.
        DiffUtil.calculateDiff(new ThemeDiffCallback(old, now)).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override public void onInserted(int position, int count) { counts[0] += count; }
            @Override public void onRemoved(int position, int count) { counts[1] += count; }
            @Override public void onMoved(int fromPosition, int toPosition) { }
            @Override public void onChanged(int position, int count, Object payload) { }
        });
        // Going from a,b,c to b,c,d, "b" and "c" match as the same items, "a" is removed and "d"
        // is inserted, which gives one of each.
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);
    }
}
