/*
 * Hosts ThemesUpdateFragment in the update_theme_activity layout, and its back arrow does the same
 * as the system back key.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.themes;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.ui.Fragments.Themes.ThemesUpdateFragment;

public class UpdateThemeActivity extends ThemedActivity {
    private String TAG_UPDATE = "UpdateThemeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_theme_activity);

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding it again would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            ThemesUpdateFragment fragment = ThemesUpdateFragment.newInstance();
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.add(R.id.fragmentHolder, fragment, "ThemesUpdateFragment");
            manager.commit();
        }

        ImageView backBtn = findViewById(R.id.goBack);
        backBtn.setOnClickListener(v -> onBackPressed());
    }
}
