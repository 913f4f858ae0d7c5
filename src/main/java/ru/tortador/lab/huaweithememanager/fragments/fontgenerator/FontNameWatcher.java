/*
 * Mirrors each edit of the font name field into the fragment: the preview is redrawn with the new
 * text, and fontName is updated for generateFont to check and use.
 */
package ru.tortador.lab.huaweithememanager.fragments.fontgenerator;

import android.text.Editable;
import android.text.TextWatcher;

class FontNameWatcher implements TextWatcher {
    final FontGeneratorFragment fragment;

    FontNameWatcher(FontGeneratorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.showPreview(s.toString());
        fragment.fontName = s.toString();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void afterTextChanged(Editable s) {}
}
