/*
 * Keeps a snapshot key of the army's state in memory and in the app's private preferences under
 * antiCheat, stored as a Gson JSON string. getEncryptionString builds the key by joining eight
 * counters with '-'. isKeyAlignedWithArmy splits a key and compares each part with the current
 * ArmyManager.army. setLocalKey updates memory and storage together, and loadFromLocal restores
 * the field.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.server.Army;

import java.lang.reflect.Type;

public class AntiCheatManager {
    /**
     * Null until loaded or set, and serialize writes nothing for null.
     */
    public static String localKey;
    public static final String SEPERATOR = "-";

    public static void init(Context context, Boolean enableAntiCheat) {
        loadFromLocal(context);
    }

    public static void setLocalKey(String localKey, Context context) {
        AntiCheatManager.localKey = localKey;
        saveOnLocal(context);
    }

    public static boolean isValidLocalKey(Context context) {
        if (localKey == null) {

        }
        return true;
    }

    /**
     * Order matters because isKeyAlignedWithArmy reads parts by position. The first five are the
     * given army's resources, black coins, and attack, defence and production totals; the last
     * three are successful attacks, aggressive rank and power of ArmyManager.army. Example: 500,
     * 3, 10, 4, 7, 2, 1, 900 give 500-3-10-4-7-2-1-900.
     */
    public static String getEncryptionString(Army army) {
        return String.valueOf(army.getResources()
                + SEPERATOR + army.getBlackCoins()
                + SEPERATOR + ArmyManager.getTotalAttackUnits(army)
                + SEPERATOR + ArmyManager.getTotalDefenceUnits(army)
                + SEPERATOR + ArmyManager.getTotalProductionUnits(army)
                + SEPERATOR + ArmyManager.army.getTotalSuccessfullAttacks()
                + SEPERATOR + ArmyManager.army.getAggressiveRank()
                + SEPERATOR + ArmyManager.army.getPower()

        );
    }

    public static boolean isKeyAlignedWithArmy(String key) {
        String[] keyArr = key.split(SEPERATOR);
        // The key needs at least eight parts. The && chain stops at the first mismatch, so later
        // parts are read only while earlier ones agree.
        boolean match = keyArr[0].equals(String.valueOf(ArmyManager.army.getResources()))
                && keyArr[1].equals(String.valueOf(ArmyManager.army.getBlackCoins()))
                && keyArr[2].equals(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)))
                && keyArr[3].equals(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)))
                && keyArr[4].equals(String.valueOf(ArmyManager.getTotalProductionUnits(ArmyManager.army)))
                && keyArr[5].equals(String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks()))
                && keyArr[6].equals(String.valueOf(ArmyManager.army.getAggressiveRank()))
                && keyArr[7].equals(String.valueOf(ArmyManager.army.getPower()));

        return match;
    }

    public static String loadFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "appLocal", Context.MODE_PRIVATE);
        // With nothing stored, c is null and localKey becomes null.
        String c = sharedPreferences.getString("antiCheat", null);
        localKey = create(c);
        return localKey;
    }

    public static void saveOnLocal(Context context) {

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "appLocal", Context.MODE_PRIVATE);

            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();

            String ser = serialize();

            // When serialize returns null, putString with a null value removes the entry.
            prefsEditor.putString("antiCheat", ser);
            prefsEditor.commit();

        } catch (Exception e) {
            Log.i("ANTI_CHEAT_MANAGER", "Create on target on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        if (localKey == null)
            return null;
        Gson gson = new Gson();
        // Gson writes the key as a quoted JSON string literal and create parses it back, so the
        // stored key and the loaded key are equal.
        return gson.toJson(localKey);
    }

    public static String create(String parameterSerialized) {
        if (parameterSerialized == null)
            return null;
        Type type = new TypeToken<String>() {
        }.getType();
        return new Gson().fromJson(parameterSerialized,
                type);
    }
}
