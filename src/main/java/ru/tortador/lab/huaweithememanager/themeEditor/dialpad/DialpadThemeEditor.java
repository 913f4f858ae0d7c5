/*
 * Defines the dialpad editor's list of editable theme items for the base colour fragment. initData
 * builds eight ThemeItem objects. Each gets a default colour, a title, a type, the resource or
 * file names it changes, the target group those names belong to, and a preview image path. It then
 * adds them to the inherited colours collection in a fixed order. newInstance creates the fragment
 * with an empty argument bundle, and getEditorKey hands the base class the key for this editor.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.dialpad;

import android.graphics.Color;
import android.os.Bundle;

import ru.tortador.lab.huaweithememanager.Classes.ThemeItem;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.BaseColourFragment;

public class DialpadThemeEditor extends BaseColourFragment {

    @Override
    protected void initData() {

        ThemeItem item0 = new ThemeItem(); // Numpad background
        item0.setColour( Color.WHITE);
        item0.setTitle(getString(R.string.dialpad_dial_bkg));
        // The .9.png suffix marks an Android nine-patch image, which matches the nine-patch type
        // set here; item3 follows the same pattern.
        item0.setType(ThemeItem.TYPE_NINE_PATCH);
        item0.setFiles(new String[]{"contact_dialpad.9.png"});
        item0.setTarget(ThemeItem.TARGET_CONTACTS_DRAWABLES);
        item0.setPreviewPath("THEMES_EMUI/Editor/Dialpad/numberpad_bkg.png");

        ThemeItem item1 = new ThemeItem(); // Number pad foreground
        item1.setColour( Color.BLACK);
        item1.setTitle("Number pad foreground");
        item1.setType(ThemeItem.TYPE_NUMPAD_FOREGROUND);
        // Twenty-four file names are covered by this single item: a pressed and a normal image for
        // each digit 0 to 9, plus two more normal/pressed pairs.
        item1.setFiles(new String[]{
                "dial_num_0_blk_press.png", "dial_num_0_blk.png","dial_num_1_blk_press.png", "dial_num_1_blk.png",
                "dial_num_2_blk_press.png", "dial_num_2_blk.png", "dial_num_3_blk_press.png", "dial_num_3_blk.png",
                "dial_num_4_blk_press.png", "dial_num_4_blk.png", "dial_num_5_blk_press.png", "dial_num_5_blk.png",
                "dial_num_6_blk_press.png", "dial_num_6_blk.png", "dial_num_7_blk_press.png", "dial_num_7_blk.png",
                "dial_num_8_blk_press.png", "dial_num_8_blk.png", "dial_num_9_blk_press.png", "dial_num_9_blk.png",
                "jing.png", "jingpress.png", "xing.png", "xingpress.png"
        });
        item1.setTarget(ThemeItem.TARGET_CONTACTS_DRAWABLES);
        item1.setPreviewPath("THEMES_EMUI/Editor/Dialpad/numberpad_bkg.png");

        ThemeItem item2 = new ThemeItem(); // Top dialer background
        // parseColor reads #AARRGGBB here, and the leading FF makes the default colour fully
        // opaque.
        item2.setColour( Color.parseColor("#FF3f51b5"));
        item2.setTitle(getString(R.string.dialpad_top));
        item2.setType(ThemeItem.TYPE_COLOUR);
        // Colour items list resource names without file extensions, unlike the image items, which
        // name .png files.
        item2.setFiles(new String[]{"primary_emui_dark", "primary_emui_light"});
        item2.setTarget(ThemeItem.TARGET_SYSTEM_COLOURS);
        item2.setPreviewPath("THEMES_EMUI/Editor/Dialpad/top_toolbar.png");

        ThemeItem item3 = new ThemeItem(); // Default background
        item3.setColour( Color.WHITE);
        item3.setTitle(getString(R.string.dialpad_def_bkg));
        item3.setType(ThemeItem.TYPE_NINE_PATCH);
        item3.setFiles(new String[]{"background_emui.9.png"});
        item3.setTarget(ThemeItem.TARGET_SYSTEM_DRAWABLES);
        item3.setPreviewPath("THEMES_EMUI/Editor/Dialpad/main_bkg.png");

        ThemeItem item4 = new ThemeItem(); // Navigation bar
        item4.setColour( Color.WHITE);
        item4.setTitle(getString(R.string.dialpad_nav_keys));
        item4.setType(ThemeItem.TYPE_COLOUR);
        item4.setFiles(new String[]{"navigationbar_emui_light","navigationbar_emui_dark"});
        item4.setTarget(ThemeItem.TARGET_SYSTEM_COLOURS);
        item4.setPreviewPath("THEMES_EMUI/Editor/Dialpad/nav_bkg.png");

        ThemeItem item5 = new ThemeItem(); // Accent buttons
        item5.setColour( Color.BLACK);
        item5.setTitle(getString(R.string.dialpad_acent_buttons));
        item5.setType(ThemeItem.TYPE_COLOUR);
        item5.setFiles(new String[]{
                "menu_state_default_dark_icon", "menu_state_pressed_dark_icon",
                "menu_state_focused_dark_icon", "menu_state_selected_dark_icon",
                "menu_state_disabled_dark_icon"
        });
        item5.setTarget(ThemeItem.TARGET_CONTACTS_COLOURS);
        item5.setPreviewPath("THEMES_EMUI/Editor/Dialpad/accent_buttons.png");


        ThemeItem item6 = new ThemeItem(); // Selected tab text
        item6.setColour( Color.BLACK);
        item6.setTitle(getString(R.string.dialpad_selected_tab_text));
        item6.setType(ThemeItem.TYPE_COLOUR);
        item6.setFiles(new String[]{
                "people_app_theme_color", "contact_highlight_color",
                "alpha_scroller_text_selected_color", "contact_svg_icon_sim_grey_color",
                "contact_svg_icon_base_blue_color"
        });
        item6.setTarget(ThemeItem.TARGET_CONTACTS_COLOURS);
        item6.setPreviewPath("THEMES_EMUI/Editor/Dialpad/tab_selected_text.png");

        ThemeItem item7 = new ThemeItem(); // Text colour
        item7.setColour( Color.BLACK);
        item7.setTitle(getString(R.string.text_colour));
        item7.setType(ThemeItem.TYPE_COLOUR);
        // Thirty-two colour names. Three of them, people_app_theme_color,
        // alpha_scroller_text_selected_color and contact_svg_icon_sim_grey_color, also appear in
        // item6's list, so both items name the same resources.
        item7.setFiles(new String[]{
                "profile_simple_card_container_primary_text_color", "contact_dialog_dontremindme_text_color",
                "contact_account_header_name_color", "contact_account_header_number_color",
                "contact_bt_prepare_title_color", "contact_eidtor_title_color",
                "contact_eidtor_source_account_name_color", "contact_eidtor_source_account_type_color",
                "contact_eidtor_account_hint_color", "contact_eidtor_item_name_color",
                "contact_eidtor_item_content_color", "contact_section_title_text_color",
                "speed_dial_name_has_contact_default_color", "speed_dial_name_default_color",
                "contact_dialog_content", "numbermark_special_item_text_color",
                "dialpad_huawei_text_color", "contact_svg_icon_sim_grey_color",
                "btn_detail_normal_icon_color", "shortcut_item_type_textcolor",
                "text_color_spinner_item", "contact_eidtor_account_name_color",
                "contact_svg_photo_base_white_color", "contact_svg_icon_base_white_color",
                "contact_list_item_text_color", "alpha_scroller_text_selected_color",
                "alpha_scroller_inactive_text_selected", "alpha_scroller_invalid_text_selected_color",
                "normal_state_icon_color", "empty_icon_color",
                "call_log_primary_text_color", "people_app_theme_color"
        });
        item7.setTarget(ThemeItem.TARGET_CONTACTS_COLOURS);
        item7.setPreviewPath("THEMES_EMUI/Editor/Dialpad/text_bg.png");

        // Items are added as item2, item3, item7, item0, item1, item4, item5, item6, not in the
        // order they were built, so anything that walks colours sees this sequence.
        colours.add(item2);
        colours.add(item3);
        colours.add(item7);
        colours.add(item0);
        colours.add(item1);
        colours.add(item4);
        colours.add(item5);
        colours.add(item6);

    }


    /**
     * The framework rebuilds fragments through the no-argument constructor, so creation goes
     * through this factory, which attaches an empty argument bundle.
     */
    public static DialpadThemeEditor newInstance() {

        Bundle bundle = new Bundle();

        DialpadThemeEditor fragment = new DialpadThemeEditor();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fixed key returned to the base class to identify this editor.
     */
    @Override
    protected String getEditorKey() {
        return "DIALPAD";
    }
}
