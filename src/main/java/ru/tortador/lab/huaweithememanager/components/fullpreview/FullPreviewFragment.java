/*
 * Shows a list of image addresses, passed in its arguments, as a swipeable full-screen pager. It
 * opens at the page index kept in DownloadThemeActivity.previewPosition, which its page listener
 * updates on every swipe. Callers build it with newInstance and may register a listener that is
 * told when the fragment is destroyed.
 */
package ru.tortador.lab.huaweithememanager.components.fullpreview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.pager.DownloadPagerAdapter;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

public class FullPreviewFragment extends Fragment {
    public static String SHOTS_LIST_KEY = "SHOTS_LIST";
    private OnCloseFullPreview closeListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.theme_preview_full_screen_pager, container, false);
        // Arguments exist only when the fragment is built through newInstance; with the plain
        // constructor getArguments is null and this call throws.
        ArrayList<String> shots = getArguments().getStringArrayList(SHOTS_LIST_KEY);
        viewPager.setAdapter(new DownloadPagerAdapter(FullPreviewFragment.this, shots));
        // The adapter must be set first, because ViewPager ignores setCurrentItem without one. An
        // index past the end is clamped: a stored 5 with 3 shots opens page 2.
        viewPager.setCurrentItem(DownloadThemeActivity.previewPosition);
        viewPager.addOnPageChangeListener(new PreviewPageListener(FullPreviewFragment.this));
        return viewPager;
    }

    public void setOnCloseListener(OnCloseFullPreview closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener lives only in a field, so a fragment recreated by the system from its
        // arguments has none and closes without notice.
        if (closeListener != null) closeListener.onClose();
    }

    public static FullPreviewFragment newInstance(ArrayList<String> images) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SHOTS_LIST_KEY, images);
        FullPreviewFragment fragment = new FullPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public interface OnCloseFullPreview {
        void onClose();
    }
}
