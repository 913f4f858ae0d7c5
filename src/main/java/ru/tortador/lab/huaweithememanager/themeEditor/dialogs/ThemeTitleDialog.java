/*
 * Asks for a theme name in one text field. Create trims the entry, shows an error under the field
 * when nothing is left, and otherwise closes the dialog and passes the trimmed name to the
 * listener.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.dialogs;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.dialogs.ThemedDialogFragment;

/**
 * Asks the name of the theme an editor is about to create and hands it to the listener.
 */
public class ThemeTitleDialog extends ThemedDialogFragment {

    /**
     * Optional: when it is null, Create only closes the dialog.
     */
    private OnThemeNameSet themeNameListener;

    private TextInputLayout titleLayout;
    private TextInputEditText titleInput;

    public ThemeTitleDialog() {
        // Required empty public constructor
    }

    public void setThemeNameListener(OnThemeNameSet themeNameListener) {
        this.themeNameListener = themeNameListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.editor_theme_title_dialog, container, false);
        titleLayout = v.findViewById(R.id.theme_title_input_layout);
        titleInput = v.findViewById(R.id.theme_title_input);
        Button createButton = v.findViewById(R.id.theme_title_create);
        createButton.setOnClickListener(view -> submitTitle());
        return v;
    }

    private void submitTitle() {
        // Trims first, so "   " counts as empty and outer spaces never reach the listener.
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            // Returns without closing, so the user can correct the name and press Create again.
            titleLayout.setError(getString(R.string.cant_be_empty));
            return;
        }
        // Closes the dialog first, then reports the name, if a listener is set.
        dismiss();
        if (themeNameListener != null) themeNameListener.onThemeNameSet(title);
    }

    public interface OnThemeNameSet {
        void onThemeNameSet(String title);
    }
}
