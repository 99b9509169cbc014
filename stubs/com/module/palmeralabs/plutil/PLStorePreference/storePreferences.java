/*
 * Stand-in for storePreferences of the PLUtil module (outside code, not served by any registry):
 * strings kept in the app's SharedPreferences.
 */
package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;
import android.content.SharedPreferences;

public class storePreferences {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("PLStorePreference", Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Returns null when nothing was saved under key. */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }
}
