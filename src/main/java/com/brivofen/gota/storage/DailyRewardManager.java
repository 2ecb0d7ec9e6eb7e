/*
 * Grants a once-per-day reward of one crystal and stores it as Gson JSON under "dailyRewards" in
 * the "appLocal" SharedPreferences. checkDailyReward loads that stored reward. When none exists,
 * or a full day has passed since its timestamp, it grants a new reward, saves the army and the new
 * timestamp, and calls WorldMapManager's daily trading-relation subtraction.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.server.Reward;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyRewardManager {

    /**
     * The first check ever grants the reward without touching daily attacks; only the elapsed-day
     * branch also resets them to 10 and saves the numbers storage.
     */
    public static void checkDailyReward(Context context) {
        Reward reward = loadDailyRewardFromLocal(context);
        if (reward == null) {
            addDailyReward(context);
            WorldMapManager.sustractDailyTradingRelationValue(context);
        } else {
            Date d = new Date();
            long now = d.getTime();
            // one day in milliseconds
            if (reward.getRewardedDate() + 86400000L <= now) {
                addDailyReward(context);
                WorldMapManager.sustractDailyTradingRelationValue(context);
                //refresh daily attack remaining
                LocalStorageManager.setValue(LocalStorageManager.DAILY_ATTACKS_REMAINING, 10);
                LocalStorageManager.saveNumbersStorageOnLocal(context);
            }
        }
    }

    /**
     * Replaces the army's whole rewards list with one crystal reward stamped now, saves the army,
     * then stores the same reward so its timestamp drives the next check.
     */
    private static void addDailyReward(Context context) {
        List<Reward> rewards = new ArrayList<>();
        Reward reward = new Reward(RewardManager.REWARD_TYPE.CRYSTALS, 1);
        reward.setRewardedDate(new Date().getTime());
        rewards.add(reward);
        ArmyManager.army.setRewards(rewards);
        ArmyManager.saveArmyOnLocal(context);
        DailyRewardManager.saveDailyRewardOnLocal(context, reward);
    }

    public static Reward loadDailyRewardFromLocal(Context context) {
        SharedPreferences pref = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        String dailyRewardJson = pref.getString("dailyRewards", null);

        Reward reward = DailyRewardManager.create(dailyRewardJson);
        return reward;
    }

    /**
     * commit writes synchronously; any exception, serialization included, is only logged, leaving
     * the previous timestamp in place.
     */
    public static void saveDailyRewardOnLocal(Context c, Reward r) {
        try {
            SharedPreferences pref = c.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = pref.edit();
            //Insert String to cache sharedPref
            String daily = DailyRewardManager.serialize(r);
            prefsEditor.putString("dailyRewards", daily);
            prefsEditor.commit();
        } catch (Exception e) {
            Log.i("DAILY_REWARD_MANAGER", "Create daily reward on local failed!" + e.getMessage());
        }
    }

    public static String serialize(Reward result) {
        return new Gson().toJson(result);
    }

    /**
     * Null input returns null; malformed JSON makes Gson throw, and nothing here catches it.
     */
    public static Reward create(String res) {
        if (res == null) {
            return null;
        }
        Type type = new TypeToken<Reward>() {
        }.getType();
        Reward ar = new Gson().fromJson(res, type);
        return ar;
    }
}
