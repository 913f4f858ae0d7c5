package ru.tortador.lab.huaweithememanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/** An installed app that takes what the app sends (shares, e-mails), so its resolveActivity checks and choosers find one. */
public final class SendTargets {

    private SendTargets() {
    }

    /** Installs an activity that takes the actions given (ACTION_SEND when none) with data of that type. */
    public static void install(String type, String... actions) throws Exception {
        ComponentName target = new ComponentName("org.example.receiver", "org.example.receiver.Receive");
        // The same component is reused on every call, so repeated installs add filters to one
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        // With no actions given, the activity takes ACTION_SEND.
        for (String action : actions.length == 0 ? new String[]{Intent.ACTION_SEND} : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addDataType(type);
            // Implicit intents only resolve to filters that carry CATEGORY_DEFAULT.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter);
        }
    }
}
