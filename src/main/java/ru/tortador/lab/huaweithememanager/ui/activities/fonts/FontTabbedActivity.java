package ru.tortador.lab.huaweithememanager.ui.activities.fonts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Locale;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.pager.LegacyFontPagerAdapter;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.core.PreferenceKeys;
import ru.tortador.lab.huaweithememanager.utils.CurrentTheme;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;

/**
 * Font activity with two collection tabs, a default font button and links to the generator and local fonts
 */
public class FontTabbedActivity extends ThemedActivity {
    /**
     * These are package-private so FontTabbedClickListener and FontTabbedTabListener can compare
     * and drive these views.
     */
    TextView defaultFontText;
    ImageView goBackButton, generatorButton, localFontButton;
    ViewPager fontsPager;

    private TabLayout tabLayout;
    private LegacyFontPagerAdapter pagerAdapter;
    private ThemesGson defaultFont;

    /**
     * The listeners are created before onCreate; they only keep the activity reference, so the
     * views don't need to exist yet.
     */
    private View.OnClickListener clickListener = new FontTabbedClickListener(this);
    private TabLayout.OnTabSelectedListener tabSelectedListener = new FontTabbedTabListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_tabbed);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //Views
        goBackButton = findViewById(R.id.img_gobackFont);
        generatorButton = findViewById(R.id.igm_toGenerator);
        localFontButton = findViewById(R.id.igm_fontLocal);
        defaultFontText = findViewById(R.id.txt_default_font);
        fontsPager = findViewById(R.id.fragmentFontsContainer);
        tabLayout = findViewById(R.id.tabsFonts);

        //Listeners
        goBackButton.setOnClickListener(clickListener);
        generatorButton.setOnClickListener(clickListener);
        localFontButton.setOnClickListener(clickListener);
        defaultFontText.setOnClickListener(clickListener);

        //Tabs
        tabLayout.setTabTextColors( ContextCompat.getColorStateList(this, R.color.gray_btn_bg_color));
        tabLayout.setSelectedTabIndicatorColor( ContextCompat.getColor(this,R.color.textColorPrimary));
        tabLayout.setTabTextColors(Color.GRAY, Color.RED);
        tabLayout.setBackgroundColor(Color.WHITE);
        // The tab count sets the pager adapter's page count below, so both tabs must be added
        // before the adapter is built.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_fonts_coll) + " 1"), 0);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_fonts_coll) + " 2"), 1);

        // This must run after defaultFontText is found; it also loads defaultFont, which
        // openFontInstaller serialises.
        setupDefaultFont();

        //Setup ViewPager
        fontsPager = findViewById(R.id.fragmentFontsContainer);
        pagerAdapter = new LegacyFontPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        fontsPager.setAdapter(pagerAdapter);

        //Setup listeners
        fontsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        //Show the language dialog on Android 7 and newer
        showLanguageDialogIfNeeded();
    }

    /**
     * Checks if the current Android version is 7 or newer (Nougat)
     * @return True if Android 7 or newer, else False
     */
    private boolean isAndroidNougatOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Sets up the UI for the default font button
     */
    private void setupDefaultFont() {
        defaultFont = CurrentTheme.getDefaultFont();
        defaultFontText.setVisibility(View.VISIBLE);
        defaultFontText.setClickable(true);
        defaultFontText.setText(getString(R.string.defaultFont));
    }

    /**
     * This only runs on API 24 and newer. For locales other than English or Chinese a warning
     * comes first, and the font setting check runs only after the user confirms. English and
     * Chinese locales go straight to the check.
     */
    private void showLanguageDialogIfNeeded() {
        if (isAndroidNougatOrNewer()) {
            //Warn the user if the language is neither english nor chinese, else go on to check the font setting
            boolean isEnglishLang = Locale.getDefault().getISO3Language().equals(Locale.ENGLISH.getISO3Language());
            boolean isChineseSimplified = Locale.getDefault().getISO3Language().equals(Locale.SIMPLIFIED_CHINESE.getISO3Language());
            boolean isChineseTraditional = Locale.getDefault().getISO3Language().equals(Locale.TRADITIONAL_CHINESE.getISO3Language());
            if ((!isEnglishLang) && (!isChineseSimplified) && (!isChineseTraditional)) {
                // If building or showing the dialog throws, the error is only logged and the font
                // setting check never runs.
                try {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.fonts5_lang_title))
                            .setContentText(getString(R.string.fonts5_lang_msg))
                            .setConfirmText(getString(R.string.dialog_ok))
                            .setConfirmClickListener(sweetDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                applyFontSettingIfEnabled();
                            }).setConfirmText(getString(R.string.dialog_ok));
                    sweetAlertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                applyFontSettingIfEnabled();
            }
        }
    }

    /**
     * Reads from {@link android.provider.Settings.System} if the font setting is set to true or false
     * if its set to True, then open up a dialog to disable it
     */
    private void applyFontSettingIfEnabled() {
        //Check if the setting is set to true, if so ask the user if they want to disable it
        String fontSetting = readFontSetting();
        // A missing key gives null; any value other than the exact string "true" counts as off.
        if (fontSetting != null && fontSetting.equals("true")) {
            DialogUtils.showFontsOffDialog(this);
        }
    }

    /**
     * This opens the installer for the default font, passed the same way as list items: JSON under
     * "clickedItem" plus KEY "FONT".
     */
    final void openFontInstaller() {
        Gson gson = new Gson();
        String picked = gson.toJson(defaultFont);

        Intent intent = new Intent(getApplicationContext(), FontInstallActivity.class);
        intent.putExtra("clickedItem", picked);
        intent.putExtra("KEY", "FONT");

        startActivity(intent);
    }

    final void launchActivity(Class<?> targetActivity) {
        Intent toStartedActivity = new Intent(FontTabbedActivity.this,targetActivity);
        startActivity(toStartedActivity);
    }

    /**
     * Reads the font setting from the Settings provider
     * @return The content read by the provider
     */
    public String readFontSetting() {
        // The value comes from system-wide settings, not app preferences, so it reflects changes
        // made outside this app.
        return Settings.System.getString(getContentResolver(), PreferenceKeys.hideFontStyleKey);
    }

}
