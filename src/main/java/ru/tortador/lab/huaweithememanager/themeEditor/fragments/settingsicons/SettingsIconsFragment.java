/*
 * Shows settings icon packs from the "SettingsIcons-v60.json" list in a grid. When a pack is
 * tapped, the editor area is replaced with a SettingsIconFileChooserFragment for that pack's link.
 * The JsonViewModel's LiveData fills the icons list, and both the adapter and the click handler
 * index that list by position.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.fragments.settingsicons;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.NetworkRequests;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.JsonViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;

public class SettingsIconsFragment extends Fragment {

    private Context context;
    private RecyclerView iconsRecycler;

    private ThemeGridAdapter iconsAdapter;

    /**
     * Refilled in place on each load, so click positions match the items the adapter shows.
     */
    private List<ThemesGson> icons =  new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lv = inflater.inflate(R.layout.settings_icons_chooser, container, false);

        this.context = container.getContext();

        iconsRecycler = lv.findViewById(R.id.settingsIconsRec);

        iconsAdapter = new ThemeGridAdapter(context, icons, R.layout.grid_sett_icons);
        // The column count comes from ScreenUtils and depends on the current screen.
        iconsRecycler.setLayoutManager(new GridLayoutManager(context, ScreenUtils.getSpanCount(context)));
        iconsRecycler.setAdapter(iconsAdapter);

        iconsAdapter.setItemClickListener((view, position) -> {

            FragmentTransaction fr = getFragmentManager().beginTransaction();
            // The tapped position indexes icons, and that entry's link becomes the file chooser's
            // zip URL.
            fr.replace(R.id.editor_fragment_placehld, SettingsIconFileChooserFragment.newInstance(icons.get(position).getLink()));
            fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Adding to the back stack lets the back button return to the grid.
            fr.addToBackStack("SettingsIconsFileChooserFragment");
            fr.commit();

        });

        loadIcons();

        return lv;
    }

    private void loadIcons() {
            // The model is created once per fragment, and later calls reuse it and its loaded
            // data.
            JsonViewModel browseModel = ViewModelProviders.of(this, new JsonViewModel.Factory(getActivity().getApplication(), "SettingsIcons-v60.json", NetworkRequests.create(true,false, false, false))).get(JsonViewModel.class);
            browseModel.getThemes().observe(this, tgs-> {

                icons.clear();
                // The whole loaded list replaces the old contents before the adapter is given the
                // list again.
                icons.addAll(tgs);
                iconsAdapter.setThemes(icons);

            });
    }

    /**
     * The arguments bundle is empty because the fragment needs no input.
     */
    public static SettingsIconsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsIconsFragment fragment = new SettingsIconsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
