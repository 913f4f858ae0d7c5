package ru.tortador.lab.huaweithememanager.themeEditor.fragments.navbar;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.R;

class LivePreviewClickListener implements View.OnClickListener {
    final LivePreviewFragment fragment;

    LivePreviewClickListener(LivePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // a button type the data has no entries for leaves its spinner empty: nothing to build with
        if (fragment.backSpinner.getSelectedItemPosition() < 0 || fragment.homeSpinner.getSelectedItemPosition() < 0
                || fragment.recentSpinner.getSelectedItemPosition() < 0) return;

        // Each link is appended to ThemeUrls.baseUrl. Spinner positions index the fragment's lists
        // directly, because those same lists back the spinner adapters.
        String backLink = ThemeUrls.baseUrl + fragment.backThemes.get(fragment.backSpinner.getSelectedItemPosition()).getLink();
        String homeLink = ThemeUrls.baseUrl + fragment.homeThemes.get(fragment.homeSpinner.getSelectedItemPosition()).getLink();
        String recentLink = ThemeUrls.baseUrl + fragment.recentThemes.get(fragment.recentSpinner.getSelectedItemPosition()).getLink();

        FragmentTransaction fr = fragment.getFragmentManager().beginTransaction();
        fr.replace(R.id.editor_fragment_placehld, DecompileFragment.newInstance(new String[]{
                backLink, homeLink, recentLink
        }));
        fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Adding to the back stack lets the back button return to the spinners.
        fr.addToBackStack("NavBarLivePreviewFragment");
        fr.commit();

    }
}
