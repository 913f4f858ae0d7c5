/*
 * Hosts the font generator: on first creation it adds FontGeneratorFragment to the container under
 * a tag, and the back icon closes the activity.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.fragments.fontgenerator.FontGeneratorFragment;

public class FontGeneratorActivity extends ThemedActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_generator);

        // Skipped on restore, because the fragment manager recreates the fragment from saved state
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().addOnBackStackChangedListener(FontGeneratorActivity.this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentGeneratorContainer, new FontGeneratorFragment(), "GenerateFontStep1");
            transaction.commit();
        }

        ImageView backBtn = findViewById(R.id.font_generator_goBack);
        // finish closes the activity directly, without popping any fragment back stack.
        backBtn.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackStackChanged() {

    }
}
