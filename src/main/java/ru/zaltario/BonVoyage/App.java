/*
 * Starts AppMetrica with a fixed key as the process starts. Also gives other code one place to log
 * exceptions, under the BonVoyage tag.
 */
package ru.zaltario.BonVoyage;

import android.app.Application;
import android.util.Log;

import org.cocos2dx.javascript.AppMetrica;

public class App extends Application {

    private static final String TAG = "BonVoyage";
    // Placeholder, as the other SDK keys in the code are: AppMetrica takes only UUID-shaped keys.
    private static final String APP_METRICA_KEY = "00000000-0000-0000-0000-000000000000";

    @Override
    public void onCreate() {
        super.onCreate();
        AppMetrica.init(this, APP_METRICA_KEY);
    }

    /**
     * String.valueOf turns a null message into the text null, so Log.e always gets a message.
     */
    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
