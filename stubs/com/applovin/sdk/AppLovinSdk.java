// Stand-in for the AppLovin MAX SDK's entry point (not the real SDK): init calls back on the main looper; holds the test hooks.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(Object configuration);
    }

    /** Test hooks: every load fails while failLoads is set; the next rewarded show gives no reward. */
    public static boolean failLoads;
    public static boolean skipNextReward;

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static void reset() {
        failLoads = false;
        skipNextReward = false;
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String provider) {}

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // The configuration passed back is always null in this stub, unlike the MAX SDK, which
        // passes one.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(null));
    }
}
