/*
 * Handles the two outcomes of the universal editor's progress dialog. On apply it opens
 * InstallScrollActivity with the theme key and then finishes the host activity. On error it only
 * finishes the host activity.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.universal;

import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.ProgressEditorDialog;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

class UniversalEditorDialogListener implements ProgressEditorDialog.OnEditorDialog {

    final UniversalBgEditorFragment fragment;

    UniversalEditorDialogListener(UniversalBgEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onApply() {
        // The install screen is started before the editor's activity finishes, so the user lands
        // on it next.
        fragment.startActivity(InstallScrollActivity.Companion.createIntent(fragment.getContext(), InstallScrollActivity.Companion.getKEY_THEME()));
        fragment.getActivity().finish();
    }

    @Override
    public void onError() {
        fragment.getActivity().finish();
    }
}
