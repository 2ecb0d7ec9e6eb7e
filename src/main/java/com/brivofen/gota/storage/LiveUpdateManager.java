/*
 * Keeps the shown ids in a static in-memory list and mirrors it into SharedPreferences as Gson
 * JSON. init must run before the check and add methods, because they use the static list directly.
 * Adding an id appends it and saves at once; a check only reads memory.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.server.LiveUpdate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the ids of the live updates already shown, under the "liveUpdates" key of the
 * "appLocal" preferences, so each one is shown once.
 */
public class LiveUpdateManager {
    private static List<String> liveUpdates;

    /**
     * When reset is true the list starts empty even if ids are stored; the stored JSON is
     * overwritten at the next save.
     */
    public static void init(Context context, boolean reset) {
        liveUpdates = LiveUpdateManager.loadFromLocal(context);
        if (liveUpdates == null || reset) {
            liveUpdates = new ArrayList<String>();
        }
    }

    public static boolean isContainsLiveUpdate(Context context, LiveUpdate liveUpdate) {
        // The context is not used; the lookup checks the in-memory list only.
        return liveUpdates.contains(liveUpdate.getId());
    }

    public static void addLiveUpdate(LiveUpdate liveUpdate, Context context) {
        // The list is not checked here, so an id that is already present is appended again.
        liveUpdates.add(liveUpdate.getId());
        LiveUpdateManager.saveOnLocal(context);
    }

    public static List<String> loadFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        return LiveUpdateManager.create(prefs.getString("liveUpdates", null));
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit();
            editor.putString("liveUpdates", new Gson().toJson(liveUpdates));
            // commit writes the change synchronously.
            editor.commit();
        } catch (Exception e) {
            Log.i("LIVE_UPDATE_MANAGER", "Create live updates on local failed!" + e.getMessage());
        }
    }

    public static List<String> create(String json) {
        if (json == null) {
            // Null means nothing is stored yet, and init turns it into an empty list.
            return null;
        }
        Type type = new TypeToken<List<String>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
