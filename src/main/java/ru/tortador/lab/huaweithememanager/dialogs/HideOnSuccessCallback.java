/*
 * Picasso callback for EditorInfoDialog that hides its progress bar once an image loads, only
 * while the dialog is showing and the bar exists; failures keep the inherited empty behaviour.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.view.View;

import com.squareup.picasso.Callback;

class HideOnSuccessCallback extends Callback.EmptyCallback {
    private final EditorInfoDialog editorInfoDialog;

    HideOnSuccessCallback(EditorInfoDialog editorInfoDialog) {
        this.editorInfoDialog = editorInfoDialog;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        if(editorInfoDialog.progressBar != null && editorInfoDialog.isShowing()) editorInfoDialog.progressBar.setVisibility(View.GONE);
    }
}
