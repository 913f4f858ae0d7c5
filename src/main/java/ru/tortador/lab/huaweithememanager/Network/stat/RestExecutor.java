/*
 * Sends a REST GET to a chain of API hosts. It returns the first body that comes back, or null
 * once every host has failed.
 */
package ru.tortador.lab.huaweithememanager.Network.stat;

import java.io.IOException;

import ru.tortador.lab.huaweithememanager.Network.NetworkUtils;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public abstract class RestExecutor {

    private static String TAG = "RestExecutor";

    public static String executeRest(String url) {
        // Tries each API host in turn until one answers
        String[] urls = {
            "http://api.themeserver.example:3010",
            "http://api0.themeserver.example:3010",
            "http://api1.themeserver.example:3010",
            "http://api2.themeserver.example:3010",
            "http://api3.themeserver.example:3010",
        };
        if (System.getProperty("themes.server") != null) {
            urls = new String[] {System.getProperty("themes.server").replaceAll("/$", "")};
        }

        for (int i = 0; i < urls.length; i++) {
            ThemesLogger.INSTANCE.logTagged(TAG, "Try #" + i + " for: " + url);

            String fullUrl = urls[i] + url;
            try {
                // Any response that carries a body ends the loop, whatever its HTTP status. Only
                // the caught failures move on to the next host.
                String result = NetworkUtils.execute(fullUrl).string();

                if (result != null)
                    return result;
            } catch (IOException ex) {
                ThemesLogger.INSTANCE.logTagged(TAG, "IOException while executeRest(), URL: " + fullUrl + " ,cause: " + ex.toString());
            } catch (OutOfMemoryError error) {
                ThemesLogger.INSTANCE.logTagged(TAG, "OutOfMemoryError while executeRest(), URL: " + fullUrl + " ,cause: " + error.toString());
            } catch (IllegalStateException exc) {
                ThemesLogger.INSTANCE.logTagged(TAG, "IllegalStateException while executeRest(), URL: " + fullUrl + " ,cause: " + exc.toString());
            }
        }

        // Reached only when every host threw one of the caught failures.
        return null;
    }
}
