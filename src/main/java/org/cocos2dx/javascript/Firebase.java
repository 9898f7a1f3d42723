/*
 * Wraps Firebase Analytics in static methods that share one analytics instance. init sets up the
 * app and that instance, and tags the user with the build's version code and first install time.
 * Every other method logs through the instance and returns without doing anything while it is
 * null, which is the case before init runs or after init fails. Event parameters reach Firebase as
 * strings in a Bundle, built from a map or from JSON text.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import ru.zaltario.BonVoyage.App;
import ru.zaltario.BonVoyage.BuildConfig;

public class Firebase
{
    /**
     * Null until init succeeds; every other method checks it, so calls made before a successful
     * init are silently dropped.
     */
    private static FirebaseAnalytics sFirebaseAnalytics = null;

    public static void init(Context context) {
        try {
            FirebaseApp.initializeApp(context);
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            sFirebaseAnalytics.setUserProperty("AppVersionCode", Integer.toString(BuildConfig.VERSION_CODE));
            sFirebaseAnalytics.setUserProperty("InstallationTime", "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (Exception e) {
            // Clearing the field on any failure, even one after the instance was obtained, turns
            // all later calls into no-ops instead of using a half-configured instance.
            sFirebaseAnalytics = null;
            App.logException(e);
        }
    }

    public static void logEvent(String name, Map<String, Object> map) {
        if (sFirebaseAnalytics == null) return;
        final Bundle bundle = new Bundle();
        try {
            for(Map.Entry<String, Object> entry : map.entrySet()) {
                // Every value must be a String; any other type makes the cast throw, and then the
                // whole event is skipped, not only that entry.
                bundle.putString(entry.getKey(), (String)entry.getValue());
            }
            sFirebaseAnalytics.logEvent(name, bundle);
        } catch (Exception e) {
            App.logException(e);
        }
    }

    public static void logEvent(String name, String json) {
        if (sFirebaseAnalytics == null) return;
        final Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
                String key = it.next();
                // Each value is read with getString, so every parameter goes into the bundle as a
                // string.
                String value = jsonObject.getString(key);
                bundle.putString(key, value);
            }
            sFirebaseAnalytics.logEvent(name, bundle);
        } catch (Exception e) {
            App.logException(e);
        }
    }

    public static void logImpression(String ad_platform, String ad_source, String ad_unit_name, String ad_format, double value)
    {
        if (sFirebaseAnalytics == null) return;

        try {
            final Bundle bundle = new Bundle();
            bundle.putString("ad_platform", ad_platform);
            bundle.putString("ad_source", ad_source);
            bundle.putString("ad_unit_name", ad_unit_name);
            bundle.putString("ad_format", ad_format);
            // The currency is fixed here, so callers must pass the value already in that currency.
            bundle.putString("currency", "USD");
            bundle.putDouble("value", value);
            sFirebaseAnalytics.logEvent("ad_impression", bundle);
            // The same bundle is logged under two event names, so each impression is recorded once
            // under each name.
            sFirebaseAnalytics.logEvent("ad_iron_source_new", bundle);
        } catch (Exception e) {
            App.logException(e);
        }
    }

    public static void setUserID(String userID) {
        if (sFirebaseAnalytics != null) sFirebaseAnalytics.setUserId(userID);
    }

    public static void setUserProperty(String name, String value) {
        if (sFirebaseAnalytics != null) sFirebaseAnalytics.setUserProperty(name, value);
    }
}
