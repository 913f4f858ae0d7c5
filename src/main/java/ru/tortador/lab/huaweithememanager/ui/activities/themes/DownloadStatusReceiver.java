/*
 * Turns download broadcasts into button state on a ThemeInstallActivity. It matches each action
 * against the activity's fileName plus one of four suffixes, so broadcasts for other files change
 * nothing. Progress marks the activity as downloading and shows the progress text. Done switches
 * the button to apply and opens the install section. Error and cancel restore the start button.
 * The receiver reads and writes the activity's fields and views directly.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * Receives {@link ru.tortador.lab.huaweithememanager.Downloader}'s broadcasts for {@link ThemeInstallActivity}'s file
 */
class DownloadStatusReceiver extends BroadcastReceiver {
    final ThemeInstallActivity activity;

    DownloadStatusReceiver(ThemeInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        ThemesLogger.INSTANCE.logTagged(activity.TAG_NAME, "onReceive() -> " + action);

        // Example: with fileName "Foo", the action "Foo_InProg" sets the button text from the
        // curProg extra; an action for any other file falls through every branch.
        if (action.equals(activity.fileName + "_InProg")) {
            activity.isDownloading = true;
            activity.downloadButton.setText(intent.getStringExtra("curProg"));
        } else if (action.equals(activity.fileName + "_OnError")) {
            resetButton();
            // String.valueOf turns a missing errorCode into the text "null"; no dialog is shown
            // once the activity is finishing.
            if (!activity.isFinishing())
                DialogUtils.showErrorDialog(activity, String.valueOf(intent.getStringExtra("errorCode")));
        } else if (action.equals(activity.fileName + "_OnDone")) {
            activity.isDownloading = false;
            activity.canApply = true;
            activity.downloadButton.setClickable(true);
            activity.downloadButton.setText(R.string.download_onSuccess);
            // After success the same button applies the theme, so its listener is swapped for the
            // activity's apply listener.
            activity.downloadButton.setOnClickListener(activity.applyClickListener);
            activity.openInstallScroll();
        } else if (action.equals(activity.fileName + "_OnCancel")) {
            resetButton();
        }
    }

    /**
     * Used by both error and cancel: it clears the downloading flag and makes the button startable
     * again, and leaves canApply as it was.
     */
    private void resetButton() {
        activity.isDownloading = false;
        activity.downloadButton.setClickable(true);
        activity.downloadButton.setText(R.string.download_onPreStart);
    }
}
