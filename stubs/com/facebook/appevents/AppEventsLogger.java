// Stand-in for the Facebook app-events logger (not the real SDK): logs each call.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike the Facebook SDK, calls are only written to Logcat, never sent; newLogger ignores the
 * context.
 */
public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle params) {
        Log.d(TAG, "logEvent " + eventName + " " + text(params));
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        Log.d(TAG, "logPurchase " + amount + " " + currency + " " + text(params));
    }

    private static String text(Bundle b) {
        Map<String, Object> m = new TreeMap<>();
        if (b != null) for (String k : b.keySet()) m.put(String.valueOf(k), b.get(k));
        return m.toString();
    }
}
