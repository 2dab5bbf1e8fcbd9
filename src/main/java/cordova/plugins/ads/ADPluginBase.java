/*
 * Turns the page's cordova.exec calls into calls on ad objects that a subclass creates. execute
 * answers init and loadNative itself and posts the load and show actions to the UI thread. There,
 * run finds or creates the ad under its kind and placement ID, hands it the call's CallbackContext
 * and calls Load or Show. Each ad reports back through its Callback, which sends JSON to that
 * latest context, keeping it open after show and click and ending it on load, failure or close.
 * Banner and splash views sit over the web view until a failure or close removes them.
 */
package cordova.plugins.ads;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shared base of the ad plugins: answers the page's cordova.exec calls with the ad objects that the subclass makes. */
public abstract class ADPluginBase extends CordovaPlugin {

    /** What every ad object has: set by the plugin when it makes the object. */
    public abstract static class ADBase {
        /**
         * Set by run just after the create call, so both this and mPlacementID are still null
         * while a subclass constructor runs.
         */
        protected CordovaInterface cordova;
        protected String mPlacementID;
        protected final Callback mCallback = new Callback();
        /**
         * Replaced by run before each Load or Show, so every event goes to the page call made last
         * on this object.
         */
        private CallbackContext callbackContext;
        /**
         * The view that putOnScreen added for this ad, which leaveScreen takes away again.
         */
        private View onScreen;

        /**
         * Called by Callback.close after the close result has gone out; the object stays in the
         * plugin's map.
         */
        protected abstract void Dispose();

        private void leaveScreen() {
            // Does nothing when no view was shown or it is already detached, so a close after a
            // failure, or a first show, removes nothing twice.
            if (onScreen != null && onScreen.getParent() != null) {
                ((ViewGroup) onScreen.getParent()).removeView(onScreen);
            }
        }

        /** What the ad reports; it reaches the page through the latest call on this object. */
        public class Callback {
            /**
             * keepCallback false: the load call gets this one answer and is finished.
             */
            public void onLoadSuccess() {
                send(PluginResult.Status.OK, false, "event", "load");
            }

            /**
             * The callback stays open so click and close events can follow on the same show call.
             */
            public void onShow() {
                send(PluginResult.Status.OK, true, "event", "show");
            }

            public void onClick() {
                send(PluginResult.Status.OK, true, "event", "click");
            }

            public void onClose() {
                close("event", "close");
            }

            /**
             * Gives {"event":"close","reward":true} when the reward was earned.
             */
            public void onClose(boolean reward) {
                close("event", "close", "reward", reward);
            }

            public void onLoadFailed(int code, String message) {
                fail(code, message);
            }

            public void onShowFailed(int code, String message) {
                fail(code, message);
            }

            /**
             * Takes the ad's view off the screen, then ends the call with, for example,
             * {"code":-2,"message":"blank ad unit ID"}.
             */
            private void fail(int code, String message) {
                leaveScreen();
                send(PluginResult.Status.ERROR, false, "code", code, "message", message);
            }

            /**
             * The close result is sent before Dispose, so the page hears of the close whatever
             * Dispose tears down.
             */
            private void close(Object... message) {
                leaveScreen();
                send(PluginResult.Status.OK, false, message);
                Dispose();
            }

            private void send(PluginResult.Status status, boolean keepCallback, Object... message) {
                PluginResult result = new PluginResult(status, json(message));
                result.setKeepCallback(keepCallback);
                callbackContext.sendPluginResult(result);
            }
        }
    }

    public abstract static class LoadableADBase extends ADBase {
        protected abstract void Load();

        protected abstract void Show();
    }

    public abstract static class RewardedVideoADBase extends LoadableADBase {
        /**
         * Set from the showVideo call's second argument just before Show; empty when none was
         * given.
         */
        protected String mUIName;
        /**
         * Read by run: a stored video is kept on a new load only when this is 2.
         */
        private int instanceType;

        protected void setInstanceType(int instanceType) {
            this.instanceType = instanceType;
        }
    }

    public abstract static class InterstitialADBase extends LoadableADBase {
    }

    public abstract static class BannerADBase extends LoadableADBase {
        protected abstract View getBannerView();

        /**
         * Returning false makes run send the show event itself after placing the banner.
         */
        protected boolean hasOnShowEvent() {
            return true;
        }
    }

    public abstract static class SplashADBase extends ADBase {
        /**
         * Gets a full-screen container already on screen; showSplash makes the ad and shows it in
         * one call, with no Load step.
         */
        protected abstract void Show(ViewGroup container);
    }

    public abstract static class NativeADBase {
    }

    private final Map<String, ADBase> ads = new HashMap<>();
    private final List<CallbackContext> initCallbacks = new ArrayList<>();
    private boolean initialized;

    protected abstract String getPluginName();

    protected abstract RewardedVideoADBase createVideo();

    protected abstract InterstitialADBase createInterstitial();

    protected abstract BannerADBase createBanner();

    /** 1 puts the banner at the top of the screen, 2 at the bottom. */
    protected abstract int getBannerADType();

    protected abstract SplashADBase createSplash();

    protected abstract NativeADBase createNative();

    /**
     * For the subclass to call when the SDK is ready: answers each waiting init, after which
     * execute answers init at once.
     */
    protected void OnInitSuccess() {
        initialized = true;
        for (CallbackContext callback : initCallbacks) {
            callback.success();
        }
        initCallbacks.clear();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Log.d(getPluginName(), action + " " + args);
        switch (action) {
            case "init":
                if (initialized) {
                    callbackContext.success();
                } else {
                    initCallbacks.add(callbackContext);
                }
                return true;
            case "loadNative":
                // createNative is called on every loadNative; when it gives an object, this branch
                // sends nothing.
                if (createNative() == null) {
                    callbackContext.error(json("code", -1, "message", "native ads are not supported"));
                }
                return true;
            default:
                // Accepts seven actions: load or show of Video, Interstitial and Banner, plus
                // showSplash; for any other, false lets Cordova answer with an invalid action
                // error.
                if (!action.matches("(load|show)(Video|Interstitial|Banner)|showSplash")) {
                    return false;
                }
                // Views may only be changed on the UI thread, so run is posted there and its
                // answers arrive later through callbackContext.
                cordova.getActivity().runOnUiThread(() -> run(action, args, callbackContext));
                return true;
        }
    }

    private void run(String action, JSONArray args, CallbackContext callbackContext) {
        // "load" and "show" are both four letters, so "showBanner" gives "Banner".
        String kind = action.substring(4);
        // optString gives "" when no argument was passed, so the key is then "Video/" or the like.
        String key = kind + "/" + args.optString(0);
        ADBase ad = ads.get(key);
        if (action.startsWith("load") || kind.equals("Splash")) {
            // && binds before ||: a new ad is made when none is stored, or when a stored video's
            // instanceType is not 2, so a repeated loadVideo replaces such a video without calling
            // its Dispose.
            if (ad == null || ad instanceof RewardedVideoADBase && ((RewardedVideoADBase) ad).instanceType != 2) {
                ad = kind.equals("Video") ? createVideo() : kind.equals("Interstitial") ? createInterstitial()
                        : kind.equals("Banner") ? createBanner() : createSplash();
                ad.cordova = cordova;
                ad.mPlacementID = args.optString(0);
                ads.put(key, ad);
            }
        } else if (ad == null) {
            // A show with no earlier load makes no object and answers -5 "not loaded".
            callbackContext.error(json("code", -5, "message", "not loaded"));
            return;
        }
        // Set before Load or Show so the events they raise reach this call.
        ad.callbackContext = callbackContext;
        switch (action) {
            case "showSplash":
                // The container goes on screen before Show, so the splash draws into a full-height
                // view already over the web view.
                FrameLayout container = new FrameLayout(cordova.getActivity());
                putOnScreen(ad, container, MATCH_PARENT, Gravity.NO_GRAVITY);
                ((SplashADBase) ad).Show(container);
                break;
            case "showBanner":
                BannerADBase banner = (BannerADBase) ad;
                banner.Show();
                // Full width with wrapped height; any type other than 1 puts the banner at the
                // bottom.
                putOnScreen(ad, banner.getBannerView(), WRAP_CONTENT, getBannerADType() == 1 ? Gravity.TOP : Gravity.BOTTOM);
                if (!banner.hasOnShowEvent()) {
                    // Gives the page the show event this banner does not raise, so every banner
                    // show answers with one.
                    banner.mCallback.onShow();
                }
                break;
            case "showVideo":
                ((RewardedVideoADBase) ad).mUIName = args.optString(1);
                // fall through
            case "showInterstitial":
                ((LoadableADBase) ad).Show();
                break;
            default:
                ((LoadableADBase) ad).Load();
        }
    }

    /** Puts the view over the web view, full width, in the web view's parent. */
    private void putOnScreen(ADBase ad, View view, int height, int gravity) {
        // Removes this ad's earlier view, so showing again does not stack a second copy.
        ad.leaveScreen();
        ad.onScreen = view;
        ((ViewGroup) webView.getView().getParent()).addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, height, gravity));
    }

    /** A JSON object of these names and values, in their order. */
    private static JSONObject json(Object... namesAndValues) {
        // Names sit at even positions as Strings, each followed by its value; json("code", -5,
        // "message", "not loaded") gives {"code":-5,"message":"not loaded"}, and an odd count ends
        // in ArrayIndexOutOfBoundsException.
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException, such as for a NaN number, becomes an unchecked exception, so
            // callers need no try.
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
