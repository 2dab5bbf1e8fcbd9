/*
 * Runs the TradPlus plugin inside Cordova's own web view host on a Robolectric activity, with the
 * stub SDK, and checks what each page call gets back. start builds the host and collects every
 * plugin result as a "STATUS message" line instead of passing it to JavaScript. exec clears
 * earlier lines, sends one action through the PluginManager and returns the lines that action
 * caused. Because the tests run on the UI thread and the stub SDK answers at once, all results of
 * a call are there when exec returns.
 */
package cordova.plugins.ads.tradplus;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Loads the plugin into Cordova's own host, as a Cordova app does, and calls it as the page does. */
@RunWith(RobolectricTestRunner.class)
public class TradPlusCordovaTest {
    private final List<String> page = new ArrayList<>();
    private CordovaWebViewImpl web;
    private FrameLayout content;

    /**
     * Passing null leaves tradplus_app_id unset, for the missing app ID case.
     */
    private void start(String appId) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        CordovaPreferences preferences = new CordovaPreferences();
        if (appId != null) {
            preferences.set("tradplus_app_id", appId);
        }
        web = new CordovaWebViewImpl(new SystemWebViewEngine(activity, preferences)) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                // The status index is turned back into its name, giving lines such as OK
                // {"event":"load"}.
                page.add(PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
            }
        };
        // true creates the plugin at startup rather than at its first call.
        web.init(new CordovaInterfaceImpl(activity), Collections.singletonList(
                new PluginEntry("tradplus", "cordova.plugins.ads.tradplus.TradPlusCordova", true)), preferences);
        // Takes the place of the web view's parent: child 0 is the web view, and ad views are
        // added after it.
        content = new FrameLayout(activity);
        content.addView(web.getView());
    }

    /** What has reached the page since the last look, an answer a line. */
    private String answers() {
        String answers = String.join("\n", page);
        page.clear();
        return answers;
    }

    private String exec(String action, String... args) {
        // Drops what earlier calls left behind, such as init answers.
        answers();
        web.getPluginManager().exec("tradplus", action, "callback", new JSONArray(Arrays.asList(args)).toString());
        return answers();
    }

    private static String event(String name) {
        return "OK {\"event\":\"" + name + "\"}";
    }

    private static String error(int code, String message) {
        return "ERROR {\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    /** Taps the view and gives what reached the page. */
    private String tap(ViewGroup ad, int child, String word) {
        // Child 0 is the placeholder's "Ad" block and child 1 its button.
        TextView view = (TextView) ad.getChildAt(child);
        assertEquals(word, view.getText().toString());
        view.performClick();
        return answers();
    }

    @Test
    public void init() {
        start("app");
        // Answered at once, so the plugin had already reported init success during start.
        assertEquals("OK \"OK\"", exec("init"));
    }

    @Test
    public void video() {
        start("app");
        assertEquals(event("load"), exec("loadVideo", "v"));
        assertEquals(event("load"), exec("loadVideo", "v"));
        // One call gives show and then the rewarded close, as the stub plays the video out at
        // once.
        assertEquals(event("show") + "\nOK {\"event\":\"close\",\"reward\":true}", exec("showVideo", "v", "scene"));
        // The stub is no longer ready after a show, so a second show is refused.
        assertEquals(error(-5, "not ready"), exec("showVideo", "v", "scene"));
    }

    @Test
    public void interstitial() {
        start("app");
        assertEquals(event("load"), exec("loadInterstitial", "i"));
        assertEquals(event("show") + "\n" + event("close"), exec("showInterstitial", "i"));
        assertEquals(error(-5, "needs reload"), exec("showInterstitial", "i"));
    }

    @Test
    public void banner() {
        start("app");
        assertEquals(event("load"), exec("loadBanner", "b"));
        assertEquals(event("show"), exec("showBanner", "b"));
        ViewGroup banner = (ViewGroup) content.getChildAt(1);
        // Bottom, so the plugin's banner type is not 1.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(event("click"), tap(banner, 0, "Ad"));
        assertEquals(event("close"), tap(banner, 1, "Close"));
        // The close took the banner off, leaving only the web view.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void splash() {
        start("app");
        // A splash answers nothing until its view is tapped.
        assertEquals("", exec("showSplash", "s"));
        ViewGroup container = (ViewGroup) content.getChildAt(1);
        // -1 is MATCH_PARENT.
        assertEquals(-1, container.getLayoutParams().height);
        assertEquals(event("click"), tap(container, 0, "Ad"));
        assertEquals(event("close"), tap(container, 1, "Skip"));
        assertEquals(1, content.getChildCount());
        assertEquals(error(-2, "blank ad unit ID"), exec("showSplash", ""));
        // The failed splash left no container behind.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void nativeRefused() {
        start("app");
        assertEquals(error(-1, "native ads are not supported"), exec("loadNative", "n"));
    }

    @Test
    public void errorsConverted() {
        start("app");
        assertEquals(error(-2, "blank ad unit ID"), exec("loadVideo", " "));
        assertEquals(error(-5, "not loaded"), exec("showInterstitial", "i"));
        // No execute pattern matches this action, so Cordova gives its own invalid action answer.
        assertEquals("INVALID_ACTION \"Invalid action\"", exec("loadRewardedInterstitial", "i"));
        // Restarts without an app ID.
        start(null);
        assertEquals(error(0, "the SDK has no app ID"), exec("loadInterstitial", "i"));
    }
}
