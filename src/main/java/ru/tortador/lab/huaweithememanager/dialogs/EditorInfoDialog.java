/*
 * Shows a popup with no title bar, holding an image loaded by address through Picasso, a progress
 * bar and a close icon. It closes when the icon is tapped or the user touches outside it. The
 * address must be set with setImageUrl before the dialog is first shown, since onCreate reads it
 * only once.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.RequestCreator;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;

public class EditorInfoDialog extends Dialog {

    private String imageUrl = null;
    private ImageView close;
    private ImageView infoImg;
    ProgressBar progressBar;
    private Context context;

    public EditorInfoDialog(Context context) {
        super(context, R.style.MaterialDialogStyle);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_editor_info);

        close = findViewById(R.id.close_dialog);
        infoImg = findViewById(R.id.popup_info_igm);
        progressBar = findViewById(R.id.popup_editor_info_progress);

        close.setOnClickListener(view -> EditorInfoDialog.this.dismiss());
        // Loading is asynchronous: into returns at once, and Picasso later calls the callback,
        // built with this dialog, on success or on error.
        RequestCreator builder = ImageLoader.createRequest(getImageUrl(),0,context);

        // fit waits for the image view to be measured and scales the image to its size;
        // centerInside keeps the whole image visible within it.
        builder.fit();
        builder.centerInside();
        builder.into(infoImg, new HideOnSuccessCallback(EditorInfoDialog.this));
    }
}
