/*
 * Synchronous HTTP GET helpers built on OkHttp, plus a check for network connectivity. execute()
 * runs the request and returns the still-open response body. justExecute, getString and
 * getByteStream wrap execute() and consume that body in different ways. They turn the failures
 * they catch into a log entry and a null or empty result rather than an exception. Every request
 * blocks the calling thread and builds its own client, so no state is shared between calls.
 */
package ru.tortador.lab.huaweithememanager.Network;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public abstract class NetworkUtils {

    private static String TAG = "NetworkUtils";

    /**
     * Builds a fresh client with 5-second connect, read and write timeouts and runs the call on
     * the current thread. The response status is not checked, so a 404 or 500 page comes back as a
     * body like any other. The returned body is still open, and the caller must read it fully or
     * close it.
     */
    public static ResponseBody execute(String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response executedRequest = client.newCall(request).execute();

        ResponseBody result;

        if (executedRequest == null || executedRequest.body() == null)
            throw new IOException("response or body == null");
        else
            result = executedRequest.body();

        return result;
    }

    public static void justExecute(String url) {
        try {
            // Closing the body at once releases the connection and discards the content.
            NetworkUtils.execute(url).close();
        } catch (IOException ex) {
            ThemesLogger.INSTANCE.logTagged(TAG, "IOException while justExecute(), URL: " + url + " ,cause: " + ex.toString());
        } catch (OutOfMemoryError error) {
            ThemesLogger.INSTANCE.logTagged(TAG, "OutOfMemoryError while justExecute(), URL: " + url + " ,cause: " + error.toString());
        } catch (IllegalStateException exc) {
            ThemesLogger.INSTANCE.logTagged(TAG, "IllegalStateException while justExecute(), URL: " + url + " ,cause: " + exc.toString());
        }
    }

    public static String getString(String url) {
        String result = null;

        try {
            // string() buffers the whole body in memory and then closes it. On any caught failure,
            // result stays null and is returned.
            result = NetworkUtils.execute(url).string();
        } catch (IOException ex) {
            ThemesLogger.INSTANCE.logTagged(TAG, "IOException while getString(), URL: " + url + " ,cause: " + ex.toString());
        } catch (OutOfMemoryError error) {
            ThemesLogger.INSTANCE.logTagged(TAG, "OutOfMemoryError while getString(), URL: " + url + " ,cause: " + error.toString());
        } catch (IllegalStateException exc) {
            ThemesLogger.INSTANCE.logTagged(TAG, "IllegalStateException while getString(), URL: " + url + " ,cause: " + exc.toString());
        }

        return result;
    }

    public static InputStream getByteStream(String url) {
        InputStream result = null;

        try {
            // The stream stays open and belongs to the caller, who must close it. On a caught
            // failure the method returns null.
            result = NetworkUtils.execute(url).byteStream();
        } catch (IOException ex) {
            ThemesLogger.INSTANCE.logTagged(TAG, "IOException while getByteStream(), URL: " + url + " ,cause: " + ex.toString());
        } catch (OutOfMemoryError error) {
            ThemesLogger.INSTANCE.logTagged(TAG, "OutOfMemoryError while getByteStream(), URL: " + url + " ,cause: " + error.toString());
        } catch (IllegalStateException exc) {
            ThemesLogger.INSTANCE.logTagged(TAG, "IllegalStateException while getByteStream(), URL: " + url + " ,cause: " + exc.toString());
        }

        return result;
    }

    /** Whether the device has a connected network. */
    public static boolean isOnline(android.content.Context context) {
        // A missing ConnectivityManager or no active network both count as offline.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
