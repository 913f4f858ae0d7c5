/*
 * Routes clicks from both buttons of the picker fragment, telling them apart by comparing the
 * clicked view's identity.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors;

import android.view.View;

class FileChooserClickListener implements View.OnClickListener {

    final HwtFilePickerFragment fragment;

    FileChooserClickListener(HwtFilePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.chooseFileButton) {
            fragment.pickFileWithPermission();
        } else if (view == fragment.continueButton) {
            fragment.decompileColours();
            fragment.continueButton.setClickable(false);
        }
    }
}
