/*
 * Lists the icon packs that IconPackManager finds and lets the user open one for preview.
 * onCreateView wires up the list, the store button and the refresh button, then loads the packs.
 * loadIconPacks replaces packsByTitle and rebuilds packItems from its keys, and the adapter reads
 * that map when binding rows. Tapping a row swaps the editor container to a preview fragment for
 * that pack's title, on the back stack.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.iconpack;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.IconPackManager;

public class IconPackChooserFragment extends Fragment {

    private Context context;

    private List<ThemesGson> packItems = new ArrayList<>();
    private TextView emptyView;

    private Button toGooglePlayButton;
    private FloatingActionButton refreshFab;

    private IconPackManager iconPackManager;
    private ThemeGridAdapter adapter;
    /**
     * Package-private so IconPackChooserAdapter can resolve each row title to its pack; the whole
     * map is replaced on every load.
     */
    HashMap<String, IconPackManager.IconPack> packsByTitle = new HashMap<>();

    public static IconPackChooserFragment newInstance() {
        Bundle args = new Bundle();

        IconPackChooserFragment fragment = new IconPackChooserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.choose_icon_pack_fragment, container, false);

        // The container's context is kept for the manager, the layout manager and the adapter
        // created below.
        context = container.getContext();

        toGooglePlayButton = rootView.findViewById(R.id.pack_toGooglePlay);
        refreshFab = rootView.findViewById(R.id.fab_refreshIconPacks);
        emptyView = rootView.findViewById(R.id.noIconsPackFound);

        iconPackManager = new IconPackManager();
        iconPackManager.setContext(context);

        RecyclerView recyclerView = rootView.findViewById(R.id.icon_parcer_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new IconPackChooserAdapter(this, context, packItems, R.layout.spinner_icon_holder);
        recyclerView.setAdapter(adapter);

        // packItems and the adapter rows share indexes, so position picks the tapped pack's title.
        // The preview fragment looks the pack up again by that title.
        adapter.setItemClickListener((view, position) -> {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.editor_fragment_placehld, IconPackPreviewFragment.newInstance(packItems.get(position).title));
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Added to the back stack so Back returns from the preview to this list.
            fragmentTransaction.addToBackStack("IconPackLivePreview");
            fragmentTransaction.commit();
        });

        toGooglePlayButton.setOnClickListener((view) -> {
            // The market: URI asks an app store to search for icon packs; startActivity throws
            // ActivityNotFoundException if no installed app handles that scheme.
            startActivity(new Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse("market://search?q=Icon Pack")));
        });

        refreshFab.setOnClickListener((view) -> {
            this.loadIconPacks();
        });

        loadIconPacks();

        return rootView;
    }

    private void loadIconPacks() {
        // Clearing first keeps a refresh from appending duplicates of packs already listed.
        packItems.clear();
        packsByTitle = iconPackManager.getIconPacks(true);
        // HashMap key order is unspecified, so the rows are not sorted by title.
        for (String title : packsByTitle.keySet()) {
            packItems.add(new ThemesGson(title, ""));

        }
        adapter.setThemes(packItems);

        // An empty result shows the no-packs message instead of a blank list.
        if (packItems.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else {
            emptyView.setVisibility(View.GONE);
        }
    }

}
