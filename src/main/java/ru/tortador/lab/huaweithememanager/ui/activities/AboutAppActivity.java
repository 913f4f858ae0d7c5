/*
 * Shows an "about" screen whose back button and two contact views share one click listener. That
 * listener finishes the screen or opens an email compose intent. Both email methods build an HTML
 * share intent through ShareCompat and start it under request code 476. They do so only when some
 * installed activity can handle it.
 */
package ru.tortador.lab.huaweithememanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;

public class AboutAppActivity extends ThemedActivity {
    private ImageView backButton;
    private Button contactDeveloperButton;
    private TextView businessContactView;
    private int requestCode = 476;

    /**
     * Views are matched by reference against the fields set in onCreate, so a view that is not one
     * of those three is ignored.
     */
    private View.OnClickListener clickListener = view -> {
        if (view == backButton) {
            onBackPressed();
        } else if (view == businessContactView) {
            sendBusinessEmail();
        } else if (view == contactDeveloperButton) {
            sendDeveloperEmail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_this_app_activity);
        backButton = findViewById(R.id.goBack);
        contactDeveloperButton = findViewById(R.id.contact_developer_button);
        businessContactView = findViewById(R.id.contact_bussness);

        backButton.setOnClickListener(clickListener);
        contactDeveloperButton.setOnClickListener(clickListener);
        businessContactView.setOnClickListener(clickListener);
    }

    /**
     * The body is fixed HTML text and the subject marks this as a developer contact. The chooser
     * title is set on the builder, but the intent started is the plain one from getIntent.
     */
    private void sendDeveloperEmail() {
        Intent developerEmailIntent;
        StringBuilder builder = new StringBuilder();
        builder.append("Hello!<br><br>");
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(this);
        intentBuilder.setType("text/html");
        intentBuilder.addEmailTo("developer@mail.example");
        intentBuilder.setSubject("Contact Developer - Huawei Themes");
        intentBuilder.setHtmlText(builder.toString());
        intentBuilder.setChooserTitle("Email to developer");
        developerEmailIntent = intentBuilder.getIntent();
        // Checking resolveActivity first means that with no mail-capable app the tap does nothing,
        // instead of throwing ActivityNotFoundException.
        if (developerEmailIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(developerEmailIntent, requestCode);
        }
    }

    /**
     * Same recipient and chooser title as the developer email, but with a business subject and an
     * empty body, because nothing is appended to the builder.
     */
    private void sendBusinessEmail() {
        Intent businessEmailIntent;
        StringBuilder builder = new StringBuilder();
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(this);
        intentBuilder.setType("text/html");
        intentBuilder.addEmailTo("developer@mail.example");
        intentBuilder.setSubject("Business Enquiry - Huawei Themes");
        intentBuilder.setHtmlText(builder.toString());
        intentBuilder.setChooserTitle("Email to developer");
        businessEmailIntent = intentBuilder.getIntent();
        if (businessEmailIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(businessEmailIntent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
        }
    }
}
