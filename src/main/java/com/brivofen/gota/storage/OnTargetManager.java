package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.server.ArmyItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Armies put on target, newest first, kept under the "onTarget" key of the "appLocal"
 * preferences. The screens read only element 0 as the current target.
 */
public class OnTargetManager {
    public static List<ArmyItem> armyItems;

    /**
     * Init the on target list
     *
     * @param context
     * @param reset
     */
    public static void init(Context context, boolean reset) {
        armyItems = OnTargetManager.loadFromLocal(context);
        if (armyItems == null || reset) {
            armyItems = new ArrayList<ArmyItem>();
        }
    }

    /**
     * Puts the army on target: it goes first, and an earlier entry with the same id is dropped.
     */
    public static void setArmy(ArmyItem armyItem, Activity activity) {
        Iterator<ArmyItem> iterator = armyItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(armyItem.getId())) {
                iterator.remove();
            }
        }
        armyItems.add(0, armyItem);
        OnTargetManager.saveOnLocal(activity);
    }

    public static List<ArmyItem> loadFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        String serializedOnTarget = prefs.getString("onTarget", null);
        return OnTargetManager.create(serializedOnTarget);
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit();
            editor.putString("onTarget", OnTargetManager.serialize());
            editor.commit();
        } catch (Exception e) {
            Log.i("ON_TARGET_MANAGER", "Create on target on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        return new Gson().toJson(armyItems);
    }

    public static List<ArmyItem> create(String json) {
        if (json == null) {
            return null;
        }
        Type type = new TypeToken<List<ArmyItem>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
