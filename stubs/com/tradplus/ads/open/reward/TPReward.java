package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

/** Stand-in for the TradPlus SDK's rewarded video: it loads as the interstitial does, and a show plays out to the reward. */
public class TPReward extends TPInterstitial {
    public TPReward(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /** The stand-in loads no layers, so this listener is never called. */
    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
    }

    @Override
    public void showAd(Activity activity, String sceneId) {
        RewardAdListener listener = (RewardAdListener) this.listener;
        ready = false;
        listener.onAdImpression(null);
        listener.onAdVideoStart(null);
        listener.onAdVideoEnd(null);
        listener.onAdReward(null);
        listener.onAdClosed(null);
    }
}
