/*
 * Reads booleans straight from one preferences file and stages writes in a single editor made up
 * front. A staged value is not seen by getBoolean until commit writes the batch synchronously and
 * reports success.
 */
package com.galdarix.uhome.uAnalytics.f;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences file; what put() writes is saved by commit(). */
public class PrefStore {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public PrefStore(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        // Made once, so puts from separate calls all gather in the same pending batch.
        editor = preferences.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public boolean commit() {
        return editor.commit();
    }
}
