/*
 * Static helpers that build and immediately show SweetAlertDialog popups for errors, completion,
 * warnings, permissions, fonts, the pro version and the data saver. Each method takes its title
 * and text from string resources through the given context and wires a confirm button, plus a
 * cancel button in some cases. Four of the eight only dismiss with animation on confirm. The rest
 * go further: they finish the activity, request storage permission, record analytics and open the
 * font helper screen, or open the purchase dialog. showErrorDialog and showPermissionDialog cast
 * their Context to Activity inside the confirm listener, so they need an activity.
 */
package ru.tortador.lab.huaweithememanager.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.analytics.Analytics;
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys;
import ru.tortador.lab.huaweithememanager.dialogs.ProDialog;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.Font5Helper;

public abstract class DialogUtils {

    /**
     * Shows error dialog
     * @param context activity context
     * @param customMessage string text to show
     */
    public static void showErrorDialog(final Context context, String customMessage){
        // The confirm button dismisses the dialog and then finishes the host activity, which ends
        // the current screen. If context is not an Activity, the cast throws when the button is
        // tapped.
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.navbar_error))
                .setContentText(customMessage)
                .setConfirmText(context.getString(R.string.download_tryAgain))
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    ((Activity) context).finish();
                }).show();
    }

    /**
     * Shows almost download complete dialog
     * @param context activity context
     */
    public static void showAlmostDoneDialog(Context context){
        // Success-styled notice; its single OK button only dismisses it.
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(context.getString(R.string.almostDone))
                .setContentText(context.getString(R.string.almostDoneMsg))
                .setConfirmText(context.getString(R.string.dialog_ok))
                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
    }

    /**
     * Shows information dialog
     * @param context activity context
     */
    public static void showAlertDialog(Context context){
        // Warning-styled notice with a single OK button that only dismisses it.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.alert_name))
                .setContentText(context.getString(R.string.alert_tofollow))
                .setConfirmText(context.getString(R.string.dialog_ok))
                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
    }

    /**
     * Shows requestPermissions dialog
     * @param context activity context
     * @param permissionID requestPermissions code
     */
    public static void showPermissionDialog(Context context, int permissionID){
        // Error-styled dialog whose only button asks again for WRITE_EXTERNAL_STORAGE.
        // permissionID is passed through unchanged as the request code, so the activity's
        // onRequestPermissionsResult receives that same code.
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.alert_name))
                .setContentText(context.getString(R.string.download_onPermissionFail))
                .setConfirmText("OK")
                .setConfirmClickListener(sDialog -> {
                    sDialog.cancel();
                    ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionID);
                }).show();
    }

    /**
     * Shows error dialog
     * @param context activity context
     */
    public static void showDownloadErrorDialog(Context context){
        // Warning with a download error title and a message taken from the font generator strings;
        // OK only dismisses.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.download_error))
                .setContentText(context.getString(R.string.fontGenerator1_onltttf))
                .setConfirmText(context.getString(R.string.dialog_ok))
                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
    }

    /**
     * Shows fonts off dialog
     * @param context activity context
     */
    public static void showFontsOffDialog(Context context){
        // Has two buttons: cancel only dismisses, while confirm records analytics, starts
        // Font5Helper and then dismisses.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.fonts5_Noti_FontsOff))
                .setContentText(context.getString(R.string.fonts5_Noti_FontsOffMsg))
                .setCancelText(context.getString(R.string.EngineShow_leave))
                .setConfirmText(context.getString(R.string.EngineShow_cont))
                .showCancelButton(true)
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmClickListener(sDialog -> {
                    // Sets the user property for having opened the font enabling flow, then logs
                    // the matching event. Both calls go through an analytics instance obtained
                    // from the application context.
                    Analytics.Companion.getInstance(context.getApplicationContext()).setUserProperty(AnalyticsKeys.INSTANCE.getHAS_OPEN_ENABLE_FONT(), AnalyticsKeys.INSTANCE.getTRUE_STRING());
                    Analytics.Companion.getInstance(context.getApplicationContext()).logEvent(AnalyticsKeys.INSTANCE.getFONT_OPEN_ENABLE_FONT());
                    context.startActivity(new Intent(context, Font5Helper.class));
                    sDialog.dismissWithAnimation();
                }).show();
    }

    /**
     * Shows pro version purchase dialog
     * @param activity activity context
     */
    public static void showProNightDialog(Activity activity) {
        // Confirm opens a ProDialog on the same activity before dismissing this dialog; cancel
        // only dismisses.
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(activity.getString(R.string.pro_night_title))
            .setContentText(activity.getString(R.string.pro_night_content))
            .setConfirmText(activity.getString(R.string.pro_night_purchase))
            .setCancelText(activity.getString(R.string.pro_night_cancel))
            .setConfirmClickListener(sDialog -> {
                new ProDialog(activity).show();
                sDialog.dismissWithAnimation();
            })
            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
            .show();
    }

    /**
     * Shows data saver description dialog
     * @param activity activity context
     */
    public static void showDataSaverDialog(Activity activity) {
        // The custom image type makes the drawable set by setCustomImage appear in place of the
        // standard status graphic.
        new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
            .setCustomImage(R.drawable.ic_data_usage_black_24dp)
            .setTitleText(activity.getString(R.string.menu_data_saver))
            .setContentText(activity.getString(R.string.data_saver_full_info))
            .setConfirmText(activity.getString(R.string.dialog_ok))
            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
            .show();
    }
}
