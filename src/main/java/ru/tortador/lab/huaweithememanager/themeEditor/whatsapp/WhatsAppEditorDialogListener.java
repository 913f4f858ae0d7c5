/*
 * Handles the WhatsApp editor's progress dialog. Apply opens InstallScrollActivity with the theme
 * key and finishes the host activity; error only finishes the host activity.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.whatsapp;

import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ProgressEditorDialog;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

class WhatsAppEditorDialogListener implements ProgressEditorDialog.OnEditorDialog {

    final WhatsAppEditorFragment fragment;

    WhatsAppEditorDialogListener(WhatsAppEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onApply() {
        // Uses the fragment's context field, captured from the container in onCreateView, rather
        // than getContext.
        fragment.startActivity(InstallScrollActivity.Companion.createIntent(fragment.context, InstallScrollActivity.Companion.getKEY_THEME()));
        fragment.getActivity().finish();
    }

    @Override
    public void onError() { fragment.getActivity().finish(); }
}
