/*
 * Connects the TradPlus ad SDK to the plugin's shared ad base by supplying rewarded video, splash,
 * banner and interstitial implementations; createNative returns null, so there is no native ad.
 * Each inner class wraps one SDK ad object and passes the SDK listener events on to mCallback. It
 * converts SDK error codes through one static table shared by all the classes. pluginInitialize
 * reads the app id, starts the SDK and signals OnInitSuccess, and the base class then builds ad
 * instances through the create factories. SDK error code 8 is not reported as a load failure by
 * the rewarded and splash wrappers.
 */
package cordova.plugins.ads.tradplus;

import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import cordova.plugins.ads.ADPluginBase;

import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TradPlusCordova extends ADPluginBase {
    private static final String TAG = "TradPlusCordova";

    // TradPlus error code -> plugin error code; unmapped codes become -3
    private static final Map<Integer, Integer> ERROR_CODE_MAP;
    /**
     * SDK code given special handling: the rewarded wrapper reports it as a load success, and the
     * splash wrapper only logs it.
     */
    private static final int TRAD_ERROR_CODE_NO_NEED_TO_LOAD_AGAIN = 8;

    static {
        // Only two SDK codes are mapped: 1 becomes 0 and 4 becomes -2. Every other code falls
        // through to -3 in convertErrorCode. The table is wrapped as unmodifiable so that later
        // code cannot change it.
        Map<Integer, Integer> map = new ArrayMap<>();
        map.put(1, 0);
        map.put(4, -2);
        ERROR_CODE_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * The SDK calls this object directly as the reward listener. hasReward records whether
     * onAdReward fired during the current showing, so that onAdClosed can report it.
     */
    private static class TradRewardedVideo extends RewardedVideoADBase implements RewardAdListener {
        private boolean hasReward = false;

        @Override
        protected void Load() {
            // The SDK object and its listeners are created only on the first Load. Later loads
            // reuse the same TPReward.
            if (mReward == null) {
                mReward = new TPReward(cordova.getActivity(), mPlacementID);
                mReward.setAdListener(this);

                // The per-layer listener only writes load progress to the log and changes no
                // state.
                mReward.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                    @Override
                    public void onAdStartLoad(String s) {
                        Log.d(TAG, s);
                    }

                    @Override
                    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                        Log.d(TAG, tpAdError.getErrorMsg());
                    }

                    @Override
                    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                        Log.d(TAG, tpAdInfo.adNetworkId);
                    }

                    @Override
                    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                        Log.d(TAG, tpAdInfo.adNetworkId);
                    }

                    @Override
                    public void onAdAllLoaded(boolean b) {

                    }

                    @Override
                    public void onAdIsLoading(String s) {

                    }

                    @Override
                    public void onBiddingStart(TPAdInfo tpAdInfo) {

                    }

                    @Override
                    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                    }
                });
            }

            // When a cached ad is already ready, success is reported at once and no new load
            // starts. Otherwise the result arrives later through onAdLoaded or onAdFailed.
            if (mReward.isReady()) {
                mCallback.onLoadSuccess();
            } else {
                mReward.loadAd();
            }
        }

        @Override
        protected void Show() {
            // Show depends on Load having run first, because mReward is only created there.
            if (mReward.isReady()) {
                mReward.showAd(cordova.getActivity(), mUIName);
            } else {
                // When no ad is ready, Show reports a show failure with code -5 and does not start
                // a load itself.
                mCallback.onShowFailed(-5, "not ready");
            }
        }

        @Override
        protected void Dispose() {
            // Clearing the flag here means the next showing starts as unrewarded until onAdReward
            // fires again.
            hasReward = false;
        }

        private TPReward mReward = null;

        TradRewardedVideo() {
            setInstanceType(2);
        }

        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            mCallback.onLoadSuccess();
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            mCallback.onClick();
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            mCallback.onShow();
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            // Code 8 is turned into a load success instead of passing through convertErrorCode,
            // where it would become -3.
            if (tpAdError.getErrorCode() == TRAD_ERROR_CODE_NO_NEED_TO_LOAD_AGAIN) {
                mCallback.onLoadSuccess();
            } else {
                mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
            }
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            // Reports true only if onAdReward fired after the last Dispose.
            mCallback.onClose(hasReward);
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {
            hasReward = true;
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }
    }

    private static class TradSplash extends SplashADBase {

        @Override
        protected void Show(final ViewGroup container) {
            // The splash object is created once. The listener is replaced on every Show so that
            // its callbacks use the current container.
            if (mAD == null) {
                mAD = new TPSplash(cordova.getActivity(), mPlacementID);
            }

            mAD.setAdListener(new SplashAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    // Loading and showing form one step: a completed load shows the ad in the
                    // container straight away.
                    mAD.showAd(container);
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    // Code 8 sends no callback to mCallback at all and is only logged.
                    if (tpAdError.getErrorCode() == TRAD_ERROR_CODE_NO_NEED_TO_LOAD_AGAIN) {
                        Log.d(TAG, "onAdLoadFailed: no need to load again");
                    } else {
                        mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                    }
                }

                @Override
                public void onAdShowFailed(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    // The container is emptied before onClose, so the splash view is not left on
                    // screen.
                    container.removeAllViews();
                    mCallback.onClose();
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    mCallback.onClick();
                }
            });

            // An ad that is already ready, for example one preloaded by Dispose, is shown at once.
            // Otherwise the showing happens later in onAdLoaded.
            if (mAD.isReady()) {
                mAD.showAd(container);
            } else {
                mAD.loadAd(null);
            }
        }

        @Override
        protected void Dispose() {
            // The listener is detached first, so the preload scheduled below does not show
            // anything or fire callbacks. After 1000 ms the next splash is loaded for a later
            // Show.
            mAD.setAdListener(null);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer inside its own task lets the Timer thread end after
                    // this single run.
                    timer.cancel();
                    mAD.loadAd(null);
                }
            }, 1000);
        }

        TPSplash mAD;
    }

    /**
     * Each Load destroys the previous banner and builds a new TPBanner. Every listener method
     * calls the default super implementation before forwarding the event.
     */
    private static class TradBanner extends BannerADBase {

        @Override
        protected void Load() {
            if (mBanner != null) {
                // The old banner is released before its reference is overwritten.
                mBanner.onDestroy();
            }
            mBanner = new TPBanner(cordova.getActivity());
            mBanner.setAdListener(new BannerAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    super.onAdLoaded(tpAdInfo);
                    mCallback.onLoadSuccess();
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    super.onAdClicked(tpAdInfo);
                    mCallback.onClick();
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    super.onAdImpression(tpAdInfo);
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    super.onAdShowFailed(tpAdError, tpAdInfo);
                    mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    super.onAdLoadFailed(tpAdError);
                    mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    super.onAdClosed(tpAdInfo);
                    mCallback.onClose();
                }

                @Override
                public void onBannerRefreshed() {
                    super.onBannerRefreshed();
                }

            });
            // The placement id is given to loadAd, not to the constructor as it is for the other
            // ad types.
            mBanner.loadAd(mPlacementID);
        }

        @Override
        protected void Show() {
            // Show depends on Load having created mBanner.
            mBanner.showAd();
        }

        @Override
        protected View getBannerView() {
            // The TPBanner itself serves as the view that the base class places.
            return mBanner;
        }

        @Override
        protected void Dispose() {

        }

        @Override
        protected boolean hasOnShowEvent() {
            // Returning false matches onAdImpression, which only calls super and never calls
            // mCallback.onShow.
            return false;
        }

        private TPBanner mBanner;
    }

    /**
     * Each Load creates a new TPInterstitial with a new listener and replaces the previous object
     * without releasing it.
     */
    private static class TradInterstitial extends InterstitialADBase {

        @Override
        protected void Load() {
            mAD = new TPInterstitial(cordova.getActivity(), mPlacementID);
            mAD.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    mCallback.onLoadSuccess();
                }

                @Override
                public void onAdFailed(TPAdError tpAdError) {
                    mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    mCallback.onShow();
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    mCallback.onClick();
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    mCallback.onClose();
                }

                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {

                }

            });
            mAD.loadAd();

        }

        @Override
        protected void Show() {
            // Show depends on Load having created mAD.
            if (mAD.isReady()) {
                mAD.showAd(cordova.getActivity(), "");
            } else {
                // When the ad is not ready, Show reports -5 and does not reload; the caller has to
                // call Load again.
                mCallback.onShowFailed(-5, "needs reload");
            }
        }

        @Override
        protected void Dispose() {

        }

        TPInterstitial mAD;
    }

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        // The app id comes from the Cordova preference tradplus_app_id. If it is absent, null is
        // passed straight to initSdk.
        String appID = webView.getPreferences().getString("tradplus_app_id", null);
        TradPlusSdk.initSdk(cordova.getContext(), appID);
        // Success is signalled as soon as initSdk returns, without waiting for any SDK callback.
        OnInitSuccess();
    }

    @Override
    protected String getPluginName() {
        return "tradplus";
    }

    @Override
    protected RewardedVideoADBase createVideo() {
        return new TradRewardedVideo();
    }

    @Override
    protected BannerADBase createBanner() {
        return new TradBanner();
    }

    @Override
    protected int getBannerADType() {
        return 2;
    }

    @Override
    protected InterstitialADBase createInterstitial() {
        return new TradInterstitial();
    }

    @Override
    protected SplashADBase createSplash() {
        return new TradSplash();
    }

    @Override
    protected NativeADBase createNative() {
        // This plugin has no native ad implementation.
        return null;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    /**
     * Looks up the SDK code in ERROR_CODE_MAP and uses -3 when there is no entry. For example,
     * code 4 gives -2, code 1 gives 0, and code 8 gives -3.
     */
    private static int convertErrorCode(TPAdError tpAdError) {
        Integer code = ERROR_CODE_MAP.get(tpAdError.getErrorCode());
        if (code == null) {
            code = -3;
        }
        return code;
    }
}
