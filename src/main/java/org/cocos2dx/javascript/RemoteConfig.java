/*
 * Bridges Firebase Remote Config to the game's JavaScript layer. JS can request build details as a
 * JSON string, or call update to fetch and activate remote values. update reports the outcome
 * later by evaluating ConfigManager.updateJavaCallback with true or false on the GL thread. fetch
 * then reads the active values for the keys and types JS names, and returns them as one JSON
 * string. Both update and fetch first call init, which sets the fetch interval once and records
 * success in a static flag.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaltario.BonVoyage.App;
import ru.zaltario.BonVoyage.BuildConfig;

public class RemoteConfig
{
    private static final String TAG = "cocos2d-x remote config";
    private static boolean isInitialized = false;
    /**
     * Given in seconds, both as the minimum fetch interval and as the cache age passed to each
     * fetch, so values are refetched at most about once an hour.
     */
    private static long cacheExpiration = 3600L; // 1 hour

    public static String getBuildInfo()
    {
        // Stays null if the package lookup throws; the install and update times are then left out
        // of the result instead of failing the call.
        PackageInfo packageInfo = null;
        try {
            Activity activity = Cocos2dxHelper.getActivity();
            Context context = activity.getApplicationContext();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch(Exception e) {
            App.logException(e);
        }
        JSONObject buildInfo = new JSONObject();
        try {
            buildInfo.put("debug", false);
            buildInfo.put("versionCode", BuildConfig.VERSION_CODE);
            buildInfo.put("versionName", BuildConfig.VERSION_NAME);
            buildInfo.put("projectName", BuildConfig.PROJECT_NAME);
            if (packageInfo != null) {
                buildInfo.put("lastUpdateTime", packageInfo.lastUpdateTime);
                buildInfo.put("firstInstallTime", packageInfo.firstInstallTime);
            }
        } catch (Exception e) {
            App.logException(e);
            // An empty JSON object is returned rather than a partly filled one.
            return "{}";
        }
        return buildInfo.toString();
    }

    public static boolean init() {
        // After one success, later calls return at once; a failed attempt leaves the flag false,
        // so the next fetch or update tries again.
        if (isInitialized) return true;
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(cacheExpiration)
                    .build()
            );
            // The flag is set as soon as the asynchronous settings call has been issued, not when
            // that call completes.
            isInitialized = true;
        } catch (Exception e) {
            isInitialized = false;
            App.logException(e);
        }
        return isInitialized;
    }

    public static String fetch(String types) {
        if (!init()) return "{}";
        try {
            JSONObject out = new JSONObject();
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // An empty prefix matches every key Remote Config holds; this set is used to skip
            // requested keys that have no value.
            Set<String> keys = remoteConfig.getKeysByPrefix("");
            // types maps each wanted key to string, number, object or boolean, e.g.
            // {"speed":"number"}; keys with any other type name are left out of the result.
            JSONObject allFields = new JSONObject(types);
            for (Iterator<String> it = allFields.keys(); it.hasNext();) {
                String key = it.next();
                if (keys.contains(key)) {
                    String type = allFields.getString(key);
                    switch (type) {
                        case "string": {
                            String value = remoteConfig.getString(key);
                            // Strips one pair of surrounding quotes, so a stored value "abc" with
                            // its quotes becomes abc; the length check leaves a lone quote
                            // character unchanged.
                            if(value.startsWith("\"") && value.endsWith("\"") && value.length() > 1)
                            {
                                value = value.substring(1, value.length() - 1);
                            }
                            out.put(key, value);
                            break;
                        }
                        case "number":
                            out.put(key, remoteConfig.getDouble(key));
                            break;
                        case "object":
                            try {
                                out.put(key, new JSONObject(remoteConfig.getString(key)));
                            } catch (JSONException e) {
                                // A value that is not valid JSON object text is logged and its key
                                // is omitted; the other keys are still returned.
                                App.logException(e);
                            }
                            break;
                        case "boolean":
                            out.put(key, remoteConfig.getBoolean(key));
                            break;
                    }
                }
            }
            return out.toString();
        } catch (JSONException e) {
            App.logException(e);
            // Invalid types text gives an empty object, so JS always receives parseable JSON.
            return "{}";
        }
    }

	public static void update()
	{
        Activity activity = Cocos2dxHelper.getActivity();
        // While the activity is finishing or destroyed, no fetch starts and JS gets no callback at
        // all.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (!init()) {
            run("ConfigManager.updateJavaCallback(false);");
            return;
        }
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // The listener is scoped to the activity, so the activity drops it when it stops, and
            // a result arriving after that never reaches JS.
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Fetched values become visible to fetch() only after activation, so JS is
                        // answered once it completes.
                        remoteConfig.activate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(@NonNull Task<Boolean> activation) {
                                // JS is told true once activation completes, whatever the
                                // activation task's result was.
                                run("ConfigManager.updateJavaCallback(true);");
                            }
                        });
                    } else {
                        run("ConfigManager.updateJavaCallback(false);");
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous failure while starting the fetch is reported to JS as false, the same
            // as a failed fetch.
            run("ConfigManager.updateJavaCallback(false);");
            App.logException(e);
        }
	}

    private static void run(final String format, final Object... args) {
        // The script is posted to the GL thread rather than run on the caller's thread or the
        // completion listener's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(format, args));
            }
        });
    }
}
