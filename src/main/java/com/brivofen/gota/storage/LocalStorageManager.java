/*
 * Keeps a small map of named integer counters in memory and mirrors it to private shared
 * preferences as one JSON string. init loads the saved map and, when nothing usable is stored,
 * seeds five default counters and writes them back at once. getValue and setValue touch only the
 * in-memory map, so a change lasts across restarts only after saveNumbersStorageOnLocal serializes
 * the whole map again.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LocalStorageManager {
    public static String COMPLETE_NOW = "COMPLETE_NOW";
    public static String DAILY_ATTACKS_REMAINING = "DAILY_ATTACKS_REMAINING";
    public static String MILITARY_TECHNOLOGIES_LEVEL = "MILITARY_TECHNOLOGIES_LEVEL";

    private static Map<String,Integer> storageNumbers;

    public static void init(Context context) {
        // Loading assigns the static map directly, so the returned map is not needed here.
        loadNumbersStorageFromLocal(context);
        // A null map means no stored JSON could be parsed; an existing map is kept as it is, even
        // if it lacks some of the default keys.
        if (storageNumbers == null) {
            storageNumbers = new HashMap<>();
            storageNumbers.put(COMPLETE_NOW, 5);
            storageNumbers.put(DAILY_ATTACKS_REMAINING, 10);
            storageNumbers.put(MILITARY_TECHNOLOGIES_LEVEL, 0);
            // Keys defined in ArmyManager share this map, so their counters are stored in the same
            // preference entry.
            storageNumbers.put(ArmyManager.MILITARY_DETERRENCE, 0);
            storageNumbers.put(ArmyManager.TRADING_RELATIONS, 0);
            saveNumbersStorageOnLocal(context);
        }
    }

    public static Map<String,Integer> loadNumbersStorageFromLocal(Context context){
        String storageNumbersJson = context
                .getSharedPreferences("STORAGE_NUMBERS", Context.MODE_PRIVATE)
                .getString("STORAGE_NUMBERS", "");
        storageNumbers = create(storageNumbersJson);
        return storageNumbers;
    }

    public static void saveNumbersStorageOnLocal(Context context) {
        try {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("STORAGE_NUMBERS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The whole map is written each time, replacing the earlier JSON.
            editor.putString("STORAGE_NUMBERS", serialize());
            // commit writes synchronously and blocks the calling thread until the write finishes.
            editor.commit();
        } catch (Exception ex) {
            Log.i("LocalStorageManager", "Create tutorial on local failed!"+ex.getMessage());
        }
    }

    public static String serialize() {
        Gson gson = new Gson();
        String json = gson.toJson(storageNumbers);
        return json;
    }

    public static Map<String,Integer> create(String json) {
        if(json==null)return null;
        // The anonymous TypeToken subclass keeps the generic Map type that erasure would drop, so
        // Gson builds Integer values instead of guessing number types.
        Type type = new TypeToken<Map<String,Integer>>(){}.getType();
        Map<String,Integer> storage = new Gson().fromJson(json, type);
        return storage;
    }

    /**
     * Get value from storage for 'key'
     * @param key to search for
     * @return value of key or -1 in case of failure
     */
    public static Integer getValue(String key){
        if(storageNumbers==null){
            return -1;
        }
        // A key that was never set and one stored as null both give -1, so a caller cannot tell
        // either apart from a stored -1.
        if(storageNumbers.get(key)!=null){
            return storageNumbers.get(key);
        }
        return -1;
    }

    /**
     * Set value on storage for 'key'
     */
    public static void setValue(String key, Integer value){
        // Before the map exists the update is dropped; after that the value stays in memory until
        // the map is saved.
        if(storageNumbers!=null){
            storageNumbers.put(key,value);
        }
    }
}
