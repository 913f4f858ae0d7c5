/*
 * Binds an IconsGson record into a grid cell. It picks one of three image files by the filter
 * selected in IconsFragment, loads that file from a path under THEMES_EMUI and sets the title. It
 * also attaches an ItemClickListener that passes the holder's position and the item on a click.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.ImageLoader
import ru.tortador.lab.huaweithememanager.fragments.base.icons.IconsFragment

/**
 * [BaseViewHolder] with icon item
 */
class IconViewHolder(itemView: View, context: Context) : BaseViewHolder(itemView, context) {

    private var icon: ImageView? = itemView.findViewById(R.id.android_gridview_image)
    private var title: TextView? = itemView.findViewById(R.id.android_gridview_text)

    override fun bind(holder: BaseViewHolder?, data: Any?) {
        if (data is IconsGson) {
            val type = IconsFragment.selectedFilter

            // The filter is read on each bind, and any value other than the three known filters
            // falls back to the black file.
            val fileName = when(type) {
                IconsFragment.FILTER_DARK -> data.black
                IconsFragment.FILTER_WHITE -> data.white
                IconsFragment.FILTER_COLOUR -> data.colour
                else ->  data.black
            }

            title?.text = data.title

            val imagePath = "THEMES_EMUI/${data.subfolder}/${data.folder}/$fileName"

            ImageLoader.load(imagePath, icon!!)
            holder?.itemView?.setOnClickListener(ItemClickListener(this, data))
        }
    }
}
