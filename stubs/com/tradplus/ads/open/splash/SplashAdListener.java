package com.tradplus.ads.open.splash;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

/** Stand-in for the TradPlus SDK's splash listener. */
public interface SplashAdListener {
    void onAdLoaded(TPAdInfo info, TPBaseAd ad);

    void onAdLoadFailed(TPAdError error);

    void onAdShowFailed(TPAdInfo info, TPAdError error);

    void onAdClosed(TPAdInfo info);

    void onAdClicked(TPAdInfo info);
}
