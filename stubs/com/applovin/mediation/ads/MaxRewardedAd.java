// Stand-in for the AppLovin MAX SDK's rewarded ad (not the real SDK): like MaxInterstitialAd, and a show rewards unless AppLovinSdk.skipNextReward is set.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String unitId) {
        this.unitId = unitId;
    }

    public static MaxRewardedAd getInstance(String unitId, Activity activity) {
        return new MaxRewardedAd(unitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = !AppLovinSdk.failLoads;
            if (ready) {
                listener.onAdLoaded(new MaxAd());
            } else {
                listener.onAdLoadFailed(unitId, 204);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        boolean wasReady = ready;
        ready = false;
        MaxAd ad = new MaxAd();
        main.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, -1);
                return;
            }
            listener.onAdDisplayed(ad);
            if (AppLovinSdk.skipNextReward) {
                AppLovinSdk.skipNextReward = false;
            } else {
                listener.onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        });
    }
}
