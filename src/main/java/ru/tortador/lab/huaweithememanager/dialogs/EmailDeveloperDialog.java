/*
 * Feedback form that sends the user's message about a theme to the developer by email. The user
 * types text and can attach images picked through a content chooser; their URIs are collected
 * without duplicates and counted on screen. Submitting builds an HTML email through ShareCompat
 * with the theme name, the message and each picked image as an attached stream, then starts it for
 * a result. When that activity returns, a success alert appears whose confirm button closes both
 * the alert and this dialog. Without setThemeName the name in the email is empty.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * Email Developer dialog
 */

public class EmailDeveloperDialog extends ThemedDialogFragment {

    private Button submitButton;
    private Button screenshotButton;
    private TextView screenshotCounterView;

    private TextInputEditText emailInput;
    private TextInputLayout emailLayout;

    private ArrayList<Uri> screenshots = new ArrayList<>();
    /**
     * Request codes that let onActivityResult tell the email activity apart from the image picker.
     */
    private int emailRequestCode = 476;
    private int pickImageRequestCode = 55;

    private String themeName = "";

    public EmailDeveloperDialog() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.email_developer_dialog, container, false);
        emailLayout = v.findViewById(R.id.email_dev_textInput_layout);
        emailInput = v.findViewById(R.id.email_dev_textInput);
        submitButton = v.findViewById(R.id.email_dev_submit);
        screenshotButton = v.findViewById(R.id.email_dev_add_screenhots);
        screenshotCounterView = v.findViewById(R.id.email_dev_number_of_screenhots_counter);

        submitButton.setOnClickListener(clickListener);
        screenshotButton.setOnClickListener(clickListener);

        return v;
    }

    /**
     * One listener serves both buttons and tells them apart by reference.
     */
    View.OnClickListener clickListener = v -> {
        if(v == submitButton)  {
            submitFeedback();
        }else if(v == screenshotButton){
            pickImage();
        }
    };

    public void setThemeName(String name){
        this.themeName = name;
    }

    /**
     * Asks any app that can supply an image for one; the chosen URI comes back in onActivityResult
     * under pickImageRequestCode.
     */
    private void pickImage() {

        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(i, "Select Picture"), pickImageRequestCode);
    }

    private void submitFeedback(){
        // An empty message marks the field with an error and sends nothing.
        if(TextUtils.isEmpty(emailInput.getText().toString())){
            emailLayout.setError(getString(R.string.cant_be_empty));
            return;
        }else{
            sendEmailIntent();
        }
    }

    private void sendEmailIntent(){
        String themeInfo = "I'd love to submit issue / feedback about theme:" + themeName + "<br><br>";
        String userInfo =  "My issue / feedback is: " + emailInput.getText().toString() + "<br><br>";
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
        builder.setType("text/html");
        builder.addEmailTo("developer@mail.example");
        builder.setSubject("Theme Feedback - Huawei Themes");
        builder.setHtmlText("Hello!<br><br>" + themeInfo + userInfo);
        builder.setChooserTitle("Email to developer");
        for(int i =0; i < screenshots.size(); i++) builder.addStream(screenshots.get(i));
        Intent shareIntent = builder.getIntent();
        // The email starts only when some app can handle it; otherwise the tap has no effect.
        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(shareIntent, emailRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled for any result code of the email activity.
        if(requestCode == emailRequestCode) {
            SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
            dialog.setConfirmText("Ok");
            dialog.setTitleText(getString(R.string.all_good));
            dialog.setContentText(getString(R.string.email_dev_response_asap));
            dialog.setConfirmClickListener(sDialog -> {
                dialog.dismissWithAnimation();
                dismiss();
            });
            dialog.show();
        }else if(requestCode == pickImageRequestCode){
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                ThemesLogger.INSTANCE.logMessage("Data Uri is: " + uri);

                // Linear duplicate check: picking the same image again leaves the list unchanged,
                // though the counter is still refreshed.
                boolean addToScreenShots = true;
                for(int i =0; i < screenshots.size(); i++){
                    if(screenshots.get(i).equals(uri)){
                        addToScreenShots = false;
                    }
                }

                if(addToScreenShots) {
                    screenshots.add(uri);
                    Toast.makeText(getContext(), "Added", Toast.LENGTH_SHORT).show();
                }

                updateScreenshotCount();
            } else {
                Toast.makeText(getContext(), "Canceled!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the number of attached images after a leading space.
     */
    private void updateScreenshotCount(){
        screenshotCounterView.setText(" " + screenshots.size());
    }

}
