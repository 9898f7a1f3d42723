/*
 * Initializes the Facebook SDK and forwards app events and purchases to the static
 * AppEventsLogger. logEvent turns a flat JSON object into a Bundle and logs it on the UI thread
 * when an activity exists. Failures are logged through App.logException.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import ru.zaltario.BonVoyage.App;

public class Facebook {

    private static String TAG = "cocos fb";
    /**
     * Nothing in this class assigns this logger, and logEvent does nothing while it is null.
     */
    static AppEventsLogger sLogger;

    public static void init (Context context) {
        FacebookSdk.sdkInitialize( context, new FacebookInitCallback(context) );
    }

    public static void logEvent (final String eventName, final String jsonString) {
        if ( !FacebookSdk.isInitialized() ) {
            return;
        }

        if ( sLogger == null ) {
            return;
        }

        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator<String> iter = json.keys();
            while ( iter.hasNext() ) {
                String key = iter.next();
                // These two keys must hold integers; a non-numeric value makes getInt throw, so
                // the whole event is dropped, and every other value is stored as a string.
                if ( key.equals("Value") || key.equals("Hard_Value") ) {
                    bundle.putInt(key, json.getInt(key));
                }
                else {
                    bundle.putString(key, json.getString(key));
                }
            }

            Activity activity = Cocos2dxHelper.getActivity();
            // Without an activity, the event is logged on the calling thread.
            if (activity != null) {
                activity.runOnUiThread(() -> sLogger.logEvent(eventName, bundle));
            }
            else {
                sLogger.logEvent(eventName, bundle);
            }
        }
        catch (Exception e) {
            App.logException( e );
        }
    }

    public static void logPurchase (final String sku, final float price, final String currency) {
        try {
            Bundle params = new Bundle();
            params.putString("fb_content_type", "product");
            params.putString("fb_content_id", sku);
            params.putInt("fb_num_items", 1);

            // An unknown currency code throws in Currency.getInstance, so the purchase is not
            // logged.
            sLogger.logPurchase( BigDecimal.valueOf(price), Currency.getInstance(currency), params );
        }
        catch (Exception e) {
            App.logException( e );
        }
    }

}
