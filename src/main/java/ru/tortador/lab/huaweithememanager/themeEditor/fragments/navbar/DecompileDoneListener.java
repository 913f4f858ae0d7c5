/*
 * Handles the confirm button of the success dialog shown once a navigation bar theme is built. It
 * closes the dialog, opens the install screen for themes and then finishes the hosting activity.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments.navbar;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

class DecompileDoneListener implements SweetAlertDialog.OnSweetClickListener {
    final DecompileFragment fragment;

    DecompileDoneListener(DecompileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        if(dialog != null) dialog.dismiss();

        fragment.startActivity(InstallScrollActivity.Companion.createIntent(fragment.context, InstallScrollActivity.Companion.getKEY_THEME()));
        fragment.getActivity().finish();
    }
}
