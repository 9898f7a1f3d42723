// Stand-in for Firebase Analytics (not the real SDK, which needs the maker's project config): logs each call.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike Firebase, nothing is uploaded: each call is only written to Logcat, and getInstance
 * ignores its context.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> m = new TreeMap<>();
        if (params != null) for (String k : params.keySet()) m.put(String.valueOf(k), params.get(k));
        Log.d(TAG, "logEvent " + name + " " + m);
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }
}
