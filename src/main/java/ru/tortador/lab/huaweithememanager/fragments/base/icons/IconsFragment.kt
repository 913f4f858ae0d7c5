/*
 * Lists icons from IconsViewModel and lets the user pick one of three preview backgrounds. The
 * pick is kept in the companion's selectedFilter, which all instances share and which is reset to
 * dark each time the view is built. Each change puts a check icon on the chosen background and
 * makes the adapter rebind its rows. Tapping an icon turns it into JSON and opens
 * IconDownloadActivity with it.
 */
package ru.tortador.lab.huaweithememanager.fragments.base.icons

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ru.tortador.lab.huaweithememanager.Classes.IconsGson
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.ViewModel.IconsViewModel
import ru.tortador.lab.huaweithememanager.adapters.MixedItemAdapter
import ru.tortador.lab.huaweithememanager.core.JsonParser
import ru.tortador.lab.huaweithememanager.ui.activities.icons.IconDownloadActivity

class IconsFragment: Fragment() {

    companion object {
        val FILTER_DARK = 0
        val FILTER_WHITE = 1
        val FILTER_COLOUR = 2

        // Background currently chosen for the icon previews
        var selectedFilter = FILTER_DARK

        fun newInstance(): IconsFragment {
            val args = Bundle()
            val fragment = IconsFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Null items are ignored: context!! throws if the fragment is no longer attached when a row is
     * tapped.
     */
    private val itemClickListener = object : MixedItemAdapter.OnItemClick {
        override fun onItemClick(position: Int, view: View?, item: Any?) {
            if (item != null) {
                val string = JsonParser.toJson(item)
                startActivity(IconDownloadActivity.createIntent(context!!, string))
            }
        }
    }

    /**
     * Clears all three check marks first, so only the tapped background shows one. A view that
     * matches none of the three falls back to FILTER_DARK with no check mark. notifyDataSetChanged
     * then rebinds every row with the new filter.
     */
    private val filterClickListener = View.OnClickListener { view ->
        clearPreviews()
        selectedFilter = when (view) {
            darkBackground -> {
                darkBackground?.setImageResource(checkIconRes)
                FILTER_DARK
            }
            whiteBackground -> {
                whiteBackground?.setImageResource(checkIconRes)
                FILTER_WHITE
            }
            colourBackground -> {
                colourBackground?.setImageResource(checkIconRes)
                FILTER_COLOUR
            }
            else -> FILTER_DARK
        }
        adapter?.notifyDataSetChanged()
    }

    val checkIconRes = R.drawable.ic_outline_done_24px

    var darkBackground: ImageView? = null
    var whiteBackground: ImageView? = null
    var colourBackground: ImageView? = null

    var adapter: MixedItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.icons_fragment, container, false)

        // Reset here so each new view starts on dark, which matches the check mark placed on the
        // dark background below.
        selectedFilter = FILTER_DARK

        val recyclerViewOthers = view.findViewById<RecyclerView>(R.id.icons_rec_others)

        recyclerViewOthers.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        adapter = MixedItemAdapter(context!!)
        adapter?.setOnItemClickListener(itemClickListener)

        recyclerViewOthers.adapter = adapter

        // Observed with the fragment as lifecycle owner: a null list is skipped, and a non-null
        // one replaces the adapter's items.
        ViewModelProviders.of(this).get(IconsViewModel::class.java).icons.observe(this, Observer<List<IconsGson>> { listIcons ->
            listIcons?.let { adapter?.updateItems(it) }
        })

        darkBackground = view.findViewById(R.id.icons_bg_dark)
        whiteBackground = view.findViewById(R.id.icons_bg_white)
        colourBackground = view.findViewById(R.id.icons_bg_colour)

        // All three backgrounds share one listener, which tells them apart by comparing the
        // clicked view with these fields, so the fields must be assigned before any click.
        darkBackground?.setOnClickListener(filterClickListener)
        whiteBackground?.setOnClickListener(filterClickListener)
        colourBackground?.setOnClickListener(filterClickListener)

        clearPreviews()
        darkBackground?.setImageResource(checkIconRes)

        return view
    }

    private fun clearPreviews() {
        darkBackground?.setImageDrawable(null)
        whiteBackground?.setImageDrawable(null)
        colourBackground?.setImageDrawable(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
