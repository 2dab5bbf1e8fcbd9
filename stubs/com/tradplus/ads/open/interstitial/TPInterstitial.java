/*
 * Loads at once without a network, and showAd displays nothing, only reporting impression then
 * close, unlike the SDK's full-screen ad.
 */
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.open.TradPlusSdk;

/** Stand-in for the TradPlus SDK's interstitial: it loads at once, and a show is seen and closed at once. */
public class TPInterstitial {
    private final String adUnitId;
    protected InterstitialAdListener listener;
    protected boolean ready;

    public TPInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        TPAdError error = TradPlusSdk.loadError(adUnitId);
        ready = error == null;
        if (listener != null && ready) {
            listener.onAdLoaded(null);
        } else if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    public void showAd(Activity activity, String sceneId) {
        ready = false;
        listener.onAdImpression(null);
        listener.onAdClosed(null);
    }
}
