package com.tradplus.ads.base.bean;

/** Stand-in for the TradPlus SDK's ad info; the stand-in has no ad networks to name. */
public class TPAdInfo {
    public String adNetworkId;
}
