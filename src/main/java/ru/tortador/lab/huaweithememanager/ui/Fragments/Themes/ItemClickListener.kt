/*
 * Opens the full-screen preview at the clicked adapter position; the item is ignored, and a null
 * view throws.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Themes

import android.view.View
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter

class ItemClickListener(private val fragment: DownloadThemeFragment) : MixedItemAdapter.OnItemClick {

    override fun onItemClick(position: Int, view: View?, item: Any?) {
        fragment.showFullScreenPreview(position, view!!)
    }

}
