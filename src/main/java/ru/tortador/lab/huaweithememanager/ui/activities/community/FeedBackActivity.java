/*
 * Collects a star rating and then routes the user one of two ways. A rating of 4 or more leads to
 * a store-page prompt, and a lower rating leads to a feedback form that is sent as email. Opening
 * the screen with the boolean extra "BugReport" set to true skips the rating and opens the form
 * directly. The submit button is reused by both paths, each of which sets its own text handling
 * and click listener. Request code 22 ties the store launch to the thank-you dialog in
 * onActivityResult.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.community;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.analytics.Analytics;
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;

public class FeedBackActivity extends ThemedActivity {

    private RatingBar ratingBar;
    private TextView topText;
    private EditText emailField, feedbackField;
    private Button submitButton;
    private ImageView backButton;
    private int requestCode = 22;
    private boolean isBugReport = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeback);
        Intent intent = getIntent();
        // Absent the extra, getBooleanExtra returns false, so the normal rating flow runs.
        if (intent != null) isBugReport = intent.getBooleanExtra("BugReport", false);
        ratingBar = findViewById(R.id.ratingBar);
        topText = findViewById(R.id.feedTopText);
        emailField = findViewById(R.id.feed_email);
        feedbackField = findViewById(R.id.feed_feed);
        submitButton = findViewById(R.id.feedButton);
        backButton = findViewById(R.id.rate_goBack);

        backButton.setOnClickListener(view -> finish());

        // Only the rating bar and top text start visible; one of the two flows reveals the rest.
        emailField.setVisibility(View.GONE);
        feedbackField.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        // Each rating change waits 500 ms, then hides the bar and picks a path. For example, 4.0
        // opens the store prompt, while 3.5 opens the form with the prefix "3.5". The delayed
        // runnable uses the rating captured when the change happened.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, b) ->
                ratingBar.postDelayed(() -> {
            ratingBar.setVisibility(View.GONE);
            if (rating >= 4) {
                showRatingPrompt();
            } else {
                topText.setText(getString(R.string.rating_feed_bad_msg));
                showFeedbackForm(String.valueOf(rating));
            }
        }, 500));

        // Bug-report mode hides the bar at once, so the rating listener never gets a user change.
        // The top text is then replaced after the form is shown.
        if (isBugReport) {
            ratingBar.setVisibility(View.GONE);
            showFeedbackForm("BugReport");
            topText.setText(getString(R.string.emoji_beta_bugrepo_msg));
        }

    }

    /**
     * The prefix is only carried into the email subject, as a rating value or "BugReport".
     */
    private void showFeedbackForm(String prefix) {
        emailField.setVisibility(View.VISIBLE);
        feedbackField.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);

        // The success dialog is shown on every tap, even when nothing is sent. Its OK button
        // closes the activity.
        submitButton.setOnClickListener(view -> {
            SweetAlertDialog dialog = new SweetAlertDialog(FeedBackActivity.this, SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText(getString(R.string.rating_feed_done));
            dialog.setContentText(getString(R.string.rating_feed_doneMsg));
            dialog.setConfirmText(getString(R.string.dialog_ok));
            dialog.setConfirmClickListener(dialog1 -> {
                dialog.dismissWithAnimation();
                finish();
            });
            dialog.show();

            String email = emailField.getText().toString();
            // Mail is composed only when the feedback text is non-empty; the email field may be
            // empty and is inserted as typed.
            if (!feedbackField.getText().toString().isEmpty()) sendFeedback(prefix, email, feedbackField.getText().toString());
        });
    }

    /**
     * The subject embeds the prefix, and the HTML body joins the user's email and feedback text
     * directly, without escaping.
     */
    private void sendFeedback(String prefix, String email, String feedback) {
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(this);
        intentBuilder.setType("text/html");
        intentBuilder.addEmailTo("developer@mail.example");
        intentBuilder.setSubject("Feedback " + prefix + " - Huawei Themes");
        intentBuilder.setHtmlText("Hello!<br><br>My e-mail: " + email + "<br><br>My feedback is: " + feedback + "<br><br>");
        intentBuilder.setChooserTitle("Email to developer");
        Intent feedbackIntent = intentBuilder.getIntent();
        // With no app able to handle the intent, nothing starts and no error is shown.
        if (feedbackIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(feedbackIntent);
        }
    }

    /**
     * Reuses the submit button with store text, and its listener replaces any earlier one.
     */
    private void showRatingPrompt() {
        topText.setText(getString(R.string.rating_feed_good));
        submitButton.setText(getString(R.string.rating_feed_toGPlay));
        submitButton.setVisibility(View.VISIBLE);

        submitButton.setOnClickListener(view -> {
            Analytics.Companion.getInstance(FeedBackActivity.this.getApplicationContext()).logEvent(AnalyticsKeys.INSTANCE.getRATE_TO_GOOGLE());

            final String appName = getPackageName();// application package name
            // Tries the market: scheme first. If no app handles it, ActivityNotFoundException
            // falls back to the https store page. Both launches use request code 22, so coming
            // back shows the thank-you dialog.
            try {
                startActivityForResult(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appName)), requestCode);
            } catch (ActivityNotFoundException anfe) {
                startActivityForResult(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appName)), requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so the dialog appears however the store or browser was
        // left; the dialog's OK finishes the activity.
        if (requestCode == this.requestCode) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText(getString(R.string.rating_feed_done));
            dialog.setContentText(getString(R.string.rating_feed_doneMsg));
            dialog.setConfirmText(getString(R.string.dialog_ok));
            dialog.setConfirmClickListener(dialog1 -> {
                dialog.dismissWithAnimation();
                finish();
            });
            dialog.show();
        }
    }

}
