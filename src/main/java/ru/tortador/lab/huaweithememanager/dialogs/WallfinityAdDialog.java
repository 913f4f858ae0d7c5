/*
 * Shows a promotional dialog that closes by its close icon, the back button or a tap outside; its
 * button opens the WallFinityUtils link in whatever app handles ACTION_VIEW.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.widget.Button;
import android.widget.ImageView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.utils.WallFinityUtils;

/**
 *
 * An ad dialog with a button that opens the Wallfinity link
 *
 */
public class WallfinityAdDialog extends AppCompatDialog {

    public WallfinityAdDialog(Activity activity) {
        super(activity, R.style.MaterialDialogStyleNoTitle);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wallfinity_dialog_ad);

        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(v -> dismiss());

        Button getBtn = findViewById(R.id.rec_vert_wall_promo_button);
        // The URL is read from WallFinityUtils and parsed on each tap, not once when the dialog is
        // created.
        getBtn.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(WallFinityUtils.INSTANCE.getWallLinkUrl()));
            getContext().startActivity(browserIntent);
        });
    }
}
