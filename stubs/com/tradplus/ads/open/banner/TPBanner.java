/*
 * Loads at once from TradPlusSdk.loadError alone, with no network request, unlike the SDK, which
 * fetches an ad remotely.
 */
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.open.TradPlusSdk;

/** Stand-in for the TradPlus SDK's banner, the view that shows it: a placeholder ad with a "Close" button. */
public class TPBanner extends FrameLayout {
    private BannerAdListener listener;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        TPAdError error = TradPlusSdk.loadError(adUnitId);
        if (listener != null && error == null) {
            listener.onAdLoaded(null);
        } else if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }

    public void onDestroy() {
        listener = null;
        removeAllViews();
    }

    public void showAd() {
        TradPlusSdk.showPlaceholder(this, "Close", v -> listener.onAdClicked(null), v -> listener.onAdClosed(null));
        listener.onAdImpression(null);
    }
}
