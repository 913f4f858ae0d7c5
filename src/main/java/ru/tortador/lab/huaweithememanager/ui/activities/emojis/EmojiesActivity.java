/*
 * Shows a grid of emoji packs loaded through JsonViewModel, with a back button and a default
 * button. onCreate binds views and the grid layout, builds the adapter over the shared themes
 * list, starts observing the view model and then shows a warning dialog. Each themes update
 * replaces the list contents in place and re-attaches the adapter. Message updates show the
 * loading text only while the list is still empty, and item taps go to EmojiItemClickListener,
 * which reads the same list.
 */
package ru.tortador.lab.huaweithememanager.ui.activities.emojis;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.NetworkRequests;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.JsonViewModel;
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter;
import ru.tortador.lab.huaweithememanager.analytics.Analytics;
import ru.tortador.lab.huaweithememanager.analytics.AnalyticsKeys;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.CurrentTheme;
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils;
import ru.tortador.lab.huaweithememanager.fragments.base.ThemedActivity;
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontInstallActivity;

public class EmojiesActivity extends ThemedActivity {

    /**
     * Created with this during field initialisation; the listener keeps the reference and reads
     * themes only when an item is clicked.
     */
    protected ThemeGridAdapter.ItemClickListener itemClickListener = new EmojiItemClickListener(this);
    /**
     * Package-visible so EmojiItemClickListener can read it; only its contents are replaced, so
     * the adapter and the listener keep seeing one list object.
     */
    List<ThemesGson> themes = new ArrayList<>();
    private ImageView backButton;
    private Button defaultButton;
    private RecyclerView recyclerView;
    private ThemeGridAdapter adapter;
    private TextView loadingText;
    /**
     * One listener serves both buttons, which are told apart by comparing the clicked view with
     * the stored fields.
     */
    private View.OnClickListener clickListener = view -> {
        if (view == backButton) {
            finish();
        } else if (view == defaultButton) {
            Analytics.Companion.getInstance(getApplicationContext()).setUserProperty(AnalyticsKeys.INSTANCE.getHAS_OPEN_DEFAULT_FONT(), AnalyticsKeys.INSTANCE.getTRUE_STRING());
            Analytics.Companion.getInstance(getApplicationContext()).logEvent(AnalyticsKeys.INSTANCE.getFONT_OPEN_DEFAULT_FONT());

            // The default button serializes the entry from CurrentTheme.getDefaultFont() and opens
            // FontInstallActivity with it under clickedItem, plus KEY set to FONT.
            ThemesGson defaultTheme = CurrentTheme.getDefaultFont();

            String json = new Gson().toJson(defaultTheme);
            Intent intent = new Intent(getApplicationContext(), FontInstallActivity.class);
            intent.putExtra("clickedItem", json);
            intent.putExtra("KEY", "FONT");
            startActivity(intent);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emojis_activity);

        Analytics.Companion.getInstance(getApplicationContext()).setUserProperty(AnalyticsKeys.INSTANCE.getHAS_OPEN_EMOJI_PAGE(), AnalyticsKeys.INSTANCE.getTRUE_STRING());
        Analytics.Companion.getInstance(getApplicationContext()).logEvent(AnalyticsKeys.INSTANCE.getEMOJI_OPEN_PAGE());

        backButton = findViewById(R.id.backEmoji);
        recyclerView = findViewById(R.id.recycler_engine);
        loadingText = findViewById(R.id.loading_pro_themes_text);
        defaultButton = findViewById(R.id.emoji_default_btn);

        backButton.setOnClickListener(clickListener);
        defaultButton.setOnClickListener(clickListener);
        recyclerView.setLayoutManager(new GridLayoutManager(this, ScreenUtils.getEmojiSpanCount(this)));

        // The adapter is not attached here; showThemes attaches it once data arrives, so the grid
        // stays empty until then.
        adapter = new ThemeGridAdapter(this, themes, R.layout.gridview);

        // Observers are registered before the dialog is shown, so loading goes on while the
        // warning is visible.
        observeViewModel();
        showWarningDialog();
    }

    private void showWarningDialog() {
        String msgLine1 = getString(R.string.emoji_msg_line_1);
        String msgLine2 = getString(R.string.emoji_msg_line_2);
        String msgLine3 = getString(R.string.emoji_msg_line_3);

        //We check for system level issues
        String emojiUnsupported = "";
        // When the system check reports emojis as unsupported, that message replaces the
        // three-line text entirely.
        if (EmuiManager.getInstance().isEmojiUnsupported()) {
            emojiUnsupported = getString(R.string.emoji_not_supported_msg);
        }

        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setIcon(R.drawable.ic_warning_black_24dp);
        adb.setTitle(R.string.fun_for_some);
        if (TextUtils.isEmpty(emojiUnsupported))
            adb.setMessage(msgLine1 + "\n\n" + msgLine2 + "\n\n" + msgLine3);
        else
            adb.setMessage(emojiUnsupported);
        // Take me back closes the whole activity; continue only dismisses the dialog.
        adb.setPositiveButton(R.string.take_me_back, (dialog, which) -> finish());
        adb.setNegativeButton(R.string.str_continue, (dialog, which) -> dialog.dismiss());
        adb.create().show();
    }

    /**
     * Runs on each themes update; setting the adapter again on the RecyclerView rebinds the grid
     * from the current list.
     */
    protected void showThemes() {
        adapter.setThemes(themes);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    protected void observeViewModel() {
        // ViewModelProviders returns the existing JsonViewModel for this activity if one survived
        // a configuration change, so the factory and its file name only take effect when none
        // exists.
        JsonViewModel viewModel = ViewModelProviders.of(this, new JsonViewModel.Factory(this.getApplication(), "Emoji-v60.json", NetworkRequests.create(true, false, true, false))).get(JsonViewModel.class);
        viewModel.getThemes().observe(this, incomingThemes -> {
            loadingText.setVisibility(View.GONE);
            themes.clear();
            themes.addAll(incomingThemes);
            showThemes();
        });
        viewModel.getMessage().observe(this, message -> {
            // Messages are shown only while no themes have arrived; once the list has content, a
            // message just hides the loading text.
            if (themes.isEmpty()) {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(message);
            } else {
                loadingText.setVisibility(View.GONE);
            }
        });
    }
}
