/*
 * Shows one theme entry from a ThemesGson record: a thumbnail, the title, a formatted version, a
 * name for the record's EMUI type and its folder as ID. Only the info icon is clickable, and its
 * click reports the adapter position through fireClick.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.ImageLoader
import ru.tortador.lab.huaweithememanager.settings.EmuiManager

/**
 * [BaseViewHolder] with item of manage theme
 */
class ThemeHolder(itemView: View, context: Context) : BaseViewHolder(itemView, context), View.OnClickListener {

    private val preview: ImageView = itemView.findViewById(R.id.manage_theme_preview)
    private val info: ImageView = itemView.findViewById(R.id.manage_theme_info)
    private val title: TextView = itemView.findViewById(R.id.manage_theme_title)
    private val version: TextView = itemView.findViewById(R.id.manage_theme_version)
    private val emui: TextView = itemView.findViewById(R.id.manage_theme_emui)
    private val id: TextView = itemView.findViewById(R.id.manage_theme_id)

    /**
     * The holder argument must be a ThemeHolder, or the cast throws. Views come from that holder
     * and the string resource from this holder's context. Data that is not ThemesGson leaves the
     * views unchanged.
     */
    override fun bind(holder: BaseViewHolder, data: Any) {
        (holder as ThemeHolder).apply {
            when (data) {
                is ThemesGson -> {

                    // Unlike the icon holders, this passes thumbMain to the loader as it is, with
                    // no THEMES_EMUI prefix.
                    ImageLoader.load(data.thumbMain, preview)

                    title.text = data.title
                    version.text = this@ThemeHolder.context.getString(R.string.version_with_number, data.version)
                    emui.text = EmuiManager.nameForType(data.type)
                    id.text = "ID: ${data.folder}"
                }
            }
        }
    }

    init {
        info.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        fireClick(adapterPosition)
    }
}
