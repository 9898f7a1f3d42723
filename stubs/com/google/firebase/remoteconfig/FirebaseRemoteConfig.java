// Stand-in for Firebase Remote Config (not the real SDK, which needs the maker's project config): serves values a test sets.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    // Guarded by INSTANCE; the maps are never changed once stored.
    private Map<String, String> server;
    private Map<String, String> fetched;
    private Map<String, String> active = Collections.emptyMap();
    /** Activation runs here, off the caller's thread, as the real SDK's does; a test may swap it. */
    public static Executor activationExecutor = Executors.newSingleThreadExecutor();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Test hook: the values the next fetch gets; null makes fetch fail. */
    public static void setServerValues(Map<String, String> values) {
        synchronized (INSTANCE) {
            INSTANCE.server = values == null ? null : new HashMap<>(values);
        }
    }

    /** Test hook: clears server, fetched and active values. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.server = null;
            INSTANCE.fetched = null;
            INSTANCE.active = Collections.emptyMap();
        }
    }

    /**
     * The settings are ignored here, unlike Firebase, which applies the fetch interval they carry.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * The interval is ignored and the fetch completes at once in this stub; Firebase fetches over
     * the network and throttles fetches made within the interval.
     */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        if (server == null) return Tasks.forException(new Exception("no server values"));
        fetched = server;
        return Tasks.forResult(null);
    }

    /** Result is true when fetched values not yet active were activated. */
    public Task<Boolean> activate() {
        return Tasks.call(activationExecutor, () -> {
            synchronized (this) {
                if (fetched == null) return false;
                active = fetched;
                fetched = null;
                return true;
            }
        });
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String k : active.keySet()) if (k.startsWith(prefix)) keys.add(k);
        return keys;
    }

    public synchronized String getString(String key) {
        String v = active.get(key);
        return v == null ? "" : v;
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return getString(key).toLowerCase(Locale.ROOT).matches("1|true|t|yes|y|on");
    }
}
