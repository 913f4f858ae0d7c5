/*
 * Shows the fonts held by the activity-scoped ProfileApiViewModel as a vertical list and opens
 * FontsDataInstallActivity for a tapped font. onCreateView builds the adapter over an empty list,
 * wires the recycler view and click handling, then subscribes to the view model's fonts LiveData.
 * Each non-null emission reveals the list and hands the new fonts to the adapter. A click
 * serializes the chosen FontData to JSON with Gson and passes that string to the activity's intent
 * factory.
 */
package ru.tortador.lab.huaweithememanager.ui.Fragments.Profile

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson

import ru.tortador.lab.huaweithememanager.Classes.FontData
import ru.tortador.lab.huaweithememanager.ViewModel.ProfileApiViewModel
import ru.tortador.lab.huaweithememanager.adapters.FontRecyclerAdapter
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment
import ru.tortador.lab.huaweithememanager.ui.activities.fonts.FontsDataInstallActivity

class ProfileFontsApiFragment : BaseSearchFragment() {

    companion object

    private var fontsAdapter: FontRecyclerAdapter? = null
    private val fonts = ArrayList<FontData>()

    override fun onPrimaryAction() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base implementation builds the view this method returns; the recycler view is
        // configured only after that call.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The adapter starts over the empty fonts list, and data reaches it later through setFonts
        // in observeFonts.
        fontsAdapter = FontRecyclerAdapter(context, fonts)
        fontsAdapter?.setSearchHeaderEnabled(false)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        recyclerView.adapter = fontsAdapter
        fontsAdapter?.setItemClickListener(object : FontRecyclerAdapter.ItemClick {
            override fun onFontClick(data: FontData) {
                // The whole FontData is turned into one JSON string so it can be handed to
                // createIntent as text.
                val jsonData = Gson().toJson(data)

                val intent = FontsDataInstallActivity.createIntent(context, jsonData)
                startActivity(intent)
            }

            // the profile's list has no header rows (default font, generator, legacy, enable, search)
            override fun onDefaultFontClick() = Unit
            override fun onGenerateClick() = Unit
            override fun onLegacyClick() = Unit
            override fun onEnableClick() = Unit
            override fun onSearchFilterChanged(s: Boolean, h: Boolean, b: Boolean) = Unit
        })

        observeFonts()

        return view
    }

    private fun observeFonts() {
        // Scoping to the activity rather than the fragment gives the same ProfileApiViewModel
        // instance the other profile fragments use. activity!! throws if the fragment is not
        // attached.
        val apiViewModel = ViewModelProviders.of(activity!!).get(ProfileApiViewModel::class.java)
        val listApiData = apiViewModel.fonts

        listApiData.observe(this, Observer<List<FontData>> { fontList ->
            if (fontList != null) {
                showList()

                fontsAdapter?.setFonts(fontList)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
