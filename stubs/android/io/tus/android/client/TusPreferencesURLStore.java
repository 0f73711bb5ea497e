/*
 * Stand-in for tus-android-client's TusPreferencesURLStore: keeps upload URLs by fingerprint in SharedPreferences.
 */
package io.tus.android.client;

import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;

import io.tus.java.client.TusURLStore;

public class TusPreferencesURLStore implements TusURLStore {
    private final SharedPreferences preferences;

    public TusPreferencesURLStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public URL get(String fingerprint) {
        String url = preferences.getString("tus-" + fingerprint, null);
        try {
            return url == null ? null : new URL(url);
        } catch (MalformedURLException e) {
            remove(fingerprint);
            return null;
        }
    }

    @Override
    public void set(String fingerprint, URL url) {
        preferences.edit().putString("tus-" + fingerprint, url.toString()).apply();
    }

    @Override
    public void remove(String fingerprint) {
        preferences.edit().remove("tus-" + fingerprint).apply();
    }
}
