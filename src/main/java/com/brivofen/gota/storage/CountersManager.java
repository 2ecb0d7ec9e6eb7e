/*
 * Keeps in-progress build counters and two long counters in static fields, and persists them to
 * the Android SharedPreferences file "appLocal". init loads all three from storage: the build
 * counters as one Gson JSON string under "counters", and the longs under "resourcesCounters" and
 * "actionCounters". putBuildCounter and deleteBuildCounter change only the in-memory map, so
 * saveCountersOnLocal must be called afterwards for a change to survive a restart.
 * getCountInProgress sums build amounts per counter type from that map.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.client.BuildCounter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CountersManager {
    public static final String PRODUCTION = "PRODUCTION";
    public static final String NATURAL_RESOURCE = "NATURAL_RESOURCE";
    public static final String DEFENCE = "DEFENCE";
    /**
     * The stored type text for ATTACK is "ENEMY", so a counter only counts as an attack counter
     * when its type is that string, not "ATTACK".
     */
    public static final String ATTACK = "ENEMY";
    /**
     * Keyed by unit name, or by natural resource name when a counter has no unit. It stays null
     * until something is loaded or put.
     */
    public static Map<String, BuildCounter> buildCounters;
    public static long actionsCounter;
    public static long resourcesCounter;

    public static void init(Context context) {
        loadCountersFromLocal(context);
        loadResourcesCounterFromLocal(context);
        loadActionsCounterFromLocal(context);
    }

    public static Map<String, BuildCounter> loadCountersFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        // When no "counters" entry exists, create returns null and the map is reset to null, which
        // discards any counters already held in memory.
        buildCounters = create(prefs.getString("counters", null));
        return buildCounters;
    }


    public static void saveCountersOnLocal(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("counters", serialize());
            // commit writes synchronously. Any exception is logged and swallowed, and the
            // in-memory map is left as it was.
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create counters on local failed!"+e.getMessage());
        }
    }

    public static String serialize() {
        return new Gson().toJson(buildCounters);
    }

    public static Map<String, BuildCounter> create(String serialized) {
        if (serialized == null) return null;
        Type type = new TypeToken<Map<String, BuildCounter>>() {
        }.getType();
        return new Gson().fromJson(serialized, type);
    }

    public static long loadResourcesCounterFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        resourcesCounter = prefs.getLong("resourcesCounters", 0l);
        return resourcesCounter;
    }

    public static long loadActionsCounterFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        actionsCounter = prefs.getLong("actionCounters", 0l);
        return actionsCounter;
    }

    public static void saveResourcesCounterOnLocal(Context context, long resourcesCounters) {
        // The field is set before the write, so it keeps the new value even when saving fails.
        // saveActionsCounterOnLocal follows the same order.
        CountersManager.resourcesCounter = resourcesCounters;
        try {
            SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("resourcesCounters", CountersManager.resourcesCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create resources counter on local failed!"+e.getMessage());
        }
    }

    public static void saveActionsCounterOnLocal(Context context, long actionsCounters) {
        CountersManager.actionsCounter = actionsCounters;
        try {
            SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("actionCounters", CountersManager.actionsCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create resources counter on local failed!"+e.getMessage());
        }
    }

    public static void putBuildCounter(BuildCounter buildCounter) {
        // The map is created lazily because loading may have left it null. A counter whose key is
        // already present replaces the earlier one.
        if (buildCounters == null) {
            buildCounters = new HashMap<String, BuildCounter>();
        }
        buildCounters.put(getBuildCounterKey(buildCounter), buildCounter);
    }

    private static String getBuildCounterKey(BuildCounter buildCounter) {
        // Two counters for the same unit get the same key even if their types differ, so the later
        // one replaces the earlier.
        return buildCounter.getUnit() != null ? buildCounter.getUnit().getName() : buildCounter.getNaturalResource().getName();
    }

    public static void deleteBuildCounter(BuildCounter buildCounter) {
        buildCounters.remove(getBuildCounterKey(buildCounter));
    }


    /**
     * name must be one of the four type constants, and each counter whose type equals it adds its
     * build amount. Any other name, or a map that is still null, gives 0. For example, PRODUCTION
     * counters of 3 and 5 plus a DEFENCE counter of 2 give 8 for PRODUCTION.
     */
    public static long getCountInProgress(String name, String literal) {
        if (buildCounters == null) return 0;
        long result = 0;
        for (BuildCounter buildCounter : buildCounters.values()) {
            if (name.equals(PRODUCTION) && buildCounter.getType().equals(PRODUCTION)) {
                result += buildCounter.getBuildAmount();
                continue;
            }
            if (name.equals(DEFENCE) && buildCounter.getType().equals(DEFENCE)) {
                result += buildCounter.getBuildAmount();
                continue;
            }
            if (name.equals(ATTACK) && buildCounter.getType().equals(ATTACK)) {
                result += buildCounter.getBuildAmount();
                continue;
            }
            if (name.equals(NATURAL_RESOURCE) && buildCounter.getType().equals(NATURAL_RESOURCE)) {
                result += buildCounter.getBuildAmount();
                continue;
            }
        }
        return result;
    }
}
