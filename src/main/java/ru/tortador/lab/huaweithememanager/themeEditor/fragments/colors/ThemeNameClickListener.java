/*
 * Handles the create button by asking for a theme name in a dialog, then starting compileTheme and
 * showing the fragment's progress dialog, whose later state the compile observer sets.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments.colors;

import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import ru.tortador.lab.huaweithememanager.R;

class ThemeNameClickListener implements View.OnClickListener {

    final ColorEditorFragment fragment;

    ThemeNameClickListener(ColorEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.createThemeButton) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.context);
            dialogBuilder.setTitle(fragment.getString(R.string.navbar_step4));
            final EditText dialogText = new EditText(fragment.context);
            dialogText.setHint(fragment.getString(R.string.navbar_themeName));
            dialogText.setInputType(InputType.TYPE_CLASS_TEXT);
            dialogBuilder.setView(dialogText);
            dialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                String themeName = dialogText.getText().toString();
                // Only an empty entry falls back to "MyTheme"; whitespace-only text is not empty
                // and is kept as typed.
                if (themeName.isEmpty()) themeName = "MyTheme";
                fragment.compileTheme(themeName);

                // This is the same dialog that compileTheme's observer later turns into success or
                // error, so it is given the progress texts before being shown.
                fragment.progressDialog.setTitleText(fragment.getString(R.string.navbar_workingOnIt));
                fragment.progressDialog.setContentText(fragment.getString(R.string.navbar_justSec));
                fragment.progressDialog.setConfirmText("");
                fragment.progressDialog.show();
            });
            dialogBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
            dialogBuilder.show();
        }
    }
}
