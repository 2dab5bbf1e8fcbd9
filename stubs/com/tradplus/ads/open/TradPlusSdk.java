package com.tradplus.ads.open;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;

/**
 * Stand-in for the TradPlus SDK, an ad service that is not rebuilt here: it keeps the app ID, its
 * ads load at once without a network, and what they show is a placeholder.
 */
public class TradPlusSdk {
    private static String appId;

    public static void initSdk(Context context, String appId) {
        TradPlusSdk.appId = appId;
    }

    /** Why a load of this ad unit fails: code 1 without an app ID, code 4 for a blank unit ID; else null. */
    public static TPAdError loadError(String adUnitId) {
        if (appId == null || appId.trim().isEmpty()) {
            return new TPAdError(1, "the SDK has no app ID");
        }
        return adUnitId == null || adUnitId.trim().isEmpty() ? new TPAdError(4, "blank ad unit ID") : null;
    }

    /** Fills the container with a placeholder ad: a solid block saying "Ad" and a button on its top right. */
    public static void showPlaceholder(ViewGroup container, String button, View.OnClickListener onAd,
                                       View.OnClickListener onButton) {
        TextView ad = new TextView(container.getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(21, 101, 192));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(onAd);
        container.addView(ad, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        Button close = new Button(container.getContext());
        close.setText(button);
        close.setOnClickListener(onButton);
        container.addView(close, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
