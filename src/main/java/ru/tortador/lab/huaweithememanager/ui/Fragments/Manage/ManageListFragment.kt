/*
 * Shared base for lists of a designer's items. It wires a vertical RecyclerView to a
 * MixedItemAdapter and takes the DesignerAccountModel held by the host activity, so sibling
 * fragments of that activity work on one model instance. Subclasses choose which of the model's
 * lists to observe and which statistics dialog a click opens. The model's status switches between
 * the no-connection view and the list. showItems pushes each non-null list into the adapter.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Manage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.tortador.lab.huaweithememanager.ViewModel.DesignerAccountModel
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter
import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment

/**
 * A list of the signed-in designer's own releases in [ru.tortador.lab.huaweithememanager.ui.activities.community.ManageThemeActivity]
 * (activity-scoped [DesignerAccountModel]); a card's info button opens the release's statistics.
 */
abstract class ManageListFragment : BaseSearchFragment() {

    protected var viewModel: DesignerAccountModel? = null
    var adapter: MixedItemAdapter? = null
        private set

    override fun onPrimaryAction() {
        viewModel?.refreshIfNeeded()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Scoped to the activity, not this fragment, so every list fragment of the same activity
        // gets the same model; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(DesignerAccountModel::class.java)
        adapter = MixedItemAdapter(fragmentContext)

        recyclerView.layoutManager = LinearLayoutManager(fragmentContext, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : MixedItemAdapter.OnItemClick {
            override fun onItemClick(position: Int, v: View?, item: Any?) {
                // A click that carries no item falls back to the adapter's item at that position;
                // getOrNull gives null for an out-of-range position, and a null dialog from the
                // subclass ends the click without showing anything.
                val dialog = statisticsDialog(item ?: adapter?.items?.getOrNull(position)) ?: return // the cards' info sends no item
                dialog.show(fragmentManager, "ThemeStatisticsDialog")
            }
        })

        viewModel?.statusLiveData?.observe(this, Observer { status ->
            when (status) {
                // STATUS_DESIGNER leaves the current view as it is; any status other than it and
                // the connection error shows the list.
                DesignerAccountModel.STATUS_DESIGNER -> Unit
                DesignerAccountModel.STATUS_CONNECTION_ERROR -> showNoConnection()
                else -> showList()
            }
        })
        // Runs after the status observer is registered; viewModel was assigned a few lines
        // earlier, so the !! holds here.
        observeItems(viewModel!!)

        return view
    }

    /**
     * A null list is ignored and the current view stays; an empty list still switches to the list
     * view and is passed to the adapter.
     */
    protected fun showItems(list: List<Any>?) {
        if (list != null) {
            showList()
            adapter?.updateItems(list)
        }
    }

    /** Shows the model's list of this kind through [showItems]. */
    protected abstract fun observeItems(model: DesignerAccountModel)

    /** The statistics of a clicked item of this kind, or null. */
    protected abstract fun statisticsDialog(item: Any?): ThemeStatisticsDialog?
}
