package ru.tortador.lab.huaweithememanager.adapters.recycler.diff

import android.support.v7.util.DiffUtil
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson

/**
 * The new list comes first in the constructor and the old list second. Swapping them at the call
 * site reverses the diff.
 */
class ThemesDiffCallback(private val newData: List<ThemesGson>, private val oldData: List<ThemesGson>) : DiffUtil.Callback() {
    // size of the old list
    override fun getOldListSize(): Int {
        return oldData.size
    }

    // size of the new list
    override fun getNewListSize(): Int {
        return newData.size
    }

    // same item when link and main thumbnail match
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].link == newData[newItemPosition].link &&
                oldData[oldItemPosition].thumbMain == newData[newItemPosition].thumbMain
    }

    // same contents when the items are equal
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition] == newData[newItemPosition]
    }
}
