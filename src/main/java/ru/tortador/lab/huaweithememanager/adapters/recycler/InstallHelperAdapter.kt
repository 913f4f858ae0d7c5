/*
 * Shows a list of install-help items that always ends with one install button, and places a loaded
 * native ad just before that button. setData replaces the contents, appends the button item, and
 * asks NativeAdManager to load an ad unless a purchase is recorded. The listener registered in
 * init later inserts the ad at the second-to-last position. getItemViewType maps each stored
 * object to a view type, onCreateViewHolder builds a matching view, and onBindViewHolder fills it;
 * ad views are both built and filled by the same NativeAdManager. onDestroy clears the list and
 * detaches the manager and the click listener.
 */
package ru.tortador.lab.huaweithememanager.adapters.recycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.adapters.FontRecyclerAdapter
import ru.tortador.lab.huaweithememanager.core.ImageLoader
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures
import ru.tortador.lab.huaweithememanager.themes.NativeAdManager
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class InstallHelperAdapter(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "InstallHelperAdapter"
    private val context = mContext
    /**
     * Set to null only by onDestroy; the ad branches of onCreateViewHolder and onBindViewHolder
     * dereference it with !!, so ad rows must not be created or bound after onDestroy.
     */
    private var adManager: NativeAdManager? = null
    /**
     * Holds ItemInstall objects and ad objects side by side. After setData, the last element is
     * always the button item, and inserted ads stay in front of it.
     */
    private val items: MutableList<Any> = ArrayList()
    private var onItemClicked: InstallHelperAdapter.OnItemClicked? = null

    init {
        ThemesLogger.logTagged(TAG, "Initialising")
        ThemesLogger.logTagged(TAG, "Initialising, Creating NativeAdManager")
        adManager = NativeAdManager.create(context)
        ThemesLogger.logTagged(TAG, "Initialising, NativeAdManager created")
        adManager?.setListener(object : NativeAdManager.OnAdLoaded {
            override fun onAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                ThemesLogger.logTagged(TAG, "OnAdLoaded() -> onUnifiedNativeAd, Adding ad to data set")
                // the ad goes right before the trailing install button
                items.add(items.size - 1, unifiedNativeAd)
                // After the add, the ad sits at new size minus two. For example, with [a, b,
                // button] the ad is added at index 2, the size becomes 4, and 4 - 2 = 2 is the
                // position reported to the RecyclerView.
                notifyItemInserted(items.size - 2)
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        ThemesLogger.logTagged(TAG, "onCreateViewHolder(), view type: $viewType")
        return when (viewType) {
            // Ad view types get their root view from the manager instead of inflating a layout, so
            // viewGroup is not used for them.
            TYPE_NATIVE_UNIFIED -> NativeUnifinedViewHolder(adManager!!.createUnifiedAdView())
            TYPE_NATIVE_INSTALL -> NativeInstallViewHolder(adManager!!.createAppInstallAdView())
            TYPE_NATIVE_CONTENT -> NativeContentViewHolder(adManager!!.createContentAdView())
            TYPE_BUTTON -> { ButtonViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.install_button_card, viewGroup, false)) }
            TYPE_IMAGE_TEXT -> { ImageTextViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.install_text_image_card, viewGroup, false)) }
            else -> FontRecyclerAdapter.ViewHolderEmpty(LayoutInflater.from(viewGroup.context).inflate(R.layout.empty_view, viewGroup, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        ThemesLogger.logTagged(TAG, "onBindViewHolder(), view position: $position view's type: $type")
        when (type) {
            TYPE_NATIVE_UNIFIED -> {
                val jo = items[position] as UnifiedNativeAd
                val ad = holder.itemView as UnifiedNativeAdView
                adManager!!.populateUnifiedAdView(jo, ad)
                // Each ad holder is marked non-recyclable so its populated ad view is not reused
                // for a different row.
                holder.setIsRecyclable(false)
            }
            TYPE_NATIVE_INSTALL -> {
                val jo = items[position] as NativeAppInstallAd
                val ad = holder.itemView as NativeAppInstallAdView
                adManager!!.populateAppInstallAdView(jo, ad)
                holder.setIsRecyclable(false)
            }
            TYPE_NATIVE_CONTENT -> {
                val jo = items[position] as NativeContentAd
                val ad = holder.itemView as NativeContentAdView
                adManager!!.populateContentAdView(jo, ad)
                holder.setIsRecyclable(false)
            }
            TYPE_BUTTON -> {
                val item = items[position] as ItemInstall
                val bvh: ButtonViewHolder = holder as ButtonViewHolder
                bvh.button.text = item.text
            }
            TYPE_IMAGE_TEXT -> {
                val item = items[position] as ItemInstall
                val itvh: ImageTextViewHolder = holder as ImageTextViewHolder
                itvh.text.text = item.text
                // Image-text items must carry a non-null url. The image width is requested at the
                // screen width in pixels, and the height argument is passed as 0.
                val request = ImageLoader.createRequest(item.url!!, context = context)
                request.resize(context.resources.displayMetrics.widthPixels, 0)
                request.centerInside()
                request.into(itvh.image)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * An ItemInstall supplies its own viewType field, and each ad class maps to a fixed type.
     * Anything else becomes TYPE_EMPTY, which onCreateViewHolder turns into an empty view.
     * onBindViewHolder has no branch for that type, so nothing is bound.
     */
    override fun getItemViewType(position: Int): Int {
        val `object` = items[position]
        if (`object` is ItemInstall) {
            return `object`.viewType
        } else if (`object` is NativeAppInstallAd) {
            return TYPE_NATIVE_INSTALL
        } else if (`object` is NativeContentAd) {
            return TYPE_NATIVE_CONTENT
        } else if (`object` is UnifiedNativeAd)
            return TYPE_NATIVE_UNIFIED

        return TYPE_EMPTY
    }

    fun setData(newData: List<Any>) {
        // This local value shadows the field, which is why the list is reached through this.items
        // below.
        val items = ItemInstall()
        items.text = context.getString(R.string.btn_OpenHuawei)
        items.viewType = TYPE_BUTTON
        this.items.clear()
        this.items.addAll(newData)
        this.items.add(items)

        // The full list is published before the ad load starts. The ad listener then inserts
        // relative to a list that already ends with the button.
        notifyDataSetChanged()

        // Ad loading is skipped entirely when the purchase flag is set, so no ad row ever appears
        // in that case.
        if (!BillingFeatures.with().isPurchased) {
            ThemesLogger.logTagged(TAG, "Initialising, Loading ad")
            adManager?.loadAd()
        }
    }

    internal inner class ImageTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.android_gridview_text)
        val image: ImageView = view.findViewById(R.id.android_gridview_image)
    }

    internal inner class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val button: Button = view.findViewById(R.id.install_button)

        init {
            button.setOnClickListener(this)
        }

        /**
         * Forwards the click to the registered listener. It does nothing if no listener was set or
         * after onDestroy cleared it.
         */
        override fun onClick(v: View) {
            onItemClicked?.onInstallClicked()
        }
    }

    inner class NativeInstallViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class NativeContentViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class NativeUnifinedViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Clears items without notifying the adapter. It also removes the ad listener, so an ad that
     * arrives later is not inserted.
     */
    fun onDestroy() {
        ThemesLogger.logTagged(TAG, "onDestroy()")
        items.clear()
        adManager?.setListener(null)
        adManager = null
        onItemClicked = null
    }

    fun setOnItemClickListener(onItemClicked: OnItemClicked) {
        this.onItemClicked = onItemClicked
    }

    /**
     * The url and text fields default to empty strings.
     */
    class ItemInstall {
        var url: String? = ""
        var text: String? = ""
        // -1 until a view type is set, shown as the empty view
        var viewType = -1
    }

    interface OnItemClicked {
        fun onInstallClicked()
    }

    /**
     * TYPE_EMPTY has the same value, -1, as ItemInstall's default viewType. TYPE_IMAGE_TEXT is the
     * only public type, which lets callers tag image-text items; the button type is assigned only
     * inside setData.
     */
    companion object {
        private val TYPE_EMPTY = -1
        val TYPE_IMAGE_TEXT = 0
        private val TYPE_BUTTON = 1
        private val TYPE_NATIVE_INSTALL = 2
        private val TYPE_NATIVE_CONTENT = 3
        private val TYPE_NATIVE_UNIFIED = 4
    }
}
