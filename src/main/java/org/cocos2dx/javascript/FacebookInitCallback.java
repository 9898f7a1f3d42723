/*
 * Waits for Facebook's SDK initialisation callback. Only when it fires does it build the shared
 * logger, from the context given at construction.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Sets the logger that Facebook.logEvent and logPurchase use once the SDK has initialised.
 */
public class FacebookInitCallback implements FacebookSdk.InitializeCallback {

    private final Context context;

    public FacebookInitCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onInitialized() {
        // Each callback replaces whatever logger Facebook.sLogger held before.
        Facebook.sLogger = AppEventsLogger.newLogger(context);
    }
}
