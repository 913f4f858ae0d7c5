/*
 * Gives every subclass a title-less MaterialDialogStyle; setStyle is called in onCreate because it
 * must run before the dialog itself is created.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.tortador.lab.huaweithememanager.R;

public abstract class ThemedDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MaterialDialogStyle);
    }
}
