package ru.tortador.lab.huaweithememanager.core

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import ru.tortador.lab.huaweithememanager.Network.UrlBuilder

/**
 * Loads the CDN's images (paths relative to ThemeUrls.baseUrl, or full URLs) into views, over Picasso.
 * A width or height of 0 keeps the aspect ratio; both 0 loads the image as it is.
 */
object ImageLoader {

    @JvmStatic
    fun getPicasso(context: Context): Picasso = Picasso.with(context)

    /**
     * Null or blank gives null, and a full URL or absolute path is kept as it is. Anything else,
     * e.g. "previews/a.jpg", is joined to the base URL by UrlBuilder.
     */
    private fun resolve(url: String?): String? = when {
        url.isNullOrBlank() -> null
        url.contains("://") || url.startsWith("/") -> url
        else -> UrlBuilder.buildUrl(url)
    }

    @JvmStatic
    @JvmOverloads
    fun createRequest(url: String?, placeholder: Int = 0, context: Context): RequestCreator {
        val request = getPicasso(context).load(resolve(url))
        // A placeholder of 0 means none.
        if (placeholder != 0) request.placeholder(placeholder)
        return request
    }

    @JvmStatic
    fun load(url: String?, placeholder: Int, imageView: ImageView, width: Int, height: Int) {
        val request = createRequest(url, placeholder, imageView.context)
        // A side of 0 keeps the ratio: (0, 120) gives an image 120 px high.
        if (width > 0 || height > 0) request.resize(width, height)
        request.into(imageView)
    }

    @JvmStatic
    fun load(url: String?, imageView: ImageView, width: Int, height: Int) = load(url, 0, imageView, width, height)

    @JvmStatic
    fun load(url: String?, imageView: ImageView) = load(url, 0, imageView, 0, 0)
}
