/*
 * Handles taps on emoji grid items. It records an analytics property and event, serializes the
 * tapped entry from the activity's themes list to JSON with Gson, and opens ThemeInstallActivity
 * with that JSON and an emoji flag.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.emojis;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.analytics.Analytics;
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.ThemeInstallActivity;

class EmojiItemClickListener implements ThemeGridAdapter.ItemClickListener {

    /**
     * Holds the owning activity; its themes list is read on every click, so the adapter position
     * must index that same list.
     */
    final EmojiesActivity activity;

    EmojiItemClickListener(EmojiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Analytics.Companion.getInstance(activity.getApplicationContext()).setUserProperty(AnalyticsKeys.INSTANCE.getHAS_OPEN_EMOJI(), AnalyticsKeys.INSTANCE.getTRUE_STRING());
        Analytics.Companion.getInstance(activity.getApplicationContext()).logEvent(AnalyticsKeys.INSTANCE.getEMOJI_OPEN());

        // convert the object to a json string
        // pass the clicked item as json
        Gson gson = new Gson();
        Intent intent = new Intent(activity, ThemeInstallActivity.class);
        // EmojiesActivity builds its adapter over this same themes list, so get(position) returns
        // the entry of the tapped cell.
        intent.putExtra("clickedItem", gson.toJson(activity.themes.get(position)));
        intent.putExtra("isEmoji", true);
        activity.startActivity(intent);
    }

}
