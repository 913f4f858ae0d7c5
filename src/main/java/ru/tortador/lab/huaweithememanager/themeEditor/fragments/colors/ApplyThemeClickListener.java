/*
 * Handles confirm on the compile-success dialog by opening InstallScrollActivity with the intent
 * built for the theme key, then finishing the editor's activity.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

class ApplyThemeClickListener implements SweetAlertDialog.OnSweetClickListener {

    final ColorEditorFragment fragment;

    ApplyThemeClickListener(ColorEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        fragment.startActivity(InstallScrollActivity.Companion.createIntent(fragment.context, InstallScrollActivity.Companion.getKEY_THEME()));
        // Finishing after starting the installer means Back from there does not return to the
        // editor.
        fragment.getActivity().finish();
    }
}
