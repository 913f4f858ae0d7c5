/*
 * Builds its whole layout in code during onCreate. Each setter stores its value and then calls
 * updateViews. updateViews pushes every stored value onto the views only once they exist, so
 * setters work before or after show. A button click goes to its listener if one is set, and
 * otherwise starts the fade-out dismissal. ProgressHelper keeps the bar colour apart from the bar
 * itself, so the colour can be set before the bar is created.
 */
package ru.tortador.lab.huaweithememanager.Managers.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's alert dialog (after cn.pedant SweetAlert): an icon or a progress bar by type, a title, a text,
 * a confirm and an optional cancel button. Types: 0 normal, 1 error, 2 success, 3 warning, 4 custom image, 5 progress.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /** The progress bar's colour. */
    public static class ProgressHelper {
        private ProgressBar progressBar;
        /**
         * Used until setBarColor is called. applyColor runs on both setters, so setting the bar
         * and setting the colour may happen in either order.
         */
        private int barColor = Color.parseColor("#A5DC86");

        void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
            applyColor();
        }

        public void setBarColor(int barColor) {
            this.barColor = barColor;
            applyColor();
        }

        private void applyColor() {
            // Before onCreate there is no bar, so setBarColor only stores the colour;
            // setProgressBar applies it later.
            if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private int alertType;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private boolean showCancel;
    private int customImageRes;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;
    private final ProgressHelper progressHelper = new ProgressHelper();

    private LinearLayout root;
    private ImageView iconView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * True while the fade-out runs, so a second dismiss request cannot start another animation.
     */
    private boolean dismissing;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(20);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        iconView = new ImageView(context);
        root.addView(iconView, new LinearLayout.LayoutParams(dp(64), dp(64)));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(64), dp(64)));
        // Hands the new bar to the helper, which tints it at once with any colour chosen before
        // show.
        progressHelper.setProgressBar(progressBar);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.parseColor("#575757"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp(12), 0, 0);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(Color.parseColor("#797979"));
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, dp(8), 0, 0);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);
        cancelButton = new Button(context);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(this);
        buttons.addView(confirmButton);
        root.addView(buttons);

        setContentView(root);
        // Replaces the window's default background, so only the white root is drawn.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies every value set before the dialog was shown.
        updateViews();
    }

    private int dp(int value) {
        // Converts dp to pixels for the current screen and truncates; at density 2.0, dp(20) gives
        // 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void updateViews() {
        // Setters called before onCreate only store their fields; the views pick the values up
        // when onCreate runs this method.
        if (root == null) return;
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        int icon = iconFor(alertType);
        iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        // A zero icon hides the view; CUSTOM_IMAGE_TYPE without setCustomImage gives 0 and so
        // shows no icon.
        if (icon != 0) iconView.setImageResource(icon);
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        // An empty or null confirm text falls back to the platform's OK label.
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? getContext().getString(android.R.string.ok) : confirmText);
        // A progress dialog hides confirm unless a confirm text was set; every other type always
        // shows it.
        boolean confirmShown = alertType != PROGRESS_TYPE || !TextUtils.isEmpty(confirmText);
        confirmButton.setVisibility(confirmShown ? View.VISIBLE : View.GONE);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? getContext().getString(android.R.string.cancel) : cancelText);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    private int iconFor(int type) {
        switch (type) {
            case ERROR_TYPE:
                return android.R.drawable.ic_delete;
            case SUCCESS_TYPE:
                return android.R.drawable.checkbox_on_background;
            case WARNING_TYPE:
                return android.R.drawable.ic_dialog_alert;
            case CUSTOM_IMAGE_TYPE:
                // Stays 0 until setCustomImage is called, and updateViews then hides the icon.
                return customImageRes;
            default:
                return 0;
        }
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        updateViews();
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        // A non-null text also turns the cancel button on, but null does not turn it off; use
        // showCancelButton for that.
        if (text != null) showCancel = true;
        updateViews();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCustomImage(int drawableRes) {
        customImageRes = drawableRes;
        updateViews();
        return this;
    }

    /**
     * Listener setters skip updateViews, since nothing visible changes.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // A set listener replaces the default dismissal, so the listener must dismiss the
            // dialog itself if it should close.
            if (confirmClickListener != null) confirmClickListener.onClick(this);
            else dismissWithAnimation();
        } else if (v == cancelButton) {
            if (cancelClickListener != null) cancelClickListener.onClick(this);
            else dismissWithAnimation();
        }
    }

    /** Fades the dialog out, then dismisses it. */
    public void dismissWithAnimation() {
        // Ignores repeat calls while the fade is running.
        if (dismissing) return;
        dismissing = true;
        // With no views yet, or a dialog not on screen, there is nothing to animate, so it
        // dismisses at once.
        if (root == null || !isShowing()) {
            dismissNow();
            return;
        }
        // Fades for 200 ms and dismisses only at the end.
        root.animate().alpha(0f).setDuration(200).withEndAction(this::dismissNow).start();
    }

    private void dismissNow() {
        // Clears the flag and restores full opacity, so a dialog shown again is visible and can be
        // dismissed again.
        dismissing = false;
        if (root != null) root.setAlpha(1f);
        super.dismiss();
    }
}
