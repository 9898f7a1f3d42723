package org.cocos2dx.javascript;

import android.content.Context;

import com.facebook.appevents.p;
import com.facebook.r;

/**
 * Sets the logger that Facebook.logEvent and logPurchase use once the SDK has initialised.
 */
public class FacebookInitCallback implements r.InitializeCallback {

    private final Context context;

    public FacebookInitCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onInitialized() {
        Facebook.sLogger = p.newLogger(context);
    }
}
