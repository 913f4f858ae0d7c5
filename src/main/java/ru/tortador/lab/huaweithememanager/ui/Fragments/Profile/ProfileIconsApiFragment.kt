/*
 * Lists IconsGson items from the activity-scoped ProfileApiViewModel in a vertical
 * MixedItemAdapter and opens IconDownloadActivity for a tapped item. The adapter is created empty.
 * Each time the icons LiveData emits a non-null list, showList is called and updateItems fills the
 * adapter. A click serializes the untyped item the adapter reports to JSON with Gson and passes
 * that string to the activity's intent factory.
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

import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.ViewModel.ProfileApiViewModel
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter
import ru.tortador.lab.huaweithememanager.fragments.base.BaseSearchFragment
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconDownloadActivity

class ProfileIconsApiFragment : BaseSearchFragment() {

    private var iconsAdapter: MixedItemAdapter? = null
    private val icons = ArrayList<IconsGson>()

    override fun onPrimaryAction() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Unlike the fonts adapter, this one gets no backing list, so items reach it only through
        // updateItems.
        iconsAdapter = MixedItemAdapter(context)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        recyclerView.adapter = iconsAdapter
        iconsAdapter?.setOnItemClickListener(object : MixedItemAdapter.OnItemClick {
            override fun onItemClick(position: Int, view: View?, item: Any?) {
                val jsonParser = Gson()
                // The item arrives as Any?, so Gson serializes it by its runtime class.
                val json = jsonParser.toJson(item)

                val intent = IconDownloadActivity.createIntent(context, json)
                startActivity(intent)
            }
        })

        observeIcons()

        return view
    }

    private fun observeIcons() {
        // The view model is shared through the activity, the same instance the fonts and themes
        // fragments read; activity!! throws if the fragment is detached.
        val apiViewModel = ViewModelProviders.of(activity!!).get(ProfileApiViewModel::class.java)
        val listApiData = apiViewModel.icons

        listApiData.observe(this, Observer<List<IconsGson>> { iconGsons ->
            if (iconGsons != null) {
                showList()

                iconsAdapter?.updateItems(iconGsons)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
