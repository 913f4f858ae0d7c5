/*
 * Shows a developer's themes in a grid and opens the download screen for a tapped theme. It takes
 * its data from the same activity-scoped DeveloperViewModel as the icons page, and onPrimaryAction
 * reloads it there. Each non-null list from the LiveData is kept in a field and handed to the
 * adapter. A click maps its position back into that field, serialises that theme to JSON and
 * passes it in the intent.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.developerPage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.DeveloperViewModel
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity

open class DeveloperThemes: BaseSearchFragment() {

    private var viewModel: DeveloperViewModel? = null
    /**
     * Last list given to the adapter; click positions index into it.
     */
    private var themes: List<ThemesGson>? = null
    var adapter: ThemeGridAdapter? = null
        private set

    override fun onPrimaryAction() {
        viewModel?.loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        viewModel = ViewModelProviders.of(activity!!).get(DeveloperViewModel::class.java)

        // The column count depends on the screen, as computed by ScreenUtils.
        this.recyclerView?.layoutManager = GridLayoutManager(context, ScreenUtils.getSpanCount(context))
        // Starts empty; the observer fills it with replaceThemes.
        this.adapter = ThemeGridAdapter(context, ArrayList(), R.layout.gridview)
        this.adapter?.setItemClickListener(itemClickListener)
        this.recyclerView?.adapter = this.adapter

        // An empty list shows the no-connection view rather than a separate empty state. It is
        // still stored and passed to the adapter, so stale themes are cleared.
        viewModel?.getThemesLiveData()?.observe(this, Observer { list ->
            if (list != null) {
                if (list.isEmpty()) {
                    showNoConnection()
                } else {
                    showList()
                }
                // Stored before the adapter update, so a position from the adapter always indexes
                // the list the adapter holds.
                themes = list
                adapter?.replaceThemes(list)
            }
        })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * As a property initializer, this runs during construction, so it is already set when
     * onCreateView registers it.
     */
    private val itemClickListener = object : ThemeGridAdapter.ItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            val start = DownloadThemeActivity.createIntent(
                    context,
                    JsonParser.toJson(themes!![position]))
            startActivity(start)
        }
    }
}
