package ru.tortador.lab.huaweithememanager.themeEditor.universal;

import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ProgressEditorDialog;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

class UniversalEditorDialogListener implements ProgressEditorDialog.OnEditorDialog {

    final UniversalBgEditorFragment fragment;

    UniversalEditorDialogListener(UniversalBgEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInstallRequested() {
        fragment.a(InstallScrollActivity.Companion.createIntent(fragment.i(), InstallScrollActivity.Companion.getDefaultMode()));
        fragment.k().finish();
    }

    @Override
    public void onCancelled() {
        fragment.k().finish();
    }
}
