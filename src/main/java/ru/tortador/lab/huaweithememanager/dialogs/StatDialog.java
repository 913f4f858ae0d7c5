/*
 * Base for statistics dialogs: gives subclasses a main-thread Handler and parseCount, which
 * fetches a URL through NetworkUtils and reads the count field of the first object in a JSON
 * array.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import ru.tortador.lab.huaweithememanager.Network.NetworkUtils;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public abstract class StatDialog extends ThemedDialogFragment {

    protected static String TAG = "BaseStatDialog";

    public static String NO_DATA_MESSAGE = "Data is not available";

    protected Handler handler = new Handler(Looper.getMainLooper());

    public static String parseCount(String url) {
        String stringJson = NetworkUtils.getString(url);
        try {
            // Example: [{"count":42}] returns "42"; a malformed body, an empty array or a missing
            // key lands in the catch and returns NO_DATA_MESSAGE.
            JSONArray json = new JSONArray(stringJson);
            return String.valueOf(json.getJSONObject(0).getInt("count"));
        } catch (Exception e) {
            ThemesLogger.INSTANCE.logTagged(TAG, "JSONException(Exception): " + e);
            return NO_DATA_MESSAGE;
        }
    }
}
