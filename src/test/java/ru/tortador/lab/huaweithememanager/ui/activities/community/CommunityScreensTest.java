package ru.tortador.lab.huaweithememanager.ui.activities.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.tortador.lab.huaweithememanager.R;

/** The community screens (area 5d) start with the extras their callers give and show their main views. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    @Test
    public void fourStarsOrMoreOpenTheStorePage() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        RatingBar stars = activity.findViewById(R.id.ratingBar);
        assertEquals(View.VISIBLE, stars.getVisibility());

        stars.setRating(5);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Button toStore = activity.findViewById(R.id.feedButton);
        assertEquals(activity.getString(R.string.rating_feed_toGPlay), toStore.getText().toString());
        toStore.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }
}
