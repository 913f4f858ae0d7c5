/*
 * Receives the file picker's result for the universal editor. A chosen file is stored on the
 * fragment, and the create button and colour selector appear. Cancelling finishes the host
 * activity.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.universal;

import android.view.View;

import java.io.File;

import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;

class UniversalFileCallback implements FilePickerDialog.OnFileChosenCallback {

    final UniversalBgEditorFragment fragment;

    UniversalFileCallback(UniversalBgEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileChosen(File file) {
        // The file is stored before the create button appears, so createTheme has a file to read.
        fragment.chosenFile = file;
        fragment.createButton.setVisibility(View.VISIBLE);
        fragment.colourSelector.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled() { fragment.getActivity().finish(); }
}
