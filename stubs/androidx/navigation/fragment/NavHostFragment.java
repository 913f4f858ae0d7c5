// Stand-in for Android Jetpack Navigation (androidx.navigation.fragment.NavHostFragment): a support Fragment
// declared in a layout with app:navGraph (and app:defaultNavHost, which hands it the back key) whose
// NavController shows the graph's destinations in its own view.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final String KEY_GRAPH_ID = "android-support-nav:fragment:graphId";

    private int graphId;
    private boolean defaultNavHost;
    private NavController navController;

    public NavController getNavController() {
        if (navController == null) {
            throw new IllegalStateException("NavController is not available before onCreate()");
        }
        return navController;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        graphId = attrs.getAttributeResourceValue(RES_AUTO, "navGraph", 0);
        defaultNavHost = attrs.getAttributeBooleanValue(RES_AUTO, "defaultNavHost", false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (defaultNavHost) {
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (graphId == 0 && savedInstanceState != null) {
            graphId = savedInstanceState.getInt(KEY_GRAPH_ID);
        }
        navController = new NavController(getContext(), getChildFragmentManager(), getId());
        if (graphId != 0) {
            navController.setGraph(graphId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // Unlike the library's NavHostFragment, this view gets no NavController set on it.
        frameLayout.setId(getId());
        return frameLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the graph id is saved here, unlike the library, which also saves its
        // NavController's back stack.
        outState.putInt(KEY_GRAPH_ID, graphId);
    }
}
