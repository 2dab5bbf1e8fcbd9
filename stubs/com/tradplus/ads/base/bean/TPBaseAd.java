package com.tradplus.ads.base.bean;

/** Stand-in for the TradPlus SDK's loaded ad. */
public class TPBaseAd {
}
