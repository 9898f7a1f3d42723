// Stand-in for the ironSource SDK's static API (not the real SDK): loads and shows succeed on the main looper; test hooks can force failures.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSource {
    /** Test hooks: interstitial loads fail while failInterstitialLoads is set; the next rewarded show gives no reward. */
    public static boolean failInterstitialLoads;
    public static boolean skipNextReward;

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static boolean interstitialReady;
    private static boolean rewardedAvailable;

    public static void reset() {
        failInterstitialLoads = skipNextReward = interstitialReady = rewardedAvailable = false;
        interstitialListener = null;
        rewardedListener = null;
        impressionListeners.clear();
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    /**
     * The activity and app key are ignored here; the ironSource SDK needs the key to start, while
     * this stub only queues a rewarded load.
     */
    public static void init(Activity activity, String appKey) {
        loadRewardedVideo();
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = !failInterstitialLoads;
            InterstitialListener l = interstitialListener;
            if (l == null) {
                return;
            }
            if (interstitialReady) {
                l.onInterstitialAdReady();
            } else {
                l.onInterstitialAdLoadFailed(new IronSourceError("No fill"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) {
                return;
            }
            if (!ready) {
                l.onInterstitialAdShowFailed(new IronSourceError("Ad is not ready"));
                return;
            }
            // Opened, show-succeeded, the impression and closed all fire in one main-looper turn
            // here; the ironSource SDK calls onInterstitialAdClosed only when the user dismisses
            // the ad.
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            impression("interstitial");
            l.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        boolean available = rewardedAvailable;
        rewardedAvailable = false;
        post(() -> {
            RewardedVideoListener l = rewardedListener;
            if (l == null) {
                return;
            }
            if (!available) {
                l.onRewardedVideoAdShowFailed(new IronSourceError("Ad is not ready"));
                return;
            }
            l.onRewardedVideoAdOpened();
            impression("rewarded_video");
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            if (skipNextReward) {
                skipNextReward = false;
            } else {
                l.onRewardedVideoAdRewarded(new Placement());
            }
            l.onRewardedVideoAdClosed();
            l.onRewardedVideoAvailabilityChanged(false);
            loadRewardedVideo();
        });
    }

    private static void loadRewardedVideo() {
        post(() -> {
            rewardedAvailable = true;
            if (rewardedListener != null) {
                rewardedListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    private static void impression(String adUnit) {
        // Every impression reports the same network, instance and 0.01 revenue here, where the
        // ironSource SDK reports the values of the ad actually served.
        ImpressionData data = new ImpressionData("ironSource", adUnit, "Default", 0.01);
        for (ImpressionDataListener l : impressionListeners) {
            l.onImpressionSuccess(data);
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
