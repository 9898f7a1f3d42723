// Stand-in for the Facebook SDK entry point (not the real SDK): initialises offline.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FacebookSdk {
    private static volatile boolean initialized;

    public interface InitializeCallback {
        void onInitialized();
    }

    /** Marks the SDK initialised, then posts the callback to the main looper. */
    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
