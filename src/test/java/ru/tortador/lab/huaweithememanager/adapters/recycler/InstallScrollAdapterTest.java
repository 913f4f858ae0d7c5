/*
 * Feeds InstallScrollAdapter one install step with its text, image path and an InstallItemFactory,
 * then lays the list out. It checks that the adapter shows that step followed by one extra row
 * whose install button calls the click listener.
 */
package ru.tortador.lab.huaweithememanager.adapters.recycler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.InstallItemFactory;
import ru.tortador.lab.huaweithememanager.adapters.items.install.ItemInstall;

/** The install instructions: each step's row from its factory, then the button row that reports its click. */
@RunWith(RobolectricTestRunner.class)
public class InstallScrollAdapterTest {

    @Test
    public void showsStepsThenTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemInstall step = new ItemInstall();
        step.setText("Open Themes and tap Me");
        step.setPath("THEMES_EMUI/Instructions/THEME/9/1.png");
        step.setFactory(InstallItemFactory.create());
        ArrayList<Object> items = new ArrayList<>();
        items.add(step);

        InstallScrollAdapter adapter = new InstallScrollAdapter(activity);
        int[] clicks = {0};
        adapter.setOnItemClickListener(() -> clicks[0]++);
        // The listener is set before setItems and before the list is attached, and it is the
        // button row after the steps that invokes it.
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at 1080 by 1920 creates the view holders that
        // findViewHolderForAdapterPosition looks up below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // One step gives a count of two: the step at position 0 and the button row at position 1.
        assertEquals(2, adapter.getItemCount());
        TextView text = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.android_gridview_text);
        assertEquals("Open Themes and tap Me", text.getText().toString());
        // The click goes to the install_button view inside the row, not to the row itself; the
        // counter moving from 0 to 1 shows that the listener ran once.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.install_button).performClick();
        assertEquals(1, clicks[0]);
    }
}
