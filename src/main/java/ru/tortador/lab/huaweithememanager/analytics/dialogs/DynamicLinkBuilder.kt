/*
 * Builds a Firebase short dynamic link that points back into the app and passes it to the system
 * share sheet. Calls chain on one instance: withQuery sets the target link and the platform and
 * campaign parameters, withSocialMeta or withSocialMetaDefaults can add preview data and share
 * text, setListener can register a callback, and create starts the asynchronous shortening.
 * ShareSuccessListener and ShareFailureListener receive the result and report it to listener; on
 * success they also call shareLink. withQuery must run before create, because create builds from
 * whatever linkBuilder holds at that moment.
 */
package ru.tortador.lab.huaweithememanager.analytics.dialogs

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.v4.app.ShareCompat
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import ru.tortador.lab.huaweithememanager.R

class DynamicLinkBuilder(private val activity: Activity, private val queryParameterName: String) {
    /**
     * Null unless a withSocialMeta variant has run; in that case shareLink sends only a space
     * followed by the link.
     */
    private var shareText: String? = null
    private val linkBuilder: DynamicLink.Builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
    
    /**
     * Read only when the short-link task completes, so setting it after create still takes effect
     * if done before completion.
     */
    internal var listener: LinkBuilderTaskListener? = null
    
    internal val context: Context = activity
    
    interface LinkBuilderTaskListener {
        fun onResult(result: Boolean)
    }
    
    companion object {
        /** The share listeners' log tag (the opener's own tag is DynamicLinksOpener.TAG). */
        internal const val TAG = "DynamicLinkBuilder"
    }
    
    /**
     * Example: with queryParameterName q and value 42 the link becomes
     * <scheme>://<authority>?q=42, where both parts and the other parameters come from
     * AppSettings. A second call replaces the earlier settings on linkBuilder.
     */
    fun withQuery(value: String?): DynamicLinkBuilder {
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme(AppSettings.settings.scheme())
                .authority(AppSettings.settings.authority())
                .appendQueryParameter(queryParameterName, value)
        
        with(linkBuilder) {
            setLink(uriBuilder.build())
            setDomainUriPrefix(AppSettings.settings.domainUriPrefix())
            setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder(AppSettings.settings.packageName())
                            .setMinimumVersion(AppSettings.settings.minimumVersion())
                            .build())
            setGoogleAnalyticsParameters(buildAnalyticsParameters())
        }
        
        return this
    }
    
    /**
     * Returns at once; the link exists only when one of the two listeners fires.
     */
    fun create(): DynamicLinkBuilder {
        val dynamicLink = linkBuilder.buildShortDynamicLink()
        
        dynamicLink.addOnSuccessListener(ShareSuccessListener(this))
        dynamicLink.addOnFailureListener(ShareFailureListener(this))
        
        return this
    }
    
    internal fun shareLink(uri: Uri) {
        val shareBody = "${shareText ?: ""} $uri"
        
        val intent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setText(shareBody)
                .intent
        
        // When no activity resolves the intent nothing happens, and the listener has already been
        // told true.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
    
    fun withSocialMeta(name: String?, imageUrl: String?): DynamicLinkBuilder {
        shareText = context.getString(R.string.share_theme_message, name)
        
        with(linkBuilder) {
            setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder()
                            .setTitle(shareText)
                            .setDescription(context.getString(R.string.share_developer_message, name))
                            .setImageUrl(Uri.parse(imageUrl))
                            .build())
        }
        
        return this
    }
    
    /**
     * Unlike withSocialMeta, a null name becomes an empty string, and the description reuses
     * share_theme_message instead of share_developer_message.
     */
    fun withSocialMetaDefaults(name: String?, imageUrl: String?): DynamicLinkBuilder {
        shareText = context.getString(R.string.share_theme_message, name ?: "")
        
        with(linkBuilder) {
            setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder()
                            .setTitle(shareText)
                            .setDescription(context.getString(R.string.share_theme_message, name ?: ""))
                            .setImageUrl(Uri.parse(imageUrl))
                            .build())
        }
        
        return this
    }
    
    private fun buildAnalyticsParameters(): DynamicLink.GoogleAnalyticsParameters {
        return DynamicLink.GoogleAnalyticsParameters.Builder() // Set the UTM campaign parameters.
                .setSource("user_share")
                .setMedium("social")
                .setCampaign("user_share-promo")
                .build()
    }
    
    fun setListener(linkBuilderTaskListener: LinkBuilderTaskListener): DynamicLinkBuilder {
        listener = linkBuilderTaskListener
        return this
    }
    
}
