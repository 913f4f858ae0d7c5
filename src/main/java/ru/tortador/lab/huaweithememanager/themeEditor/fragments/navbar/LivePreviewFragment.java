package ru.tortador.lab.huaweithememanager.themeEditor.fragments.navbar;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.NetworkRequests;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.JsonViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeSpinnerAdapter;

public class LivePreviewFragment extends Fragment {
    private Context context;

    /**
     * The spinners and theme lists are package-visible so LivePreviewClickListener can read the
     * selected positions and entries.
     */
    Spinner backSpinner;
    Spinner homeSpinner;
    Spinner recentSpinner;

    private Button liveGotoDecompileButton;

    private ThemeSpinnerAdapter backAdapter;
    private ThemeSpinnerAdapter homeAdapter;
    private ThemeSpinnerAdapter recentAdapter;

    private boolean initialized = true;

    private View.OnClickListener clickListener = new LivePreviewClickListener(this);

    /**
     * These lists are cleared and refilled in place on each load, so the adapters built in
     * onCreateView keep working on the same objects.
     */
    List<ThemesGson> backThemes = new ArrayList<>();
    List<ThemesGson> homeThemes = new ArrayList<>();
    List<ThemesGson> recentThemes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lv = inflater.inflate(R.layout.icons_editor_mask, container, false);

        this.context = container.getContext();

        liveGotoDecompileButton = lv.findViewById(R.id.btn_live_goto_decompile);
        backSpinner = lv.findViewById(R.id.spinner_back);
        homeSpinner = lv.findViewById(R.id.spinner_home);
        recentSpinner = lv.findViewById(R.id.spinner_recent);

        // The adapters start on the empty lists and are refreshed when data arrives.
        backAdapter  = new ThemeSpinnerAdapter(context, backThemes);
        homeAdapter  = new ThemeSpinnerAdapter(context, homeThemes);
        recentAdapter  = new ThemeSpinnerAdapter(context, recentThemes);

        backSpinner.setAdapter(backAdapter);
        homeSpinner.setAdapter(homeAdapter);
        recentSpinner.setAdapter(recentAdapter);

        // The button stays hidden until the themes load, so it cannot be pressed before the lists
        // are filled.
        liveGotoDecompileButton.setVisibility(View.GONE);

        loadThemes();

        liveGotoDecompileButton.setOnClickListener(clickListener);

        return lv;
    }

    private void loadThemes() {
        // The model for this fragment is created once with the "NavBar-Data.json" source. Later
        // calls return the same instance and its cached data.
        JsonViewModel browseModel = ViewModelProviders.of(this, new JsonViewModel.Factory(getActivity().getApplication(), "NavBar-Data.json", NetworkRequests.create(true,false, false, false))).get(JsonViewModel.class);
        browseModel.getThemes().observe(this, tgs -> {

            backThemes.clear();
            homeThemes.clear();
            recentThemes.clear();

            // Entries whose type is not "back", "home" or "recent" are dropped, and the match is
            // case-sensitive.
            for(int i=0; i<tgs.size(); i++) {
                if(tgs.get(i).type.equals("back")) backThemes.add(tgs.get(i));
                else if(tgs.get(i).type.equals("home")) homeThemes.add(tgs.get(i));
                else if(tgs.get(i).type.equals("recent")) recentThemes.add(tgs.get(i));
            }

            // The adapters receive the same list objects again; notifyDataSetChanged then redraws
            // the spinners.
            backAdapter.updateItems(backThemes);
            homeAdapter.updateItems(homeThemes);
            recentAdapter.updateItems(recentThemes);

            backAdapter.notifyDataSetChanged();
            homeAdapter.notifyDataSetChanged();
            recentAdapter.notifyDataSetChanged();

            // The button is shown even when a list came back empty; the listener checks for a
            // missing selection itself.
            liveGotoDecompileButton.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The arguments bundle is empty because the fragment needs no input.
     */
    public static LivePreviewFragment newInstance() {
        Bundle args = new Bundle();
        LivePreviewFragment fragment = new LivePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
