/*
 * Describes the themeable parts of the messaging screen as twelve ThemeItem entries and hands them
 * to the BaseColourFragment it extends through the inherited colours list. Each entry pairs a
 * title string with one or more theme key names, a target, an item type, a default colour and a
 * preview image path under THEMES_EMUI/Editor/Sms. getEditorKey returns "SMS", and newInstance
 * builds the fragment with an empty arguments bundle.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.sms

import android.graphics.Color
import android.os.Bundle

import ru.tortador.lab.huaweithememanager.Classes.ThemeItem
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.BaseColourFragment

class SmsEditorFragment : BaseColourFragment() {

    private var tag = "SmsEditorFragment"

    /**
     * Builds every item first and appends them to colours at the end, in an order that differs
     * from construction order. It only appends and never clears, so each call adds another twelve
     * entries; if colours is null, nothing is added.
     */
    override fun initData() {
        // Each item is filled through setters: type picks how it is edited, keys are the resource
        // names it writes, target says where they apply.
        val toSend = ThemeItem()
        toSend.setType(ThemeItem.TYPE_COLOUR)
        toSend.setTitle(getString(R.string.sms_editor_send_bg))
        toSend.setKeys(arrayOf("message_pop_send_bg_color"))
        toSend.setTarget(ThemeItem.TARGET_APP)
        toSend.setDefaultColour(Color.WHITE)
        toSend.setPreviewPath("THEMES_EMUI/Editor/Sms/message_send_bg.png")

        val toSendText = ThemeItem()
        toSendText.setType(ThemeItem.TYPE_COLOUR)
        toSendText.setTitle(getString(R.string.sms_editor_send_fg))
        toSendText.setTarget(ThemeItem.TARGET_APP)
        toSendText.setKeys(arrayOf("send_message_item_pop_text_color"))
        toSendText.setDefaultColour(Color.BLACK)
        toSendText.setPreviewPath("THEMES_EMUI/Editor/Sms/message_send_fg.png")

        val toRecived = ThemeItem()
        toRecived.setType(ThemeItem.TYPE_COLOUR)
        toRecived.setTitle(getString(R.string.sms_editor_recived_bg))
        toRecived.setKeys(arrayOf("message_pop_incoming_bg_color"))
        toRecived.setTarget(ThemeItem.TARGET_APP)
        toRecived.setDefaultColour(Color.BLACK)
        toRecived.setPreviewPath("THEMES_EMUI/Editor/Sms/message_recived_bg.png")

        val toRecivedText = ThemeItem()
        // The only item of TYPE_SECONDARY_COLOUR; its neighbours all use TYPE_COLOUR.
        toRecivedText.setType(ThemeItem.TYPE_SECONDARY_COLOUR)
        toRecivedText.setTitle(getString(R.string.sms_editor_recived_fg))
        toRecivedText.setTarget(ThemeItem.TARGET_APP)
        toRecivedText.setKeys(arrayOf("text_color_black"))
        toRecivedText.setDefaultColour(Color.WHITE)
        toRecivedText.setPreviewPath("THEMES_EMUI/Editor/Sms/message_recived_fg.png")

        val toBack = ThemeItem()
        // The only image item: it uses TARGET_DRAWABLE and its key is a nine-patch file name
        // ending in .9.png rather than a colour name, yet a default colour is still set.
        toBack.setType(ThemeItem.TYPE_IMAGE)
        toBack.setTitle(getString(R.string.sms_editor_bg))
        toBack.setTarget(ThemeItem.TARGET_DRAWABLE)

        toBack.setKeys(arrayOf("background_emui.9.png"))
        toBack.setDefaultColour(Color.WHITE)
        toBack.setPreviewPath("THEMES_EMUI/Editor/Sms/sms_bacground.png")

        val toTopBar = ThemeItem()
        toTopBar.setType(ThemeItem.TYPE_COLOUR)
        toTopBar.setTitle(getString(R.string.sms_editor_toolbar))
        // TARGET_FRAMEWORK is used only here and for the navigation bar item; every other colour
        // item targets the app.
        toTopBar.setTarget(ThemeItem.TARGET_FRAMEWORK)

        toTopBar.setKeys(arrayOf("primary_emui_light"))
        // parseColor with six hex digits gives a fully opaque colour, so the default is
        // 0xFF3F51B5.
        toTopBar.setDefaultColour(Color.parseColor("#3F51B5"))
        toTopBar.setPreviewPath("THEMES_EMUI/Editor/Sms/top_toolbar.png")

        val toNavbar = ThemeItem()
        toNavbar.setType(ThemeItem.TYPE_COLOUR)
        toNavbar.setTitle(getString(R.string.sms_editor_navkeys_bg))
        toNavbar.setTarget(ThemeItem.TARGET_FRAMEWORK)

        // Two keys receive the same chosen colour, so the navigation bar and the second key always
        // match.
        toNavbar.setKeys(arrayOf("navigationbar_emui_light",
                "emui_time_axis_info_default"))
        toNavbar.setDefaultColour(Color.WHITE)
        toNavbar.setPreviewPath("THEMES_EMUI/Editor/Sms/nav_keys_bg.png")

        val toText = ThemeItem()
        toText.setType(ThemeItem.TYPE_COLOUR)
        toText.setTitle(getString(R.string.sms_editor_text))
        toText.setTarget(ThemeItem.TARGET_APP)

        // This array holds 43 names, two of them listed twice, and all receive one colour. It also
        // includes message_pop_send_bg_color_pressed, so the pressed state of the sent bubble
        // follows this text colour instead of the send background item.
        toText.setKeys(arrayOf("conversation_text_normal_color",
                "text_color_black_sub3",
                "recipients_text_color",
                "others_tab_text_color",
                "attachment_tab_button_selected",
                "attahcment_tab_text_unselected",
                "attahcment_tab_text_selected",
                "title_color_primary_dark",
                "search_hint_text_color",
                "ic_public_call_color",
                "ic_public_bcak_color",
                "mms_main_text_color",
                "black",
                "white",
                "duoqu_menu_item_color",
                "mms_favorites_msg_text_color",
                "mms_favorites_msg_type_color",
                "dialog_list_text_color",
                "mms_text_counter_color",
                "signview_selected_color",
                "duoqu_preference_summary_text_color",
                "text_color_half_black",
                "duoqu_bubble_style_text_color",
                "ic_empty_message_color",
                "duoqu_show_card_color",
                "duoqu_btn_sms_color",
                "duoqu_bubble_bottom_text_unselected_color",
                "duoqu_bottom_button_text_color",
                "duoqu_theme_color_3010",
                "duoqu_theme_color_5010",
                "duoqu_bottom_menu_text_color",
                "duoqu_new_popmenu_text_color",
                "talk_prompt_text_color",
                "icon_top_bar_add_contact_color",
                "menu_state_default_dark_icon",
                "emoji_icon_default_color",
                "emoji_icon_checked_color",
                "compose_bottom_layout_button_default_color",
                "ic_public_bcak_color",
                "title_color_primary_dark",
                "signview_normal_color",
                "send_message_button_disable",
                "message_pop_send_bg_color_pressed"
        ))
        toText.setDefaultColour(Color.WHITE)
        toText.setPreviewPath("THEMES_EMUI/Editor/Sms/text_colour.png")

        val searchBg = ThemeItem()
        searchBg.setType(ThemeItem.TYPE_COLOUR)
        searchBg.setTitle(getString(R.string.sms_editor_search_bg))
        searchBg.setTarget(ThemeItem.TARGET_APP)

        searchBg.setKeys(arrayOf("new_message_edit_color"))
        searchBg.setDefaultColour(Color.WHITE)
        searchBg.setPreviewPath("THEMES_EMUI/Editor/Sms/search_msg_bg.png")

        val toType = ThemeItem()
        toType.setType(ThemeItem.TYPE_COLOUR)
        toType.setTitle(getString(R.string.sms_editor_type_msg_bg))
        toType.setTarget(ThemeItem.TARGET_APP)

        toType.setKeys(arrayOf("search_view_background_color"))
        toType.setDefaultColour(Color.WHITE)
        toType.setPreviewPath("THEMES_EMUI/Editor/Sms/type_message_bg.png")

        val toTextTime = ThemeItem()
        toTextTime.setType(ThemeItem.TYPE_COLOUR)
        toTextTime.setTitle(getString(R.string.sms_editor_time_colour))
        toTextTime.setTarget(ThemeItem.TARGET_APP)

        toTextTime.setKeys(arrayOf("text_color_black_sub_1"))
        toTextTime.setDefaultColour(Color.WHITE)
        toTextTime.setPreviewPath("THEMES_EMUI/Editor/Sms/text_time.png")

        val phNum = ThemeItem()
        phNum.setType(ThemeItem.TYPE_COLOUR)
        phNum.setTitle(getString(R.string.sms_editor_phone_number))
        phNum.setTarget(ThemeItem.TARGET_APP)
        phNum.setKeys(arrayOf("subtitle_color_primary_dark"))
        phNum.setDefaultColour(Color.WHITE)
        phNum.setPreviewPath("THEMES_EMUI/Editor/Sms/text_phone_number.png")

        // Add order fixes each item's position in colours: the toolbar comes first, then
        // background, text, phone number and time, the four bubble items, then type box,
        // navigation bar and search background last. All twelve items are added once each.
        colours?.add(toTopBar)
        colours?.add(toBack)
        colours?.add(toText)
        colours?.add(phNum)
        colours?.add(toTextTime)
        colours?.add(toSend)
        colours?.add(toSendText)
        colours?.add(toRecived)
        colours?.add(toRecivedText)
        colours?.add(toType)
        colours?.add(toNavbar)
        colours?.add(searchBg)
    }

    /**
     * The same constant is returned on every call.
     */
    override fun getEditorKey(): String {
        return "SMS"
    }

    companion object {

        /**
         * The Bundle is attached empty; no values are put in it, so arguments is non-null but
         * carries nothing.
         */
        fun newInstance(): SmsEditorFragment {

            val args = Bundle()

            val fragment = SmsEditorFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
