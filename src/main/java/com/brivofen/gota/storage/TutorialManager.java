/*
 * Keeps a process-wide map from tutorial keys to done flags, persisted as one Gson JSON string
 * under the key "tutorial" in the "tutorial" shared preferences. init must run first: it loads the
 * stored map through loadFromLocal and create, or, when nothing is stored, seeds a subset of the
 * keys to false and saves them at once. getTutorialValue and setTutorialValue then read and change
 * the in-memory map only, so a change reaches storage only when saveOnLocal is called again. Every
 * member is static, so all callers share one map.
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

public class TutorialManager {
    public static final String WELCOME = "WELCOME";
    public static final String HOME_BASE = "HOME_BASE";
    public static final String HOME_BASE_PRODUCTION = "HOME_BASE_PRODUCTION";
    public static final String HOME_BASE_DEFENSE = "HOME_BASE_DEFENSE";
    public static final String HOME_BASE_ATTACK = "HOME_BASE_ATTACK";
    public static final String HQ = "HQ";
    public static final String PRODUCTION = "PRODUCTION";
    public static final String DEFENCE = "DEFENCE";
    public static final String ATTACK_FORCES = "ATTACK_FORCES";
    public static final String NATURAL_RESOURCES = "NATURAL_RESOURCES";
    public static final String RND = "RND";
    public static final String TRADE_MARKET = "TRADE_MARKET";
    public static final String WAR = "WAR";
    public static final String MISSIONS = "MISSIONS";
    /**
     * The stored key is "ENEMY", not the constant's name, so the saved JSON and any lookup by
     * literal string use "ENEMY".
     */
    public static final String ATTACK = "ENEMY";
    public static final String WAR_LOG = "WAR_LOG";
    public static final String WAR_LOG_GLOBAL_NEWS = "WAR_LOG_GLOBAL_NEWS";
    public static final String JOHN_CRABBE_DEFEATED = "JOHN_CRABBE_DEFEATED";
    public static final String ERIC_OF_POMERANIA_DEFEATED = "ERIC_OF_POMERANIA_DEFEATED";
    public static final String JEAN_ANGO_DEFEATED = "JEAN_ANGO_DEFEATED";
    public static final String INTRO = "INTRO";
    public static final String BONUS_AND_FB = "BONUS_AND_FB";
    public static final String LEVEL_TOUCH_CLICKED = "LEVEL_TOUCH_CLICKED";
    public static final String IN_APP_PURCHASED = "IN_APP_PURCHASED";
    public static final String MILITARY_CAPABILITIES_UNLOCKED = "MILITARY_CAPABILITIES_UNLOCKED";
    public static final String DIPLOMACY_WARS_UNLOCKED = "DIPLOMACY_WARS_UNLOCKED";
    public static final String DIPLOMACY_MESSAGES_UNLOCKED = "DIPLOMACY_MESSAGES_UNLOCKED";
    public static final String DIPLOMACY_COUNTRY_UNLOCKED = "DIPLOMACY_COUNTRY_UNLOCKED";
    public static final String CORRECTION_10_9_21 = "CORRECTION_10_9_21";
    public static final String REMOVE_ADS_BOUGHT = "REMOVE_ADS_BOUGHT";

    /**
     * Set to false by init only when a saved map was found; it is a separate value from the
     * isFirstTime() method, which checks the map instead.
     */
    public static Boolean isFirstTime = true;
    public static Boolean isStopTOuchAnimation = false;
    private static Map<String, Boolean> tutorialMap;

    public static int onBoardingStep = 0;
    public static int firstTimerStep = 0;

    /**
     * Init Tutorial
     *
     * @param context
     */
    public static void init(Context context) {
        // loadFromLocal also assigns tutorialMap, so the field is null here exactly when nothing
        // was stored.
        tutorialMap = TutorialManager.loadFromLocal(context);

        //If there is no local saved tutorial
        if(tutorialMap == null) {
            // Not every key constant is seeded; keys such as WAR_LOG or the *_DEFEATED ones stay
            // absent until set, and getTutorialValue reports absent keys as false.
            tutorialMap = new HashMap<>();
            tutorialMap.put(WELCOME, false);
            tutorialMap.put(HOME_BASE, false);
            tutorialMap.put(HOME_BASE_PRODUCTION, false);
            tutorialMap.put(HOME_BASE_DEFENSE, false);
            tutorialMap.put(HOME_BASE_ATTACK, false);
            tutorialMap.put(HQ, false);
            tutorialMap.put(PRODUCTION, false);
            tutorialMap.put(DEFENCE, false);
            tutorialMap.put(ATTACK_FORCES, false);
            tutorialMap.put(NATURAL_RESOURCES, false);
            tutorialMap.put(RND, false);
            tutorialMap.put(TRADE_MARKET, false);
            tutorialMap.put(WAR, false);
            tutorialMap.put(MISSIONS, false);
            tutorialMap.put(ATTACK, false);
            tutorialMap.put(INTRO, false);
            tutorialMap.put(BONUS_AND_FB, false);
            tutorialMap.put(LEVEL_TOUCH_CLICKED, false);
            tutorialMap.put(IN_APP_PURCHASED, false);
            // Saving right away means the next init finds a map and takes the else branch.
            TutorialManager.saveOnLocal(context);
        } else {
            TutorialManager.isFirstTime = false;
        }
    }

    public static Map<String, Boolean> loadFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
        // A missing entry yields null, which create passes straight through so init can tell a
        // first launch apart.
        String serializedTutorial = prefs.getString("tutorial", null);
        tutorialMap = TutorialManager.create(serializedTutorial);
        return tutorialMap;
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("tutorial", context.MODE_PRIVATE).edit();
            editor.putString("tutorial", TutorialManager.serialize());
            // commit writes synchronously on the calling thread; any exception is logged and
            // swallowed, so callers get no signal of a failed save.
            editor.commit();
        } catch (Exception e) {
            Log.i("TUTORIAL", "Create tutorial on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        return new Gson().toJson(tutorialMap);
    }

    public static Map<String, Boolean> create(String json) {
        if (json == null) {
            return null;
        }
        Type type = new TypeToken<Map<String, Boolean>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Return if it's first time needed by first tutorial
     *
     * @return
     */
    public static boolean isFirstTime(){
        // True only while no map is held, that is before init, or right after loadFromLocal found
        // nothing stored.
        return null == tutorialMap;
    }

    public static boolean getTutorialValue(String tutorialInList) {
        if(null == tutorialMap) {
            return false;
        }
        // An absent key reads as false rather than unboxing a null Boolean, which would throw.
        if (tutorialMap.get(tutorialInList) != null) {
            return tutorialMap.get(tutorialInList);
        }
        return false;
    }

    public static void setTutorialValue(String tutorialInList, boolean value) {
        // Does nothing before init, and does not persist; call saveOnLocal afterwards to keep the
        // change.
        if(null != tutorialMap) {
            tutorialMap.put(tutorialInList, value);
        }
    }

}
