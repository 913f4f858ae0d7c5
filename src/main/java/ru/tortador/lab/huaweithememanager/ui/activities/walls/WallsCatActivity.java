/*
 * Opens one pack's wallpapers. It reads the pack name and list URL from the intent and shows the
 * name as the title. Before adding WallsFragment, it creates the activity-scoped WallViewModel for
 * that name and URL. On recreation the restored fragment is reused rather than added again.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.walls;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.WallViewModel;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.walls.fragments.WallsFragment;

/**
 * A pack's wallpapers: the {@link WallsFragment} it hosts reads the activity's {@link WallViewModel},
 * made here for the pack (FRAG_PKG_WALL_SEARCH) from the list FRAG_PKG_WALL_URL
 */
public class WallsCatActivity extends ThemedActivity {

    public static final String EXTRA_SEARCH = "FRAG_PKG_WALL_SEARCH";
    public static final String EXTRA_URL = "FRAG_PKG_WALL_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walls_cat);

        String search = getIntent().getStringExtra(EXTRA_SEARCH);
        String url = getIntent().getStringExtra(EXTRA_URL);

        TextView title = findViewById(R.id.walls_cat_title);
        title.setText(search);
        findViewById(R.id.walls_cat_goback).setOnClickListener(view -> finish());

        WallViewModel.Factory factory = new WallViewModel.Factory(getApplication(), search, url);
        // Called only to create the model with this pack's name and URL before the fragment asks
        // the activity for it; the result is not kept, and after a rotation the existing model is
        // returned without using the factory.
        ViewModelProviders.of(this, factory).get(WallViewModel.class);

        // Only on a first start; with saved state the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.walls_cat_container, WallsFragment.newInstance())
                    .commit();
        }
    }
}
