// Stand-in for the AppLovin MAX SDK's interstitial ad (not the real SDK): loads succeed on the main looper unless AppLovinSdk.failLoads is set.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String unitId, Activity activity) {
        this.unitId = unitId;
    }

    public void setListener(MaxAdListener listener) {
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
            // Displayed, the reward hook and hidden all fire in one main-looper turn here; the MAX
            // SDK calls onAdHidden only when the user closes the ad.
            listener.onAdDisplayed(ad);
            displayed(listener, ad);
            listener.onAdHidden(ad);
        });
    }

    void displayed(MaxAdListener listener, MaxAd ad) {}
}
