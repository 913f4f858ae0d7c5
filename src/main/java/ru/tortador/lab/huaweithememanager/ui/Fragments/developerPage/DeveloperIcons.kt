/*
 * Shows a developer's icon packs as a vertical list and opens the download screen for a tapped
 * pack. The data comes from a DeveloperViewModel scoped to the host activity, so it is shared with
 * any other fragment of that activity that asks for the same type, such as the themes page.
 * onPrimaryAction asks it to load again. Each list the LiveData emits switches the view between
 * the empty state and the list, and also replaces the adapter's items.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.developerPage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.ViewModel.DeveloperViewModel
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconDownloadActivity

class DeveloperIcons: BaseSearchFragment() {

    private val TAG = "DeveloperIcons"

    private var viewModel: DeveloperViewModel? = null
    var adapter: MixedItemAdapter? = null
        private set

    override fun onPrimaryAction() {
        viewModel?.loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Scoped to the activity rather than the fragment, so the loaded data survives this view
        // being rebuilt.
        viewModel = ViewModelProviders.of(activity!!).get(DeveloperViewModel::class.java)
        adapter = MixedItemAdapter(fragmentContext)

        this.recyclerView.layoutManager = LinearLayoutManager(fragmentContext, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : MixedItemAdapter.OnItemClick {
            override fun onItemClick(position: Int, view: View?, item: Any?) {
                openIconDownload(item)
            }
        })

        // A null emission is ignored. An empty list still reaches updateItems, so old items are
        // cleared.
        viewModel?.getIconsLiveData()?.observe(this, Observer { list ->
            if (list != null) {
                if (list.isEmpty()) {
                    showEmptyState()
                } else {
                    showList()
                }
                adapter?.updateItems(list)
            }
        })

        return view
    }

    /**
     * Reuses the base fragment's no-connection view for an empty result, overriding its icon,
     * retry text and message.
     */
    fun showEmptyState() {
        showNoConnection()
        setNoConnectionIcon(0)
        setRetryText("")
        setNoConnectionText("")
    }

    private fun openIconDownload(item: Any?) {
        // Items of any other type are ignored on click.
        if (item is IconsGson) {
            startActivity(IconDownloadActivity.createIdIntent(context!!, item.folder))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
