/*
 * Sets up the icons screen: it records in analytics that the page was opened, builds a single
 * design-collection tab, and backs it with a StaticFragmentPagerAdapter sized from the tab count.
 * Tabs and pager are linked both ways: pager swipes update the tab, and tab selections move the
 * pager through IconsFullTabListener. Clicks on the back button, the import icon and the import
 * text all go to one IconsFullClickListener.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.icons;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.pager.StaticFragmentPagerAdapter;
import ru.tortador.lab.huaweithememanager.analytics.Analytics;
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;

public class IconsFullActivity extends ThemedActivity {

    private TextView titleText;
    private ImageView iconImage;

    ViewPager pager;
    private TabLayout tabLayout;
    private StaticFragmentPagerAdapter pagerAdapter;

    ImageView goBackButton, importButton;
    TextView importText;

    /**
     * The listeners are created at field initialization with this activity and read the view
     * fields only later, at click time, so onCreate must assign goBackButton, importButton and
     * importText before any click can arrive.
     */
    private View.OnClickListener clickListener = new IconsFullClickListener(this);
    private TabLayout.OnTabSelectedListener tabSelectedListener = new IconsFullTabListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icons_full);

        //Logs icons open page
        Analytics.Companion.getInstance(getApplicationContext())
                .setUserProperty(AnalyticsKeys.INSTANCE.getHAS_OPEN_ICONS_PAGE(), AnalyticsKeys.INSTANCE.getTRUE_STRING());
        // This runs on every onCreate call, so each new instance of the activity sets the property
        // and logs the open event again.
        Analytics.Companion.getInstance(getApplicationContext())
                .logEvent(AnalyticsKeys.INSTANCE.getICONS_OPEN_PAGE());

        //Views
        goBackButton = findViewById(R.id.icon_goback);
        titleText = findViewById(R.id.txt_Icon);
        iconImage = findViewById(R.id.igm_Icon);
        tabLayout = findViewById(R.id.tabsIcons);

        //Tabs
        tabLayout.setTabTextColors( ContextCompat.getColorStateList(this, R.color.gray_btn_bg_color));
        tabLayout.setSelectedTabIndicatorColor( ContextCompat.getColor(this,R.color.red_btn_bg_pressed_color));
        tabLayout.setTabTextColors(Color.GRAY, Color.RED);
        tabLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.Icons2_DesignCollection)), 0);

        titleText.setText(R.string.icons);

        //Listeners
        goBackButton.setOnClickListener(clickListener);

        //Setup ViewPager
        pager = findViewById(R.id.pager);
        // The page count comes from tabLayout.getTabCount(), which is 1 here because only one tab
        // is added above; adding a tab changes the count passed to the adapter.
        pagerAdapter = new StaticFragmentPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(pagerAdapter);

        //Setup listeners for ViewPager
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        importButton = findViewById(R.id.icons_ImportIcon);
        importText = findViewById(R.id.icons_importTxt);

        //Listeners for buttons
        importButton.setOnClickListener(clickListener);
        importText.setOnClickListener(clickListener);

    }

}
