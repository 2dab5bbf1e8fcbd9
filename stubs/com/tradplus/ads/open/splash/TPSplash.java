/*
 * Loads at once without a network fetch, unlike the SDK; showAd puts a placeholder with a Skip
 * button into the container.
 */
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.open.TradPlusSdk;

/** Stand-in for the TradPlus SDK's splash: it loads at once and shows a placeholder ad with a "Skip" button. */
public class TPSplash {
    private final String adUnitId;
    private volatile SplashAdListener listener;
    private volatile boolean ready;

    public TPSplash(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd(ViewGroup adContainer) {
        TPAdError error = TradPlusSdk.loadError(adUnitId);
        ready = error == null;
        SplashAdListener listener = this.listener;
        if (listener != null && ready) {
            listener.onAdLoaded(null, null);
        } else if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }

    public void showAd(ViewGroup adContainer) {
        ready = false;
        TradPlusSdk.showPlaceholder(adContainer, "Skip", v -> listener.onAdClicked(null), v -> listener.onAdClosed(null));
    }
}
