package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/** Stand-in for the TradPlus SDK's listener to each layer of a load; the stand-in has no layers. */
public interface LoadAdEveryLayerListener {
    void onAdStartLoad(String adUnitId);

    void oneLayerLoadFailed(TPAdError error, TPAdInfo info);

    void oneLayerLoadStart(TPAdInfo info);

    void oneLayerLoaded(TPAdInfo info);

    void onAdAllLoaded(boolean success);

    void onAdIsLoading(String adUnitId);

    void onBiddingStart(TPAdInfo info);

    void onBiddingEnd(TPAdInfo info, TPAdError error);
}
