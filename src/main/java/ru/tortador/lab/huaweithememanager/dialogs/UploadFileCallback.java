/*
 * Handles the file picker's result for CreateReleaseDialog: a chosen file is stored on the owner
 * and its name is shown on the file button in its own case, then setTitleFromFileName runs;
 * cancelling leaves everything as it was.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import java.io.File;

import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;

class UploadFileCallback implements FilePickerDialog.OnFileChosenCallback {

    final CreateReleaseDialog owner;

    UploadFileCallback(CreateReleaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFileChosen(File file) {
        owner.selectedFile = file;
        owner.fileButton.setText(file.getName());
        owner.fileButton.setAllCaps(false);
        owner.setTitleFromFileName();
    }

    @Override
    public void onCancelled() {
    }
}
