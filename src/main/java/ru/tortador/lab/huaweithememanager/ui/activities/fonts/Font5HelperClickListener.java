/*
 * Routes clicks from a Font5Helper screen by the identity of the clicked view: the install button
 * calls enableOrInstall, the back button closes the screen, and other views are ignored.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.view.View;

/**
 * ClickListener for the {@link Font5Helper class}
 */
class Font5HelperClickListener implements View.OnClickListener {
    final Font5Helper helper;
    Font5HelperClickListener(Font5Helper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        if (view == helper.installButton) {
            helper.enableOrInstall();
        } else if (view == helper.goBackButton) {
            helper.finish();
        }
    }
}
