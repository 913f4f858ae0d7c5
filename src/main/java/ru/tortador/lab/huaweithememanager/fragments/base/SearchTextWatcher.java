/*
 * Forwards every change of the search text to the fragment's onSearchQueryChanged; any exception
 * thrown there is dropped, so the text box keeps working.
 */
package ru.tortador.lab.huaweithememanager.fragments.base;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final BaseSearchFragment fragment;

    SearchTextWatcher(BaseSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            fragment.onSearchQueryChanged(s.toString());
        } catch (Exception ignored) {

        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void afterTextChanged(Editable s) {}
}
