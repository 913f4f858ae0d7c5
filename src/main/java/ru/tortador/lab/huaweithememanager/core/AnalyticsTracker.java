/*
 * Wrapper around FirebaseAnalytics that records theme installs. trackInstall writes a tagged log
 * line, puts the value in a Bundle under the THEME_INSTALL key, and logs the bundle as a
 * select_content event.
 */
package ru.tortador.lab.huaweithememanager.core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class AnalyticsTracker {
    private Context context;
    private FirebaseAnalytics analytics;
    private String logTag = "FireEvent";

    public static String themeInstallKey = "THEME_INSTALL";

    private AnalyticsTracker(Context context){
        this.context = context;
        this.analytics = FirebaseAnalytics.getInstance(this.context);
    }

    /**
     * Creates a new tracker on every call; the underlying Firebase instance comes from
     * FirebaseAnalytics.getInstance.
     */
    public static AnalyticsTracker getInstance(Context context){
        return new AnalyticsTracker(context);
    }

    private Bundle createBundle(){
        return new Bundle();
    }

    private void logEvent(Bundle mBundle){
        this.analytics.logEvent("select_content", mBundle);
    }

    public void trackInstall(String value){
        ThemesLogger.INSTANCE.logTagged(logTag, "Theme install: " + value);
        Bundle bundle = createBundle();
        bundle.putString(themeInstallKey, value);
        logEvent(bundle);
    }

}
