// Stand-in for Firebase Remote Config (not served): keeps values in memory. Nothing is fetched
// from a server; setValue (for tests and the start example) plays the part of the console.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>();
    }

    /** Completes at once: the values held are the activated ones. */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>();
    }

    /** Answers "" for a key that has no value, as the real client does. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }
}
