/*
 * Receives the file picker's result for the WhatsApp editor. It stores the chosen file on the
 * fragment, puts the file's name in the editing label and shows the colour list. Cancelling
 * finishes the host activity, including when the picker was reopened from the label.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.whatsapp;

import android.view.View;

import java.io.File;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;

class WhatsAppFileCallback implements FilePickerDialog.OnFileChosenCallback {

    final WhatsAppEditorFragment fragment;

    WhatsAppFileCallback(WhatsAppEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileChosen(File file) {
        String fileName = file.getName();
        fragment.chosenFile = file;

        // The file name fills the placeholder in the editing_file_name_touch_to_change string.
        fragment.editingLabel.setText(fragment
                .getString(R.string.editing_file_name_touch_to_change, fileName));

        fragment.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled() {
        fragment.getActivity().finish();
    }
}
