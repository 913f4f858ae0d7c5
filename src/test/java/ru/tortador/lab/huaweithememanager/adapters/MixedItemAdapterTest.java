package ru.tortador.lab.huaweithememanager.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog;

/** Lists that arrive while one is diffed (as ThemeStatisticsDialog delivers its rows) end with the last one, each row announced once. */
@RunWith(RobolectricTestRunner.class)
public class MixedItemAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);

    private static List<Object> rows(int count) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(new ThemeStatisticsDialog.ThemeStatistic("Day " + i, "1", "2", "3"));
        return rows;
    }

    /** Runs the next diff result posted to the main thread, if one comes within a second, and lays the list out. */
    private boolean applyNextDiff() throws InterruptedException {
        // Waits up to about 1000 × 1 ms for the background diff to post its result to the paused
        // main looper.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(1);
        if (shadowOf(Looper.getMainLooper()).isIdle()) return false;
        // Runs exactly one posted result per call, so the test decides how results and updateItems
        // interleave.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Measure and layout make the RecyclerView apply the updates it was just dispatched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return true;
    }

    @Test
    public void listsThatComeWhileOneIsDiffedEndWithTheLast() throws Exception {
        MixedItemAdapter adapter = new MixedItemAdapter(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A one-element array, so the anonymous observer can change the count.
        int[] announced = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                announced[0] += count;
            }
        });

        adapter.updateItems(rows(1));
        adapter.updateItems(rows(2)); // while the first is diffed
        applyNextDiff();              // one row; the diff to two starts
        adapter.updateItems(rows(3)); // while that one is diffed
        while (applyNextDiff()) ;

        assertEquals(rows(3), adapter.items);
        // Three inserts, one per row, however the queued lists were diffed against each other.
        assertEquals(3, announced[0]);
    }
}
