/*
 * Wraps one private SharedPreferences file, opened once in newInstance, with typed save and get
 * calls that each write or read a single key.
 */
package com.wa.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named private SharedPreferences file of the SDK.
 */
public final class WASharedPrefHelper {
    private final SharedPreferences mPrefs;

    private WASharedPrefHelper(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static WASharedPrefHelper newInstance(Context context, String name) {
        return new WASharedPrefHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void saveBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a get right after it sees the new value at
        // once from memory.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // The default comes back only when the key is absent; a key saved with another type throws
        // ClassCastException.
        return mPrefs.getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }
}
