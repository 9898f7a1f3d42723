// Stand-in for the AppLovin MAX SDK's rewarded ad (not the real SDK): like MaxInterstitialAd, and a show rewards unless AppLovinSdk.skipNextReward is set.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd extends MaxInterstitialAd {

    private MaxRewardedAd(String unitId, Activity activity) {
        super(unitId, activity);
    }

    /**
     * Each call makes a new ad here; the MAX SDK reuses one instance per ad unit.
     */
    public static MaxRewardedAd getInstance(String unitId, Activity activity) {
        return new MaxRewardedAd(unitId, activity);
    }

    @Override
    void displayed(MaxAdListener listener, MaxAd ad) {
        if (AppLovinSdk.skipNextReward) {
            AppLovinSdk.skipNextReward = false;
        } else {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
        }
    }
}
