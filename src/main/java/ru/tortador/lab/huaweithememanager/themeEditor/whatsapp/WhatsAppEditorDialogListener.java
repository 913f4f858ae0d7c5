package ru.tortador.lab.huaweithememanager.themeEditor.whatsapp;

import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ProgressEditorDialog;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

class WhatsAppEditorDialogListener implements ProgressEditorDialog.OnEditorDialog {

    final WhatsAppEditorFragment fragment;

    WhatsAppEditorDialogListener(WhatsAppEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInstallRequested() {
        fragment.a(InstallScrollActivity.Companion.createIntent(fragment.context, InstallScrollActivity.Companion.getDefaultMode()));
        fragment.k().finish();
    }

    @Override
    public void onCancelled() { fragment.k().finish(); }
}
