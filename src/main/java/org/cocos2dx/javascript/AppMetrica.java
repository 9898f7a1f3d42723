/*
 * Thin wrapper over the AppMetrica SDK. It activates analytics with activity auto-tracking, and it
 * sends events, revenue and user-profile strings, logging any SDK exception through
 * App.logException instead of letting it propagate.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import java.util.Currency;
import java.util.Map;

import ru.zaltario.BonVoyage.App;

public class AppMetrica {

    public static void init (Application application, final String appId) {
        // The session timeout is 180 seconds.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(appId)
            .withSessionTimeout(180)
            .build();
        YandexMetrica.activate(application.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(application);
    }

    public static void reportEvent (final String name, final String json) {
        try {
            YandexMetrica.reportEvent(name, json);
        }
        catch (Exception e) {
            App.logException(e);
        }
    }

    /**
     * Overload for callers that already have the parameters as a map rather than as JSON text.
     */
    public static void reportEvent (final String name, final Map<String, Object> params) {
        try {
            YandexMetrica.reportEvent(name, params);
        }
        catch (Exception e) {
            App.logException(e);
        }
    }

    public static void reportPurchase(final String sku, final float price, final String currency) {
        // Converts to micros in double precision to limit float error, e.g. 1.99f becomes about
        // 1990000.0095 and rounds to 1990000.
        long priceLong = Math.round((double) price * 1000 * 1000);
        try {
            // Currency.getInstance throws on an unknown ISO code, and that exception is caught
            // below, so the purchase is simply not reported.
            YandexMetrica.reportRevenue(Revenue.newBuilderWithMicros(priceLong, Currency.getInstance(currency))
                .withProductID(sku)
                .build());
        }
        catch (Exception e) {
            App.logException(e);
        }
    }

    /**
     * Sets one custom string attribute on the user profile for each call.
     */
    public static void setUserProperty(final String key, final String value) {
        try {
            YandexMetrica.reportUserProfile(UserProfile.newBuilder()
                .apply(Attribute.customString(key).withValue(value))
                .build());
        }
        catch (Exception e) {
            App.logException(e);
        }
    }

}
