/*
 * Handles both build buttons of the preview fragment. It records the chosen tier, free or paid, in
 * owner.paid, then starts the storage permission check that leads to the build.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.iconpack;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final IconPackPreviewFragment owner;

    PreviewClickListener(IconPackPreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view == this.owner.freeButton) {
            owner.paid = false;
            owner.requestStoragePermission();
        } else if (view == this.owner.paidButton) {
            owner.paid = true;
            owner.requestStoragePermission();
        }
    }
}
