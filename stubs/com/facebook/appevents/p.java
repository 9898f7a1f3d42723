// Stand-in for the Facebook app-events logger, under the shortened name the caller uses (not the real SDK): logs each call.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class p {
    private static final String TAG = "FacebookAppEvents";

    public static p newLogger(Context context) {
        return new p();
    }

    public void a(String eventName, Bundle params) {
        Log.d(TAG, "logEvent " + eventName + " " + text(params));
    }

    public void a(BigDecimal amount, Currency currency, Bundle params) {
        Log.d(TAG, "logPurchase " + amount + " " + currency + " " + text(params));
    }

    private static String text(Bundle b) {
        Map<String, Object> m = new TreeMap<>();
        if (b != null) for (String k : b.keySet()) m.put(String.valueOf(k), b.get(k));
        return m.toString();
    }
}
