package ru.tortador.lab.huaweithememanager.themes;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

/**
 * The interstitial ad of a screen: requested when the screen makes it, shown (if it has loaded) when the
 * screen's job starts (download, install, generation, editor export), and requested again after it closes.
 * Pro users get none: no ad is requested or shown for them.
 */
public class AdLoader {

    /** Which interstitial ad unit the loader requests. */
    public static class AdUnit {
        final int adUnitRes;

        private AdUnit(int adUnitRes) {
            this.adUnitRes = adUnitRes;
        }

        public static AdUnit create() {
            return new AdUnit(R.string.ad_unit_interstitial);
        }
    }

    private final String logTag = "AdLoader";
    private final Context context;
    private final AdUnit config;
    InterstitialAd interstitialAd;
    /**
     * True from loadAd until the load succeeds or fails. resume uses it so it does not request
     * while a request is pending.
     */
    private boolean loading;

    public AdLoader(Context context) {
        this(context, AdUnit.create());
    }

    public AdLoader(Context context, AdUnit config) {
        this.context = context;
        this.config = config;
        // The ad is requested as soon as the screen makes the loader, so it can be loaded by the
        // time showAd runs.
        requestAd();
    }

    public void showAd() {
        // The ad is null for pro users, who never request one, and after destroy.
        if (BillingFeatures.getInstance().isPro() || interstitialAd == null) {
            return;
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            ThemesLogger.INSTANCE.logTagged(logTag, "No ad loaded to show");
        }
    }

    /** Requests an ad again if the screen has none loaded or loading (after it was shown or failed). */
    public void resume() {
        if (interstitialAd == null || (!loading && !interstitialAd.isLoaded())) {
            requestAd();
        }
    }

    public void destroy() {
        if (interstitialAd != null) {
            // The listener is detached so a late onAdClosed cannot call requestAd and build a new
            // ad after destroy.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        loading = false;
    }

    private void requestAd() {
        if (BillingFeatures.getInstance().isPro()) {
            ThemesLogger.INSTANCE.logTagged(logTag, "Pro user: no ads");
            return;
        }
        // One InterstitialAd is reused for every later request. Its unit id and listener are set
        // only once.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(config.adUnitRes));
            interstitialAd.setAdListener(adListener);
        }
        loading = true;
        interstitialAd.loadAd(AdsHelper.INSTANCE.createRequest());
    }

    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            loading = false;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            loading = false;
            ThemesLogger.INSTANCE.logTagged(logTag, "Ad failed to load: " + errorCode);
        }

        @Override
        public void onAdClosed() {
            // The next ad is requested as soon as one closes, so the following showAd can find it
            // loaded.
            requestAd();
        }
    };
}
