/*
 * Reuses ThemesUpdateFragment to list locally stored themes: it sets updateType to the local type
 * and swaps in its own empty-state text and icon, with no retry button.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper;

public class LocalThemesFragment extends ThemesUpdateFragment {

    public LocalThemesFragment() {
        // Set in the constructor so it is already in place when the parent's onCreateView calls
        // initViewModel, which reads it.
        updateType = ThemeStorageHelper.TYPE_LOCAL;
    }

    @Override
    protected void showEmptyState(TextView noConnectionTxt, TextView noConnectionTry, ImageView noConnectionImg) {
        noConnectionTxt.setText(R.string.local_theme_no_themes);
        noConnectionImg.setImageResource(R.drawable.ic_save_black_24dp);
        noConnectionTry.setVisibility(View.GONE);
    }

    public static LocalThemesFragment newInstance() {
        Bundle args = new Bundle();
        LocalThemesFragment fragment = new LocalThemesFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
