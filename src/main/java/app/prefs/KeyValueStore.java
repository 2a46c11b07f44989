/*
 * Declares a typed key-value contract. Values are looked up by string key for primitives, strings,
 * string sets and Parcelables, and most getters also take a caller-supplied default. Matching put
 * methods write values, and the store can also list its keys, test for a key, remove one key or
 * clear everything.
 */
package app.prefs;

import android.os.Parcelable;

import java.util.Set;

/**
 * unified Key and Value store
 */
public interface KeyValueStore {
    String[] allKeys();

    boolean contains(String key);

    void remove(String key);

    void clear();

    long getLong(String key);

    int getInt(String key);

    boolean getBoolean(String key);

    float getFloat(String key);

    long getLong(String key, long defValue);

    int getInt(String key, int defValue);

    boolean getBoolean(String key, boolean defValue);

    float getFloat(String key, float defValue);

    /**
     * The single-argument getters leave the result for a missing key up to each implementation.
     */
    String getString(String key );
    String getString(String key, String defValue);
    <T extends Parcelable> T getParcelable(String key, Class<T> clz);
    Set<String> getStringSet(String key, Set<String> defValue);

    void putLong(String key, long value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putParcelable(String key, Parcelable value);

    void putStringSet(String key, Set<String> value);
}
