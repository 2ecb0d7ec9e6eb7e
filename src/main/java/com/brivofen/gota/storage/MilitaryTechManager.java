/*
 * Holds the game's fixed military technology tables and the player's timed capability counters,
 * all in static fields shared across the process. init builds the level table and the capability
 * table once, then reloads the capability counters from the "appLocal" SharedPreferences. Every
 * change to the counter list is followed by a save of the whole list as JSON. The level-upgrade
 * counter is kept only in preferences and is read back on demand. The stored tech level is used as
 * a zero-based index into the level table, so callers add 1 to compare it with level numbers.
 * isCapabilitiesActive asks the server for the current time and reports, through a callback, which
 * of the named capabilities are active.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.dialogs.CapabilityActiveCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.client.MilitaryTechCapability;
import com.brivofen.gota.vo.client.MilitaryTechCapabilityCounter;
import com.brivofen.gota.vo.client.MilitaryTechLevel;
import com.brivofen.gota.vo.client.MilitaryTechLevelCounter;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.ServerInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The class is never instantiated; everything is static, so the tables and counters last only as
 * long as the process and must be rebuilt through init after a restart.
 */
public class MilitaryTechManager {

    /**
     * 86400000 ms is 24 hours; in isCapabilitiesActive it is added and then subtracted again, so
     * it does not change which capabilities count as active.
     */
    public static final long COOL_DOWN_PERIOD = 86400000L;
    /**
     * Image keys for the level table; levels without a reward use NO_IMAGE.
     */
    public static final String AIR_5 = "AIR_5";
    public static final String ARMOURED_5 = "ARMOURED_5";
    public static final String ARTILLERY_5 = "ARTILLERY_5";
    public static final String INFANTRY_5 = "INFANTRY_5";
    public static final String NO_IMAGE = "NO_IMAGE";
    public static final String NAVAL_5 = "NAVAL_5";

    /**
     * These names are the keys used to find a capability by name. They also serve as image keys in
     * the level table and are saved inside persisted counters. Changing a value would stop stored
     * counters from matching.
     */
    public static final String DEFENSE_HACKING = "Defense hacking";
    public static final String ATTACK_BOOSTER = "Attack booster";
    public static final String IMPERSONATION_ATTACK = "Impersonation attack";
    public static final String IN_BATTLE_INSTANT_HELP = "In battle instant help";

    /**
     * Index i holds "Level i+1", and the stored tech level is used directly as this index.
     */
    public static LinkedList<MilitaryTechLevel> militaryTechLevels;
    public static LinkedList<MilitaryTechCapability> militaryTechCapabilities;
    /**
     * Stays null until a stored list is loaded, a capability is activated, or
     * reduceCooldownBy2Hours runs. Counters are matched by capability name, not by object
     * identity.
     */
    public static List<MilitaryTechCapabilityCounter> militaryTechCapabilityCounters;

    /**
     * Set only through setImpersonateAs; no read of it appears in this class.
     */
    public static ArmyItem impersonateAs;

    /**
     * Order matters: the two tables are built before the counters are loaded. Calling init again
     * keeps the existing tables but replaces the in-memory counter list with what is stored.
     */
    public static void init(Activity activity) {
        initMilitaryTechLevels();
        initMilitaryTechCapabilities();
        loadMilitaryTechCapabilitiesCounter(activity);
    }

    /**
     * Returns at once once the list exists, so the table is built only on the first call.
     */
    private static LinkedList<MilitaryTechLevel> initMilitaryTechLevels() {
        if (militaryTechLevels != null) {
            return militaryTechLevels;
        }

        militaryTechLevels = new LinkedList<>();
        // Thirty-four rows. The fourth argument rises by 1000000 per level up to level 21
        // (20000000) and by 5000000 per level from level 22 (25000000). The reward levels 6, 14,
        // 22 and 30 carry capability names, which match availableAtLevel in the capability table.
        militaryTechLevels.add(new MilitaryTechLevel(1, "Level 1", "", 0, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(2, "Level 2", "Infantry corps attack points bonus +5%", 1000000, 0, INFANTRY_5));
        militaryTechLevels.add(new MilitaryTechLevel(3, "Level 3", "", 2000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(4, "Level 4", "", 3000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(5, "Level 5", "", 4000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(6, "Level 6", "Defense hacking capability", 5000000, 0, DEFENSE_HACKING));
        militaryTechLevels.add(new MilitaryTechLevel(7, "Level 7", "", 6000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(8, "Level 8", "", 7000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(9, "Level 9", "", 8000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(10, "Level 10", "Artillery corps attack points bonus +5%", 9000000, 0, ARTILLERY_5));
        militaryTechLevels.add(new MilitaryTechLevel(11, "Level 11", "", 10000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(12, "Level 12", "", 11000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(13, "Level 13", "", 12000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(14, "Level 14", "Attack booster capability", 13000000, 0, ATTACK_BOOSTER));
        militaryTechLevels.add(new MilitaryTechLevel(15, "Level 15", "", 14000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(16, "Level 16", "", 15000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(17, "Level 17", "", 16000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(18, "Level 18", "Armoured corps attack points bonus +5%", 17000000, 0, ARMOURED_5));
        militaryTechLevels.add(new MilitaryTechLevel(19, "Level 19", "", 18000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(20, "Level 20", "", 19000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(21, "Level 21", "", 20000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(22, "Level 22", "Impersonation attack capability", 25000000, 0, IMPERSONATION_ATTACK));
        militaryTechLevels.add(new MilitaryTechLevel(23, "Level 23", "", 30000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(24, "Level 24", "", 35000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(25, "Level 25", "", 40000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(26, "Level 26", "Air force attack points bonus +5%", 45000000, 0, AIR_5));
        militaryTechLevels.add(new MilitaryTechLevel(27, "Level 27", "", 50000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(28, "Level 28", "", 55000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(29, "Level 29", "", 60000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(30, "Level 30", "In battle instant help capability", 65000000, 0, IN_BATTLE_INSTANT_HELP));
        militaryTechLevels.add(new MilitaryTechLevel(31, "Level 31", "", 70000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(32, "Level 32", "", 75000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(33, "Level 33", "", 80000000, 0, NO_IMAGE));
        militaryTechLevels.add(new MilitaryTechLevel(34, "Level 34", "Naval force attack points bonus +5%", 80000000, 0, NAVAL_5));

        return militaryTechLevels;
    }

    private static LinkedList<MilitaryTechCapability> initMilitaryTechCapabilities() {
        if (militaryTechCapabilities != null) {
            return militaryTechCapabilities;
        }

        // availableAtLevel (6, 14, 22, 30) must stay in step with the reward rows of the level
        // table and with the literal 30 in isCapabilitiesActive.
        militaryTechCapabilities = new LinkedList<>();
        militaryTechCapabilities.add(new MilitaryTechCapability(DEFENSE_HACKING, 6, ArmyManager.MINUTE * 1, 500000, "Your hackers will take down the enemy defenses for 5 minutes. Once activated try to attack the most strongest enemies to gain gold and resources."));
        militaryTechCapabilities.add(new MilitaryTechCapability(ATTACK_BOOSTER, 14, ArmyManager.MINUTE * 1, 500000, "This strong capability provides a boost of x100 in your attack points. Once activated, ultra strong bombers will give you this huge advantage."));
        militaryTechCapabilities.add(new MilitaryTechCapability(IMPERSONATION_ATTACK, 22, ArmyManager.MINUTE * 1, 500000, "This unique capability allows you to attack others by impersonating to someone else. You can select armies which are available in the ranks tables."));
        militaryTechCapabilities.add(new MilitaryTechCapability(IN_BATTLE_INSTANT_HELP, 30, ArmyManager.SECOND * 1, 500000, "In battle support can be used in important battles when you need all the attack power available to win the battle. Once used, you will get a perfect score on the attack."));

        return militaryTechCapabilities;
    }

    /**
     * Returns the raw stored index, not the displayed level number. For example, a stored 5 means
     * "Level 6".
     */
    public static int getCurrentMilitaryTechLevelNumber() {
        return LocalStorageManager.getValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL);
    }

    public static MilitaryTechLevel getCurrentMilitaryTechLevel() {
        // Any exception, such as a null table before init or an index outside 0..33, gives null
        // instead of propagating.
        try {
            int currentLevel = LocalStorageManager.getValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL);
            return militaryTechLevels.get(currentLevel);
        } catch (Exception ex) {
            return null;
        }
    }

    public static MilitaryTechLevel getNextMilitaryTechLevel() {
        int currentLevel = LocalStorageManager.getValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL);

        // The last index is 33, so at a stored 33 there is no next level and null is returned. At
        // a stored 32, index 33 ("Level 34") is returned. Unlike the current-level lookup, this
        // one has no try block.
        if (currentLevel < (MilitaryTechManager.militaryTechLevels.size() - 1)) {
            return MilitaryTechManager.militaryTechLevels.get(currentLevel + 1);
        }

        return null;
    }

    /**
     * Only one upgrade counter is kept: saving writes the single MILITARY_TECH_LEVEL_UPGRADE key
     * and overwrites any earlier one.
     */
    public static void addUpgradeCounter(Context context, long startTime, MilitaryTechLevel militaryTechLevel) {
        MilitaryTechLevelCounter counter = new MilitaryTechLevelCounter(militaryTechLevel, startTime, false);
        saveCounterOnLocal(context, counter);
    }

    public static void addCapabilityActivationCounter(Context context, long startTime, MilitaryTechCapability militaryTechCapability) {
        MilitaryTechCapabilityCounter counter = new MilitaryTechCapabilityCounter(militaryTechCapability, startTime, false);
        if (militaryTechCapabilityCounters == null) {
            militaryTechCapabilityCounters = new LinkedList<>();
        }

        // The new counter is appended without removing an earlier counter for the same capability.
        // Lookups return the first match by name, while removal drops the last match.
        militaryTechCapabilityCounters.add(counter);
        saveCounterOnLocal(context, militaryTechCapabilityCounters);
    }

    public static void removeCapabilityActivationCounter(Context context, MilitaryTechCapability militaryTechCapability) {

        MilitaryTechCapabilityCounter counterToRemove = null;
        if (militaryTechCapabilityCounters != null) {

            // The loop does not break, so counterToRemove ends up as the last counter whose name
            // matches. With no match it stays null and nothing is removed, but the list is still
            // saved.
            for (MilitaryTechCapabilityCounter counter : militaryTechCapabilityCounters) {
                if (counter.getMilitaryTechCapability().getName().equals(militaryTechCapability.getName())) {
                    counterToRemove = counter;
                }
            }
        }

        militaryTechCapabilityCounters.remove(counterToRemove);
        saveCounterOnLocal(context, militaryTechCapabilityCounters);
    }


    /**
     * Save Military Tech Counter Level on local storage.
     *
     * @param context               Activity context.
     * @param militaryTechLevelCounter Specify the counter.
     */
    public static void saveCounterOnLocal(Context context, MilitaryTechLevelCounter militaryTechLevelCounter) {
        try {
            // commit writes synchronously. Any failure is only logged, so callers cannot tell that
            // the save did not happen.
            SharedPreferences data_share = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = data_share.edit();
            editor.putString("MILITARY_TECH_LEVEL_UPGRADE", serialize(militaryTechLevelCounter));
            editor.commit();

        } catch (Exception ex) {
            Log.i("Military tech manager", "Create counters on local failed!" + ex.getMessage());
        }
    }

    /**
     * Save Military Tech Counter Capability on local storage.
     * The stored list is always the manager's own counter list.
     *
     * @param context               Activity context.
     * @param militaryTechCapabilityCounters Specify the capability counters.
     */
    public static void saveCounterOnLocal(Context context, List<MilitaryTechCapabilityCounter> militaryTechCapabilityCounters) {
        try {
            SharedPreferences data_share = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = data_share.edit();
            // The whole current list is written as one JSON string under a single key, replacing
            // the previous value.
            editor.putString("MILITARY_TECH_CAPABILITY_ACTIVATION", serialize(MilitaryTechManager.militaryTechCapabilityCounters));
            editor.commit();

        } catch (Exception ex) {
            Log.i("Military tech manager", "Create counters on local failed!" + ex.getMessage());
        }
    }

    /**
     * Load Military Tech Level counters from local storage.
     *
     * @param context Activity context.
     */
    public static MilitaryTechLevelCounter loadMilitaryTechLevelCounterFromLocal(Context context) {

        // Not cached: preferences are read and parsed on every call. A missing key gives null.
        SharedPreferences prefs2 = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        return createMilitaryTechLevelCounter(prefs2.getString("MILITARY_TECH_LEVEL_UPGRADE", null));
    }

    /**
     * Load Military Tech Capability counters from local storage.
     *
     * @param context Activity context.
     */
    public static void loadMilitaryTechCapabilitiesCounter(Context context) {
        SharedPreferences prefs2 = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        // A missing key yields null, and the list stays null until the first activation, or the
        // first cooldown ad, creates it.
        militaryTechCapabilityCounters = createMilitaryTechCapabilityCounter(prefs2.getString("MILITARY_TECH_CAPABILITY_ACTIVATION", null));
    }

    /**
     * Creates the military tech level counter from local storage.
     *
     * @param json Stored JSON of the counter.
     * @return MilitaryTechLevelCounter The represenation of the object.
     */
    private static MilitaryTechLevelCounter createMilitaryTechLevelCounter(String json) {
        // A missing key arrives here as null and becomes a null counter, not an exception.
        if (json == null) {
            return null;
        }

        Type type = new TypeToken<MilitaryTechLevelCounter>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Creates the military tech capability counters from local storage.
     *
     * @param json Stored JSON of the counters.
     * @return List The represenation of the objects.
     */
    private static List<MilitaryTechCapabilityCounter> createMilitaryTechCapabilityCounter(String json) {
        if (json == null) {
            return null;
        }

        // The TypeToken subclass keeps the generic element type that erasure would lose, so Gson
        // builds MilitaryTechCapabilityCounter elements instead of plain maps. Malformed JSON
        // makes Gson throw, and that exception is not caught here.
        Type type = new TypeToken<List<MilitaryTechCapabilityCounter>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Serializes the military tech level counter.
     *
     * @param cooldown The level counter.
     * @return String Serialized object.
     */
    private static String serialize(MilitaryTechLevelCounter cooldown) {
        // Gson writes every serializable field of the counter, including its level object, so the
        // loaded counter holds its own copy, not an entry of the level table.
        return new Gson().toJson(cooldown);
    }

    /**
     * Serializes the military tech capability counters.
     *
     * @param militaryTechCapabilityCounters The capability counters.
     * @return String Serialized object.
     */
    private static String serialize(List<MilitaryTechCapabilityCounter> militaryTechCapabilityCounters) {
        return new Gson().toJson(militaryTechCapabilityCounters);
    }

    /**
     * Deletes the military tech level counter from shared prefs.
     */
    public static void deleteMilitaryTechLevelUpgrade(Context context) {
        try {
            SharedPreferences data_share = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = data_share.edit();
            // Only the stored key is removed; nothing in memory refers to the level counter.
            editor.remove("MILITARY_TECH_LEVEL_UPGRADE");
            editor.commit();

        } catch (Exception ex) {
            Log.i("Military tech manager", "delete counters on local failed!" + ex.getMessage());
        }
    }

    /**
     * Deletes the military tech capability counter from shared prefs.
     */
    public static void deleteMilitaryCapabilityActivation(Context context) {
        try {
            SharedPreferences data_share = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = data_share.edit();
            // The in-memory counter list is left as it is, so the next save of the list writes the
            // key again.
            editor.remove("MILITARY_TECH_CAPABILITY_ACTIVATION");
            editor.commit();

        } catch (Exception ex) {
            Log.i("Military tech manager", "delete counters on local failed!" + ex.getMessage());
        }
    }

    /**
     * Checks if a military tech capability is enabled based on the current user tech level.
     *
     * @param militaryTechCapability Specify the tech capability.
     * @return String "TRUE" if capability is enabled, otherwise the required level message.
     */
    public static String isMilitaryCapabilityEnabled(MilitaryTechCapability militaryTechCapability) {

        int currentLevel = LocalStorageManager.getValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL);
        // The stored index is converted to a level number first. A stored 5 is level 6, and 6 < 6
        // is false, so Defense hacking (level 6) gives "TRUE". A stored 4 gives "Requires
        // technology level 6".
        if (currentLevel + 1 < militaryTechCapability.getAvailableAtLevel()) {

            return String.format("Requires technology level %s", militaryTechCapability.getAvailableAtLevel());
        } else {
            return "TRUE";
        }
    }

    /**
     * Get the military tech capability counter related to the specified capability.
     *
     * @param activity               Activity.
     * @param militaryTechCapability Specify the tech capability name.
     * @return MilitaryTechCapabilityCounter Represents the counter. Null if no counter found.
     */
    public static MilitaryTechCapabilityCounter getMilitaryTechCapabilityCounter(Activity activity, String militaryTechCapability) {
        if (militaryTechCapabilityCounters == null) {
            return null;
        }

        MilitaryTechCapabilityCounter capabilityCounter = null;
        if(militaryTechCapabilityCounters != null) {
            // Names are compared because counters loaded by Gson hold copies of the capability,
            // not the instances in militaryTechCapabilities. The first match wins.
            for(MilitaryTechCapabilityCounter counter : militaryTechCapabilityCounters) {
                if(counter.getMilitaryTechCapability().getName().equals(militaryTechCapability)) {
                    return counter;
                }
            }
        }

        return capabilityCounter;
    }

    /**
     * Checks if one capability is active.
     *
     * @param activity               Activity.
     * @param capabilities           Specify the tech capabilities.
     * @param capabilityActiveCallBack Specify a callback to execute actions
     */
    public static void isCapabilitiesActive(final Activity activity,
                                            final List<String> capabilities,
                                            final CapabilityActiveCallBack capabilityActiveCallBack) {

        // The check is asynchronous: the callback fires later, once per call, from the Retrofit
        // callback. Server time is used, not the device clock.
        RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>() {
            @Override
            public void success(ServerInfo serverInfo, Response response) {
                List<MilitaryTechCapability> activeCapabilities = new ArrayList<>();
                for (String capability : capabilities) {
                    MilitaryTechCapabilityCounter counter = MilitaryTechManager.getMilitaryTechCapabilityCounter(activity, capability);

                    //In battle instant help counts as active while it has no counter and the level allows it
                    if (capability.equals(IN_BATTLE_INSTANT_HELP)) {
                        // The literal 30 repeats IN_BATTLE_INSTANT_HELP's availableAtLevel, and +1
                        // turns the stored index into a level number. Once a counter exists for
                        // it, this capability is no longer reported as active.
                        if (counter == null &&
                                MilitaryTechManager.getCurrentMilitaryTechLevelNumber() + 1 >= 30) {
                            activeCapabilities.add(MilitaryTechManager.getMilitaryTechCapability(IN_BATTLE_INSTANT_HELP));
                        }
                        // This skips the time check below, so this capability's duration is never
                        // compared with elapsed time here.
                        continue;
                    }

                    if (counter == null) {
                        continue;
                    }

                    MilitaryTechCapability militaryTechCapability = counter.getMilitaryTechCapability();
                    long currentTime = serverInfo.getServerTime();
                    // The start times cancel, so timeLeft is just duration + COOL_DOWN_PERIOD.
                    long timeLeft = (counter.getStartTime() + militaryTechCapability.getDuration() + MilitaryTechManager.COOL_DOWN_PERIOD - counter.getStartTime());

                    // Since timeLeft is duration + 86400000, this reduces to elapsed < duration.
                    // For example, with a 60000 ms duration and 45000 ms elapsed, 60000 + 86400000
                    // − 45000 > 86400000, so the capability is active. At exactly 60000 ms elapsed
                    // it is not, because the comparison is strict.
                    if (timeLeft - (currentTime - counter.getStartTime()) > MilitaryTechManager.COOL_DOWN_PERIOD) {
                        activeCapabilities.add(militaryTechCapability);
                        Toast.makeText(activity, String.format("'%s' capability is active!", capability), Toast.LENGTH_LONG).show();
                    }
                }

                // The list holds only the active capabilities, in the order the names were given.
                // It is empty when none is active.
                capabilityActiveCallBack.onActive(activeCapabilities);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed time request is reported as no active capabilities, so callers cannot
                // tell it apart from a successful check that found none.
                capabilityActiveCallBack.onActive(new ArrayList<MilitaryTechCapability>());
            }
        });
    }

    public static void setImpersonateAs(ArmyItem impersonateAs) {
        MilitaryTechManager.impersonateAs = impersonateAs;
    }

    public static MilitaryTechCapability getMilitaryTechCapability(String capabilityName) {

        // Gives null before init has built the table, and also for an unknown name.
        if (militaryTechCapabilities == null) {
            return null;
        }

        for (MilitaryTechCapability militaryTechCapability : militaryTechCapabilities) {
            if (militaryTechCapability.getName().equals(capabilityName)) {
                return militaryTechCapability;
            }
        }

        return null;
    }

    /**
     * Moving every start time back by 7200000 ms (2 hours) shortens both the remaining active time
     * and the remaining cooldown by that amount. Without a counter list, an empty one is made.
     */
    public static void reduceCooldownBy2Hours(Activity activity) {
        if (militaryTechCapabilityCounters == null) {
            militaryTechCapabilityCounters = new LinkedList<>();
        }

        for (MilitaryTechCapabilityCounter counter : militaryTechCapabilityCounters) {
            // 1000 * 3600 * 2 = 7200000 fits in an int; it is widened to long when subtracted from
            // the start time. The counters are changed in place, so references already returned by
            // getMilitaryTechCapabilityCounter see the new time.
            counter.setStartTime(counter.getStartTime() - (1000 * 3600  * 2));
        }

        // Saves so the shifted start times survive a restart; without this, init would reload the
        // old times.
        MilitaryTechManager.saveCounterOnLocal(activity, MilitaryTechManager.militaryTechCapabilityCounters);
    }
}
