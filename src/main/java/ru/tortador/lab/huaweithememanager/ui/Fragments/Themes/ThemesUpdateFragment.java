/*
 * Grid of themes from an UpdaterViewModel, with updateType choosing what it loads; it defaults to
 * updates and subclasses may change it. The view records when it was created, and on resume or
 * when it becomes visible it reloads if more than two seconds have passed and no reload is
 * pending. Because lastLoadTime is set only in onCreateView, once two seconds have passed every
 * resume or visibility change triggers a reload. A status that arrives before any data shows the
 * empty state through the overridable showEmptyState. Destroying the fragment clears the view
 * model's database.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.UpdaterViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

public class ThemesUpdateFragment extends BaseSearchFragment {

    private String logTag = "ThemesUpdateFragment";
    /**
     * Read by initViewModel during onCreateView, so subclasses must set it in their constructor.
     */
    protected int updateType = ThemeStorageHelper.TYPE_UPDATES;
    private UpdaterViewModel viewModel;
    private List<ThemesGson> themes;
    private ThemeGridAdapter adapter;
    private long lastLoadTime;
    private View rootView2;
    /**
     * Guards against overlapping reloads. It is cleared when themes arrive or when a status
     * arrives before any data.
     */
    private boolean reloadPending = false;

    public ThemesUpdateFragment() {
        themes = new ArrayList<>();
    }

    public static ThemesUpdateFragment newInstance() {
        Bundle args = new Bundle();
        ThemesUpdateFragment fragment = new ThemesUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);

        lastLoadTime = System.currentTimeMillis();

        recyclerView.setLayoutManager(new GridLayoutManager(context, ScreenUtils.getSpanCount(context)));
        adapter = new ThemeGridAdapter(context, themes, R.layout.gridview);
        adapter.setAnimationEnabled(true);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener((view, position) -> {
            // Reads the themes field at tap time; the observer reassigns that field, so the tap
            // always uses the latest list.
            startActivity(DownloadThemeActivity.createIntent(getContext(), JsonParser.INSTANCE.toJson(themes.get(position))));
        });

        initViewModel();
        return rootView2;
    }

    @Override
    protected void onSearchQueryChanged(String query) {

    }

    @Override
    protected void onPrimaryAction() {
        viewModel.refresh();
    }


    protected void initViewModel() {
        // A fragment-scoped view model whose factory receives updateType, so each subclass gets
        // its own kind of list.
        viewModel = ViewModelProviders.of(this, new UpdaterViewModel.Factory(getActivity().getApplication(), updateType)).get(UpdaterViewModel.class);
        viewModel.getThemes().observe(this, themes -> {
            showList();

            if (themes != null) {
                // The emitted list is taken by reference rather than copied, and the adapter is
                // handed that same list.
                this.themes = themes;
                adapter.setThemes(this.themes);
            }

            loaded = true;
            reloadPending = false;
        });

        viewModel.getStatus().observe(this, s -> {
            // The status value is ignored; only loaded matters. Because reloadIfStale resets
            // loaded, a status that arrives during a reload before any themes shows the empty
            // state.
            if (!loaded) {
                showNoConnection();
                reloadPending = false;

                showEmptyState(
                        rootView2.findViewById(R.id.no_connection_txt),
                        rootView2.findViewById(R.id.no_connection_retry),
                        rootView2.findViewById(R.id.no_connection_igm)
                );
            } else {
                showList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (viewModel != null) {
            // The null check covers a fragment destroyed before onCreateView ever ran.
            viewModel.clearDatabase();
        }
    }

    protected void showEmptyState(TextView noConnectionTxt, TextView noConnectionTry, ImageView noConnectionImg) {
        noConnectionTxt.setText(R.string.no_updates_ui);
        noConnectionTry.setText(R.string.check_again_updates);
        noConnectionImg.setImageResource(R.drawable.ic_cloud_done_black_24dp);
    }

    private void reloadIfStale() {
        // For example, a resume 1.5 s after the view was created does nothing, while one at 3 s
        // reloads. isVisible() is false until the fragment is added and shown.
        if (isVisible() && System.currentTimeMillis() - lastLoadTime > 2000 && viewModel != null && !reloadPending) {
            ThemesLogger.INSTANCE.logTagged(logTag, "Reloading data");
            reloadPending = true;

            // loaded is cleared so that a status arriving before the new data shows the empty
            // state instead of the old list.
            loaded = false;
            onPrimaryAction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadIfStale();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the change to visible is handled; hiding a page never reloads.
        if (isVisibleToUser) {
            reloadIfStale();
        }
    }


}
