package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaltario.BonVoyage.App;

public class IronsourceMediator
{
	private static final String TAG = "cocos ironsource";
	private static final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Set to false when a rewarded video opens and to true on the reward callback. It is read on
     * close, so the close reports whether a reward arrived during that showing.
     */
    protected static boolean IsRewarded = false;

	/**
	 * Stays false until jsInit. Calling init alone registers the listeners, but every JS callback
	 * is then dropped. destroy turns callbacks off again.
	 */
	private static boolean areJSCallbacksEnabled = false;

	/**
	 * Backoff for interstitial load retries. The delay is raised before each retry is scheduled,
	 * so the waits run 20 s, 30 s, 40 s, 50 s, 60 s and then stay at 60 s. A closed interstitial
	 * resets it to 10 s.
	 */
	private static final int RETRY_DELAY = 10 * 1000;	// 10 sec
	private static final int RETRY_DELAY_MAX = 60 * 1000;	// 60 sec
	private static int currentRetryDelay = RETRY_DELAY;

    public static void destroy()
	{
		areJSCallbacksEnabled = false;
	}

	public static void jsInit()
	{
		areJSCallbacksEnabled = true;
		init();
	}

    public static void init()
    {
		Activity activity = Cocos2dxHelper.getActivity();

        /// ad Listeners
        IronSource.setRewardedVideoListener(new RewardedListener());
        IronSource.setInterstitialListener(new InterstitialAdListener());
        IronSource.addImpressionDataListener(new ImpressionListener());
		
		IronSource.init(activity, APP_KEY);
	}

    public static void loadInterstitial() {
        Log.d(TAG, "load interstitial");
		IronSource.loadInterstitial();
    }

    public static boolean checkInterstitial() {
		return IronSource.isInterstitialReady();
    }

	public static void showInterstitial()
	{
		boolean ready = checkInterstitial();
		if (ready) {
			try {
				IronSource.showInterstitial();
			} catch (Exception e) {
				App.logException(e);
				showInterstitialResult(false, "Exception " + e.getMessage());
			}
		} else {
			// A show request always gets an answer: when nothing is ready, JS receives result
			// false at once.
			showInterstitialResult(false, "Ad is not ready");
		}
	}

    public static boolean checkRewarded() {
		return IronSource.isRewardedVideoAvailable();
    }

 	public static void showRewarded() 
	{
		if (checkRewarded()) {
			try {
				IronSource.showRewardedVideo();
			} catch (Exception e) {
				App.logException(e);
				showRewardedResult(false, "Exception" + e.getMessage());
			}
        } else {
            showRewardedResult(false, "Ad is not ready");
        }
	}

	/// calling hub js results ///
	private static void adAvailableResult(String type, boolean result, String error) {
		Log.d(TAG, "adAvailableResult[" + type + "] " + result + ": " + error);
        JSONObject callback = new JSONObject();
        try{
			callback.put("result", result);
			callback.put("type", type);
			if (error != null) {
				callback.put("error", error);
			}
        } catch(JSONException e) {
			App.logException(e);
        }

        // The JSON text is placed directly into the script as an object literal. For example, it
        // becomes javaCheckCallback({"result":true,"type":"rewarded"}).
        run("AdvertisingIronsourceIntegration.javaCheckCallback(%s);", callback.toString());
	}
	

    private static void showInterstitialResult(boolean result, String error) {
        JSONObject callback = new JSONObject();
        try{
			callback.put("result", result);
			if (error != null) {
				callback.put("error", error);
			}
        } catch(JSONException e) {
			App.logException(e);
        }
		
		run("AdvertisingIronsourceIntegration.javaShowInterstitialCallback(%s);", callback.toString());
	}
	private static void showRewardedResult(boolean result, String error) {
        JSONObject callback = new JSONObject();
        try{
			callback.put("result", result);
			if (error != null) {
				callback.put("error", error);
			}
        } catch(JSONException e) {
			App.logException(e);
        }
		
		run("AdvertisingIronsourceIntegration.javaShowRewardedCallback(%s);", callback.toString());
	}

    private static void run(String format, Object... args) {
		if (!areJSCallbacksEnabled)
		{
			return;
		}
		
		Cocos2dxHelper.runOnGLThread(() -> {
			// The flag is checked again on the GL thread, because destroy may run between queuing
			// the task and executing it.
			if (!areJSCallbacksEnabled)
			{
				return;
			}
			// The arguments are formatted only when the task runs, on the GL thread.
			Cocos2dxJavascriptJavaBridge.evalString(String.format(format, args));
		});
	}
	
	/// callbacks ///
	private static class InterstitialAdListener implements InterstitialListener {
		/**
		 * A Timer runs its tasks on its own background thread, so retried loadInterstitial calls
		 * do not come from the UI or GL thread.
		 */
		private Timer retryTimer = new Timer();

		/**
		 * Invoked when the interstitial ad was loaded succesfully.
		 */
		@Override
		public void onInterstitialAdReady() {
			adAvailableResult("interstitial", true, null);
		}
		/**
		 * invoked when the interstitial ad failed to load.
		 * @param error - An object which represents the reason of 
		 *                InterstitialAd's failure to load.
		 */
		@Override
		public void onInterstitialAdLoadFailed(IronSourceError error) {
			adAvailableResult("interstitial", false, error.getErrorMessage());
			
			// The cap check comes before the increment, so the delay never goes past
			// RETRY_DELAY_MAX.
			if (currentRetryDelay < RETRY_DELAY_MAX) 
			{
				currentRetryDelay += RETRY_DELAY;
			}

			retryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadInterstitial();
				}
			}, currentRetryDelay);			
        }
		/**
		 * Invoked when the Interstitial Ad Unit has opened. 
		 * This is the impression indication.
		 */
		@Override
		public void onInterstitialAdOpened() {
			
        }
		/**
		 * Invoked when the Interstitial ad closed.
		 */
		@Override
		public void onInterstitialAdClosed() {
			showInterstitialResult(true, null);
			
			// A completed show resets the backoff and starts loading the next interstitial
			// straight away.
			currentRetryDelay = RETRY_DELAY;
			IronSource.loadInterstitial();
        }
		/**
		 * Invoked when the ad failed to show
		 * @param error - An object which represents the reason of 
		 *                InterstitialAd's failure to show.
		 */
		@Override
		public void onInterstitialAdShowFailed(IronSourceError error) {
            showInterstitialResult(false, error.getErrorMessage());
        }
		/**
		 * Invoked when end user clicked on the interstitial ad
		 */
		@Override
		public void onInterstitialAdClicked() {
			
        }
		/**
		 * Invoked right before the Interstitial screen is about to open. 
		 * NOTE - This event is available only for some of the networks. 
		 * You should NOT treat this event as an interstitial impression, 
		 * but rather use onInterstitialAdOpened() 
		 */
		@Override
		public void onInterstitialAdShowSucceeded() {
        }
    }

    private static class RewardedListener implements RewardedVideoListener {
		/**
		 * Invoked when the RewardedVideo ad view has opened.
		 * Your Activity will lose focus. Please avoid performing heavy 
		 * tasks till the video ad will be closed.
		 */
		@Override
		public void onRewardedVideoAdOpened() {
            IsRewarded = false;
        }
		/**
		 * Invoked when the RewardedVideo ad view is about to be closed.
		 * Your activity will now regain its focus.
		 */
		@Override
		public void onRewardedVideoAdClosed() {
			// If the ad closes before any reward callback, JS receives false.
			showRewardedResult(IsRewarded, null);
        }
		/**
		 * Invoked when there is a change in the ad availability status.
		 * 
		 * @param available - value will change to true when rewarded videos are available. 
		 * You can then show the video by calling showRewardedVideo().
		 * Value will change to false when no videos are available.
		 */
		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available) {
			adAvailableResult("rewarded", available, null);
        }
		/**
		 * Invoked when the video ad starts  playing. 
		 */
		@Override
		public void onRewardedVideoAdStarted() {
			
        }
		/**
		 * Invoked when the video ad finishes  playing. 
		 */
		@Override
		public void onRewardedVideoAdEnded() {
			
        }
		/**
		 * Invoked when the user completed the video and should be rewarded. 
		 * If using server-to-server callbacks you may ignore this events and wait 
		 * for the callback from the  ironSource server.
		 * 
		 * @param placement - the Placement the user completed a video from. 
		 */
		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
            IsRewarded = true;
        }
		/**
		 * Invoked when RewardedVideo ad fails to show 
		 * @param error - A IronSourceError Object which represents the reason of showFailed
		 */
		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error) {
			showRewardedResult(false, error.getErrorMessage());
        }
		/**
		 * Invoked when the end user clicked on the RewardedVideo ad
		 */
		@Override
		public void onRewardedVideoAdClicked(Placement placement) {
			
        }
    }

	private static class ImpressionListener implements ImpressionDataListener {
		@Override
		public void onImpressionSuccess(ImpressionData impressionData) {
			if (impressionData != null) {
				// ImpressionData fields map to parameters as follows: network to ad_source, ad
				// unit to ad_unit_name, instance name to ad_format. Null impressions are skipped.
				Firebase.logImpression("ironSource", impressionData.getAdNetwork(), impressionData.getAdUnit(), impressionData.getInstanceName(), impressionData.getRevenue());
			}
		}
	}
}
