/*
 * Stores the first-time flag as a boolean under FIRST_TIME in the private "appLocal" preferences,
 * where it outlives the running app.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Plain flags kept in the "appLocal" preferences.
 */
public class SharedPreferencesManager {
    public static final String FIRST_TIME = "FIRST_TIME";

    public static void setFirstTime(Context context, boolean firstTime) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_TIME, firstTime);
            // commit writes before returning. Any exception on the way is only logged, so callers
            // never see a failure and the stored flag stays as it was.
            editor.commit();
        } catch (Exception e) {
            Log.i("SHARED_PREFERENCES", "Set first time on local failed!" + e.getMessage());
        }
    }
}
