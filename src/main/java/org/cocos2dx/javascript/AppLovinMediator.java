/*
 * Bridges AppLovin MAX interstitial and rewarded ads to the Cocos JavaScript layer. init registers
 * the "max" mediation provider and, once the SDK reports it is ready, creates and loads one ad of
 * each type. The two listener classes turn SDK events into JSON calls on
 * AdvertisingApplovinIntegration, and they reload an ad after it is hidden, fails to show or fails
 * to load, so a fresh ad stays cached. Every call to JavaScript passes through run, which sends
 * nothing until jsInit has been called and nothing after destroy.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaltario.BonVoyage.App;

public class AppLovinMediator {

    /**
     * Wait in milliseconds before retrying a failed load; postDelayed reads it as milliseconds, so
     * 10000 means ten seconds.
     */
    private static int RETRY_DELAY = 10000;
    /**
     * onUserRewarded sets this during a rewarded show, and onAdHidden reads it and then clears it,
     * so each show reports only its own reward.
     */
    private static boolean isRewarded = false;

    private static String INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String REWARDED_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private static String TAG = "cocos applovin";

    static MaxInterstitialAd interstitialAd;
    static MaxRewardedAd rewardedAd;

    /**
     * run checks this flag, so JavaScript callbacks raised before jsInit or after destroy are
     * dropped, not queued.
     */
    static boolean areJSCallbacksEnabled = false;

    /**
     * Both ads are created only inside the initialization callback, so until it fires both ad
     * fields are null and both check methods return false.
     */
    public static void init () {
        Activity activity = Cocos2dxHelper.getActivity();
        AppLovinSdk.getInstance(activity).setMediationProvider( "max" );
        // Create and load both ad types once the SDK is ready
        AppLovinSdk.initializeSdk( activity, configuration -> {
            createInterstitialAd( activity );
            createRewardedAd( activity );
        } );
    }

    public static void jsInit () {
        areJSCallbacksEnabled = true;
    }

    public static void destroy () {
        areJSCallbacksEnabled = false;
    }

    /**
     * The null check covers the time before SDK initialization has created the ad.
     */
    public static boolean checkInterstitial () {
        return interstitialAd != null && interstitialAd.isReady();
    }

    public static boolean checkRewarded () {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Replaces the static ad and attaches a new listener; the listener's retries and reloads
     * always act on whatever ad the field holds at that moment.
     */
    static void createInterstitialAd (final Activity activity) {
        interstitialAd = new MaxInterstitialAd( INTERSTITIAL_UNIT_ID, activity );
        interstitialAd.setListener( new InterstitialListener() );

        // Load the first ad
        interstitialAd.loadAd();
    }

    static void createRewardedAd (Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance( REWARDED_UNIT_ID, activity );
        rewardedAd.setListener( new RewardedListener() );

        // Load the first ad
        rewardedAd.loadAd();
    }

    /**
     * When no ad is ready, JavaScript gets an immediate failure result instead of waiting for a
     * callback that would never come.
     */
    public static void showInterstitial () {
        if ( checkInterstitial() ) {
            interstitialAd.showAd();
        }
        else {
            showInterstitialResult( false, "Ad is not ready" );
        }
    }

    /**
     * Builds a payload such as {"result":false,"error":"Ad is not ready"}; a null error leaves out
     * the key, and a JSONException is logged but whatever the object already holds is still sent.
     */
    private static void showInterstitialResult (boolean result, String error) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
            if ( error != null ) {
                object.put("error", error);
            }
        }
        catch (JSONException e) {
            App.logException( e );
        }

        run("AdvertisingApplovinIntegration.javaShowInterstitialCallback(%s);", object.toString());
    }

    public static void showRewarded () {
        if ( checkRewarded() ) {
            rewardedAd.showAd();
        }
        else {
            showRewardedResult( false, "Ad is not ready" );
        }
    }

    private static void showRewardedResult (boolean result, String error) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
            if ( error != null ) {
                object.put("error", error);
            }
        }
        catch (JSONException e) {
            App.logException( e );
        }

        run("AdvertisingApplovinIntegration.javaShowRewardedCallback(%s);", object.toString());
    }

    /**
     * Reports the outcome of each load attempt, and type tells the script which ad it concerns,
     * e.g. {"result":true,"type":"rewarded"}.
     */
    private static void adAvailableResult (String type, boolean result, String error) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
            object.put("type", type);
            if ( error != null ) {
                object.put("error", error);
            }
        }
        catch (JSONException e) {
            App.logException( e );
        }

        run("AdvertisingApplovinIntegration.javaCheckCallback(%s);", object.toString());
    }

    /**
     * The JSON text is inserted as a literal object argument, e.g.
     * javaCheckCallback({"result":true,"type":"rewarded"}); evaluation is posted to the GL thread
     * where the script engine runs.
     */
    private static void run (String format, Object ... args) {
        if ( !areJSCallbacksEnabled ) {
            return;
        }

        // Evaluate the formatted JS call on the GL thread
        Cocos2dxHelper.runOnGLThread( () -> Cocos2dxJavascriptJavaBridge.evalString( String.format(format, args) ) );
    }

    /**
     * Turns interstitial load events into availability reports and show events into show results.
     */
    static class InterstitialListener implements MaxAdListener {

        @Override
        public void onAdLoaded (MaxAd ad) {
            adAvailableResult( "interstitial", true, null );
        }

        @Override
        public void onAdLoadFailed (String adUnitId, int errorCode) {
            // The failure is reported to the script, and then a reload is scheduled on a Handler
            // bound to the calling thread's looper; it repeats every RETRY_DELAY until a load
            // succeeds.
            Log.d( TAG, "Interstitial.onAdLoadFailed: " + errorCode );
            adAvailableResult( "interstitial", false, "error code " + errorCode );

            // Wait some time and try again
            new Handler().postDelayed( () -> interstitialAd.loadAd(), RETRY_DELAY );
        }

        @Override
        public void onAdClicked (MaxAd ad) {
            // The format has no specifiers, so the string is evaluated exactly as written.
            run("AdvertisingApplovinIntegration.javaClickCallback(\"interstitial\")");
        }

        @Override
        public void onAdDisplayed (MaxAd ad) {}

        @Override
        public void onAdDisplayFailed (MaxAd ad, int errorCode) {
            showInterstitialResult( false, "error code " + errorCode );

            // Interstitial ad failed to display. Load the next ad
            interstitialAd.loadAd();
        }

        @Override
        public void onAdHidden (MaxAd ad) {
            // Closing an interstitial always counts as a successful show.
            showInterstitialResult( true, null );

            // Interstitial ad is hidden. Pre-load the next ad
            interstitialAd.loadAd();
        }
    }

    /**
     * Same flow as the interstitial listener, except that the show result depends on whether the
     * reward callback fired before the ad closed.
     */
    static class RewardedListener implements MaxRewardedAdListener {

        @Override
        public void onAdLoaded (MaxAd maxAd) {
            adAvailableResult( "rewarded", true, null );
        }

        @Override
        public void onAdLoadFailed (String adUnitId, int errorCode) {
            Log.d( TAG, "Rewarded.onAdLoadFailed: " + errorCode );
            adAvailableResult( "rewarded", false, "error code " + errorCode );

            // Wait some time and try again
            new Handler().postDelayed( () -> rewardedAd.loadAd(), RETRY_DELAY );
        }

        @Override
        public void onAdDisplayFailed (MaxAd ad, int errorCode) {
            showRewardedResult( false, "error code " + errorCode );

            // Rewarded ad failed to display. Load the next ad
            rewardedAd.loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad){}

        @Override
        public void onAdHidden (MaxAd ad) {
            // If the user closes the ad before onUserRewarded fires, the result sent is false.
            showRewardedResult( isRewarded, null );
            isRewarded = false;

            // Rewarded ad is hidden. Pre-load the next ad
            rewardedAd.loadAd();
        }

        @Override
        public void onAdClicked (MaxAd ad) {
            run("AdvertisingApplovinIntegration.javaClickCallback(\"rewarded\")");
        }

        @Override
        public void onUserRewarded (MaxAd ad, MaxReward reward){
            // Only the fact of a reward is kept; the reward amount and type are ignored.
            isRewarded = true;
        }

        @Override
        public void onRewardedVideoStarted (MaxAd ad){}

        @Override
        public void onRewardedVideoCompleted (MaxAd ad){}
    }
}
