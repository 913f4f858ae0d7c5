/*
 * Shows the install steps followed by one button row. setItems stores the steps and appends a
 * button label as the last entry. Steps get their view type, holder and binding from their own
 * factory. Any other entry becomes the button, whose click is forwarded to the listener set with
 * setOnItemClickListener.
 */
package ru.tortador.lab.huaweithememanager.adapters.recycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.adapters.items.install.ItemInstall

/**
 * The install instructions: each [ItemInstall] as its factory makes it, then the button that opens Huawei Themes
 */
class InstallScrollAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<Any> = ArrayList()
    private var onItemClicked: OnItemClicked? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BUTTON) {
            return ButtonViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.install_button_card, viewGroup, false))
        }
        // Finds the first step whose factory reports this view type and lets that factory create
        // the holder; it throws if no step matches.
        val item = items.first { it is ItemInstall && it.factory.viewType == viewType } as ItemInstall
        return item.factory.createViewHolder(viewGroup)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is ItemInstall) {
            // The button entry is not bound here; its holder sets up its own click handling.
            item.factory.bind(holder, item)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Every entry that is not an ItemInstall, which here means the appended label, becomes the
        // button row.
        return if (item is ItemInstall) item.factory.viewType else TYPE_BUTTON
    }

    fun setItems(newData: List<Any>) {
        items.clear()
        items.addAll(newData)
        // Added after the steps on every call, so the button always comes last.
        items.add(context.getString(R.string.btn_OpenHuawei))
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClicked: OnItemClicked) {
        this.onItemClicked = onItemClicked
    }

    fun release() {
        items.clear()
        onItemClicked = null
    }

    internal inner class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val button: Button = view.findViewById(R.id.install_button)

        init {
            button.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Does nothing when no listener is set or after release has cleared it.
            onItemClicked?.onItemClicked()
        }
    }

    interface OnItemClicked {
        fun onItemClicked()
    }

    companion object {
        /**
         * Negative, so it cannot equal a layout resource id, which Android always makes positive.
         */
        private const val TYPE_BUTTON = -1
    }
}
