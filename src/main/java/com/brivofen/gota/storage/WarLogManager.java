/*
 * Holds the war log as a shared static list of LogItem, capped at LOG_MAX_SIZE and persisted as
 * Gson JSON under "warLog" in the "appLocal" shared preferences. init must run before addLog or
 * addAttackLog, which use the list directly; each add trims, inserts, re-sorts and saves in one
 * step.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.client.LogItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WarLogManager {
    public static List<LogItem> warLog;
    public static final int LOG_MAX_SIZE = 50;

    /**
     * Init WarLog
     *
     * @param context
     * @param reset
     */
    public static void init(Context context, Boolean reset) {
        warLog = WarLogManager.loadWarLogFromLocal(context);
        // With reset true the loaded entries are dropped in memory only; storage keeps them until
        // the next add saves the new list.
        if(warLog == null || reset) {
            warLog = new ArrayList<LogItem>();
        }
    }

    public static void addLog(LogItem item, Context context)
    {
        addAttackLog(item, context);
    }

    /**
     * Add attack log item to warLog
     * @param item
     */
    public static void addAttackLog(LogItem item, Context context) {
        //Check SIZE
        if (warLog.size() >= LOG_MAX_SIZE) {
            // Drops whichever item LogItem's natural ordering sorts last, so with 50 items the
            // list goes to 49, then back to 50, and never exceeds the cap.
            warLog.remove(warLog.size() - 1);
        }
        warLog.add(item);
        // Sorting after every add keeps the list in LogItem order, which the trimming above relies
        // on to choose the item to drop.
        Collections.sort(warLog);
        WarLogManager.saveWarLogOnLocal(context);
    }

    /**
     * Load War Log from local storage
     *
     * @param context
     * @return
     */
    public static List<LogItem> loadWarLogFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        String serializedWarLog = prefs.getString("warLog", null);
        // Also replaces the static list, so it becomes null when nothing was stored.
        warLog = WarLogManager.create(serializedWarLog);
        return warLog;
    }

    /**
     * Store War Log in the local storage
     *
     * @param context
     */
    public static void saveWarLogOnLocal(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", context.MODE_PRIVATE).edit();
            editor.putString("warLog", WarLogManager.serialize());
            editor.commit();
        } catch (Exception e) {
            Log.i("WAR_LOG_MANAGER", "Create war log on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        return new Gson().toJson(warLog);
    }

    public static List<LogItem> create(String json) {
        if (json == null) {
            return null;
        }
        Type type = new TypeToken<List<LogItem>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
