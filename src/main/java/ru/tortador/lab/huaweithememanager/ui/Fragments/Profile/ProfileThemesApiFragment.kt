/*
 * Shows ThemesGson entries from the activity-scoped ProfileApiViewModel in a grid and opens
 * DownloadThemeActivity for a tapped theme. The grid's column count comes from
 * ScreenUtils.getSpanCount. The ThemeGridAdapter is created empty and filled by replaceThemes on
 * each non-null emission of the themes LiveData. A click looks the theme up by adapter position,
 * serializes it with JsonParser rather than Gson directly, and passes that JSON to newIntent.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Profile

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.ProfileApiViewModel
import ru.tortador.lab.huaweithememanager.adapters.ThemeGridAdapter
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.utils.ScreenUtils

class ProfileThemesApiFragment : BaseSearchFragment() {

    companion object

    private var themesAdapter: ThemeGridAdapter? = null

    override fun onPrimaryAction() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        themesAdapter = ThemeGridAdapter(context, R.layout.gridview)
        // The span count is computed once, when the view is created, so the number of columns
        // stays fixed until the view is rebuilt.
        val gridLayoutManager = GridLayoutManager(context, ScreenUtils.getSpanCount(context))

        recyclerView.layoutManager = gridLayoutManager

        recyclerView.adapter = themesAdapter
        themesAdapter?.setItemClickListener(object : ThemeGridAdapter.ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Uses the fragment's getContext() rather than the base class context field
                val context = getContext()

                // The theme is fetched from the adapter by the clicked position, so it reflects
                // the list last set by replaceThemes; if the adapter is null, this yields null.
                val themesGson = themesAdapter?.getItem(position)

                val json = JsonParser.toJson(themesGson)
                val intent = DownloadThemeActivity.newIntent(context, json)
                startActivity(intent)
            }
        })

        observeThemes()

        return view
    }

    private fun observeThemes() {
        val apiViewModel = ViewModelProviders.of(activity!!).get(ProfileApiViewModel::class.java)
        val listApiData = apiViewModel.themes

        // Observers owned by this fragment are cleared first, so a rebuilt view does not add a
        // second observer and each emission refreshes the grid only once.
        listApiData.removeObservers(this)
        listApiData.observe(this, Observer<List<ThemesGson>> { themes ->
            if (themes != null) {
                showList()

                themesAdapter?.replaceThemes(themes)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
