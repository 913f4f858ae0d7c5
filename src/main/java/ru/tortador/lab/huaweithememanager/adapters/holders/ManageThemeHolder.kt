/*
 * Shows one theme entry from an IconsGson record: a preview built from the record's black image
 * under THEMES_EMUI, its title, a formatted version and its folder as ID. Only the info icon is
 * clickable, and its click reports the adapter position through fireClick.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.ImageLoader

/**
 * [BaseViewHolder] with item of manage theme
 */
class ManageThemeHolder(itemView: View, context: Context) : BaseViewHolder(itemView, context), View.OnClickListener {

    private val preview: ImageView = itemView.findViewById(R.id.manage_theme_preview)
    private val info: ImageView = itemView.findViewById(R.id.manage_theme_info)
    private val title: TextView = itemView.findViewById(R.id.manage_theme_title)
    private val version: TextView = itemView.findViewById(R.id.manage_theme_version)
    private val id: TextView = itemView.findViewById(R.id.manage_theme_id)

    /**
     * The holder argument must be a ManageThemeHolder, or the cast throws. Inside apply the views
     * belong to that holder, while the context comes from this one. Data of any other type leaves
     * the views as they were.
     */
    override fun bind(holder: BaseViewHolder, data: Any) {
        (holder as ManageThemeHolder).apply {
            when (data) {
                is IconsGson -> {
                    val imagePath = "THEMES_EMUI/${data.subfolder}/${data.folder}/${data.black}"
                    ImageLoader.load(imagePath, preview)

                    title.text = data.title
                    version.text = this@ManageThemeHolder.context.getString(R.string.version_with_number, data.version)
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
