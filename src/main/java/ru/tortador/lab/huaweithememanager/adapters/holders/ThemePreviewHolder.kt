/*
 * Shows a theme preview scaled to two thirds of the screen height. It loads a primary image first
 * and, once that is displayed, may load a secondary image into the same view. Tapping the image
 * reports the adapter position through fireClick. The height is measured when each holder is
 * created and kept in a companion field that bind reads.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders

import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy

import ru.tortador.lab.huaweithememanager.Classes.PreviewItem
import ru.tortador.lab.huaweithememanager.R
import ru.tortador.lab.huaweithememanager.core.ImageLoader
import ru.tortador.lab.huaweithememanager.Network.NetworkUtils
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

/**
 * [BaseViewHolder] with [ImageView] (it's loading images)
 *
 * @see ImageLoader
 *
 * @param context for image loading
 * @param itemView is [View]
 */
class ThemePreviewHolder(itemView: View, context: Context) : BaseViewHolder(itemView, context), View.OnClickListener {

    private val tag = "ThemePreviewHolder"
    private val previewImage: ImageView? = itemView.findViewById(R.id.android_gridview_image)

    companion object {
        // Shared by all holders, recalculated each time a holder is created
        private var previewHeight: Int = 0
    }

    init {
        previewImage!!.setOnClickListener(this)
        calculatePreviewHeight()
    }

    private fun calculatePreviewHeight() {
        val displayMetrics = DisplayMetrics()
        //Get window manager
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //Get display metrics
        wm.defaultDisplay.getMetrics(displayMetrics)
        // For example, a display 1920 pixels high gives 1920 / 1.5 = 1280.
        previewHeight = (displayMetrics.heightPixels / 1.5).toInt()
    }

    /**
     * Applies data to [ThemePreviewHolder]
     *
     * @see com.squareup.picasso.Picasso
     *
     * @param data must be [PreviewItem] type!
     */
    override fun bind(holder: BaseViewHolder, data: Any) {
        holder as ThemePreviewHolder

        data as PreviewItem

        // The primary preview path doubles as the transition name, so a shared-element transition
        // can match this image by that name.
        ViewCompat.setTransitionName(holder.previewImage, data.primaryPreview())

        // This is checked once per bind. The secondary request below starts only when it is false,
        // that is, when NetworkUtils reports no connection.
        val skipMainImage = NetworkUtils.isOnline(context)

        // Preview
        ImageLoader.createRequest(data.primaryPreview(), context = context)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .resize(0, previewHeight)
                .into(holder.previewImage!!, object : Callback.EmptyCallback() {
                    // The secondary request starts only after the primary succeeds, and it
                    // replaces the primary in the same ImageView. noPlaceholder keeps the primary
                    // visible in the meantime. Both requests bypass the memory cache and are
                    // resized to previewHeight with a width of 0, which keeps the aspect ratio.
                    override fun onSuccess() {
                        // Do not load second image if we are online
                        if (holder.previewImage != null && !skipMainImage) {
                            try {
                                ImageLoader.createRequest(data.secondaryPreview(), 0, context)
                                        .noPlaceholder()
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .resize(0, previewHeight)
                                        .into(holder.previewImage)
                            } catch (e: Exception) {
                                ThemesLogger.logTagged(tag, "Unable to load second preview, cause: $e")
                            }
                        }
                    }
                })
    }

    override fun onClick(v: View) {
        fireClick(adapterPosition)
    }
}
