/*
 * Finishes generation once the export task completes: it dismisses the progress dialog that
 * generateFont showed before starting the task, pops the activity's framework back stack and opens
 * the install screen with the font key.
 */
package ru.tortador.lab.huaweithememanager.fragments.fontgenerator;

import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.ThemeExportTask;
import ru.tortador.lab.huaweithememanager.ui.activities.InstallScrollActivity;

class GenerationCallback implements ThemeExportTask.Callback {
    final FontGeneratorFragment fragment;

    GenerationCallback(FontGeneratorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.progressDialog.dismissWithAnimation();
        fragment.getActivity().getFragmentManager().popBackStack();
        fragment.startActivity(InstallScrollActivity.Companion.createIntent(fragment.context, InstallScrollActivity.Companion.getKEY_FONT()));
    }
}
