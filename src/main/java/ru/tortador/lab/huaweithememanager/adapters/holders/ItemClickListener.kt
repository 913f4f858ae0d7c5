package ru.tortador.lab.huaweithememanager.adapters.holders

import android.view.View

/**
 * Passes a click on the item view to the holder together with the item
 *
 * @param item is an [Any object]
 *
 * @see IconViewHolder.fireClickWithData
 */
internal class ItemClickListener(private val holder: IconViewHolder, private val item: Any) : View.OnClickListener {

    override fun onClick(view: View?)
    {
        // Position is read at click time and can be NO_POSITION; the item is fixed at bind.
        holder.fireClickWithData(holder.adapterPosition, item)
    }
}
