/*
 * Holds the player's army and the game catalogues in static fields, and computes everything
 * derived from them: costs, power, worth, level and rank, unit prerequisites, worker and soldier
 * totals, and the effects of attacks. initArmy builds a fresh Army from the catalogue methods, and
 * saveArmyOnLocal and loadArmyFromLocal move it through SharedPreferences. Almost every other
 * method reads or changes ArmyManager.army, so that field must be set first. Units are identified
 * everywhere by their display-name strings, so the init lists, the prerequisite checks and
 * getRequiredUnits must use the same names. Missions and attack descriptors are built once and
 * cached in static lists, and UI-facing methods show dialogs, toasts and log entries through
 * DialogManager and WarLogManager.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.HomeBaseActivity;
import com.brivofen.gota.dialogs.CapabilityActiveCallBack;
import com.brivofen.gota.dialogs.DefensePointsCallBack;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.client.InAppPurchase;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.client.MilitaryTechCapability;
import com.brivofen.gota.vo.client.MilitaryTechLevel;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.ClanItem;
import com.brivofen.gota.vo.server.DefenceUnit;
import com.brivofen.gota.vo.server.MapItem;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.ProductionUnit;
import com.brivofen.gota.vo.server.RndItem;
import com.brivofen.gota.vo.server.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.java.createix.com.battleactionlib.AttackType;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArmyManager {
    public static Army beforeArmy = null;
    /**
     * Weights that calculateWorth applies to total defence power and total attack power, while
     * production power counts in full.
     */
    public static final double ATTACK_FACTOR = 0.3;
    public static final double DEFENSE_FACTOR = 0.3;
    public static final int FINISH_NOW_COST = 1;
    public static final int REPAIR_COST = 10;
    /**
     * Multiplied by the army level in getBuildCapacity, so level 4 allows 4 * 5 = 20.
     */
    public static final int BUILD_CAPACITY_MULTIPLIER = 5;
    /**
     * Starting gold that initArmy stores through setResources on a new army.
     */
    public static final int INITIAL_RESOURCES = 20000;
    /**
     * Base gold each Gold Mine yields per action in getResourceMineActionProduce, before the Gold
     * mining technology bonus is added.
     */
    public static final int PRODUCE_GOLD_PER_ACTION = 50;
    public static String TRADING_RELATIONS = "TRADING_RELATIONS";
    public static String MILITARY_DETERRENCE = "MILITARY_DETERRENCE";
    /**
     * Milliseconds per second and per minute. Both are non-final, and the init lists multiply unit
     * build durations from them each time they run.
     */
    public static int SECOND = 1000;
    public static int MINUTE = SECOND * 60;
    public static final int RESOURCES_PER_CYCLE = 5;
    public static final int MAX_RESEARCH_LABS_AMOUNT = 1;
    public static final int AGGRESSIVE_RANK_MULTIPLIER_STEP = 5;
    public static final int BLACK_COINS = 15;
    private static final int MAX_ARMY_BUILDING_UPGRADE = 20;
    public static final int ARMIES_RANGE = 10;
    public static final int ACTIONS_PER_CYCLE = 5;
    public static final int PRODUCTION_CYCLE_MS = 1000 * 60 * 7 + 30000; // 7 minutes and 30 seconds
    public static final int ACTIONS_CYCLE_MS = 1000 * 60 * 5; // 5 minutes
    public static final int ACTIONS_CYCLE_MS_STARTER = 1000 * 30; //30 sec for starter pack
    /**
     * 2 * 60000 = 120000 ms, two minutes.
     */
    public static final int ACTIONS_CYCLE_MS_STARTER_2 = 1000 * 60 * 2;
    public static final int MAX_ACTIONS = 150;

    /**
     * A static counter kept apart from the Army's own actions value, which initArmy sets from
     * MAX_ACTIONS instead.
     */
    public static int actions = 200;

    /**
     * The army that nearly every method here reads and changes. It is null until initArmy or
     * loadArmyFromLocal runs, and only a few methods, such as calculateAggressiveRank and
     * getArmyPropertyValue, check it for null first.
     */
    public static Army army;
    /**
     * The player's clan, filled asynchronously by persistClanFromServer; it stays null until that
     * request succeeds.
     */
    public static Clan clan;
    /**
     * Text that getAttackResultMesssage returns for any result other than SUCCESS.
     */
    public static String failedMessage;
    public static Attack lastAttack;
    public static int lastAttackMyUnitsLostPrecentage;
    public static List<ArmyItem> armyItemsAroundMe;
    public static List<AttackDescriptor> attackDescriptors;
    public static List<InAppPurchase> inAppPurchases;
    public static List<ArmyItem> armyItems;
    public static List<ClanItem> clanItems;
    public static long totalMessagesCount = 0;
    /**
     * Mission catalogue built once by initMissions. getInitMissionsProgress, getMissionsByTypes
     * and getMissionById iterate it and need it to be non-null.
     */
    public static List<Mission> missions;
    public static ArmyItem selectedArmyToAttack;
    public static String lastInAppCategory;
    /**
     * The attack chosen for the next battle; checkIfTooDamaged reads its type to find the required
     * units.
     */
    public static AttackDescriptor selectedAttack;
    /**
     * Descriptor type of the pirate attack. It matches the 1000 branches in getRequiredUnits and
     * getDefenceLevelsRequired.
     */
    public static final int PIRATE_ATTACK_TYPE = 1000;
    /**
     * Health points each required unit loses per attack in calculateNewHealth.
     */
    public static final long UNIT_ATTACK_DAMAGE = 25L;
    /**
     * Gate for the losing-gold dialog in applyProductionCycle. It is cleared after that dialog
     * shows and set again by the next cycle with positive gold.
     */
    public static boolean showLoosingMoneyNotification = true;

    public enum ResourceType {
        GOLD,
        POWER,
        CRYSTALS
    }

    /**
     * Creates a level-1 Army with starting power, gold, actions and black coins, and gives it the
     * full catalogues of buildings, defence and attack units, natural resources and research
     * items. The result replaces any army in the static field. missions must already be built by
     * initMissions, because getInitMissionsProgress iterates that list. Rank starts at -1, worth
     * and successful attacks at 0, and aggressive rank at 1.
     */
    public static void initArmy(String name) {
        army = new Army();
        army.setName(name);
        army.setLevel(1);
        army.setPower(100);
        army.setRank((long) -1);
        army.setWorth((long) 0);
        army.setAggressiveRank(1);
        army.setActions(ArmyManager.MAX_ACTIONS);
        army.setResources(ArmyManager.INITIAL_RESOURCES);
        army.setBlackCoins((long) ArmyManager.BLACK_COINS);
        army.setOfflineMode(Army.OfflineMode.PRODUCTION);
        army.setProductionUnits(ArmyManager.getInitProductionUnits());
        army.setDefenceUnits(ArmyManager.getInitDefenceUnits());
        army.setAttackUnits(ArmyManager.getInitAttackUnits());
        army.setTotalSuccessfullAttacks((long) 0);
        army.setMissionsProgress(getInitMissionsProgress());
        army.setNaturalResources(getInitNaturalResources());
        army.setRndItems(getRndItems());
    }

    /**
     * Maps each mission id to a progress of 0. The ids come from the missions list, so two
     * missions with the same id would share one entry.
     */
    private static Map<Integer, Integer> getInitMissionsProgress() {
        Map<Integer, Integer> progress = new HashMap<>();

        for (Mission mission : missions) {
            progress.put(mission.getId(), 0);
        }

        return progress;
    }


    /**
     * Building catalogue for a new army, in display order. Each name is the key that
     * getProductionUnitByName, the prerequisite checks and the cost rules look up, so renaming an
     * entry here must be matched in those places. Durations are built from SECOND and MINUTE; for
     * example, MINUTE * 2 = 120000 ms for the Special Forces Center.
     */
    private static List<ProductionUnit> getInitProductionUnits() {
        List<ProductionUnit> productionUnits = new ArrayList<>();
        productionUnits.add(new ProductionUnit("Power Plant", 10, 50, (long) (ArmyManager.SECOND * 10), 100, ImageUtils.getImageByName("Power Plant"), 1, 5));
        productionUnits.add(new ProductionUnit("Gold Mine", 10, 100, (long) (ArmyManager.SECOND * 10), 10, ImageUtils.getImageByName("Gold Mine"), 1, 5));
        productionUnits.add(new ProductionUnit("Barracks", 30, 200, (long) (ArmyManager.SECOND * 20), 150, ImageUtils.getImageByName("Barracks"), 2, 5));
        productionUnits.add(new ProductionUnit("Special Forces Center", 40, 250, (long) (ArmyManager.MINUTE * 2), 200, ImageUtils.getImageByName("Special Forces Center"), 1, 7));
        productionUnits.add(new ProductionUnit("Light Factory", 30, 300, (long) (ArmyManager.MINUTE * 3), 400, ImageUtils.getImageByName("Light Factory"), 2, 6));
        productionUnits.add(new ProductionUnit("Production Facility", 40, 350, (long) (ArmyManager.MINUTE * 4), 500, ImageUtils.getImageByName("Production Facility"), 2, 6));
        productionUnits.add(new ProductionUnit("Heavy Factory", 40, 400, (long) (ArmyManager.MINUTE * 5), 600, ImageUtils.getImageByName("Heavy Factory"), 3, 10));
        productionUnits.add(new ProductionUnit("Technology Facility", 40, 450, (long) (ArmyManager.MINUTE * 6), 1000, ImageUtils.getImageByName("Technology Facility"), 3, 10));
        // Research Labs is the only building getMaxUnitsToBuild limits to one unit.
        // getProductionUnitCost prices it at its flat resources cost, with no doubling per unit
        // built.
        productionUnits.add(new ProductionUnit("Research Labs", 100, 100000, (long) (ArmyManager.MINUTE * 30), 10000, ImageUtils.getImageByName("Research Labs"), 5, 50));
        productionUnits.add(new ProductionUnit("Air port", 40, 500, (long) (ArmyManager.MINUTE * 5), 1500, ImageUtils.getImageByName("Air port"), 4, 12));
        productionUnits.add(new ProductionUnit("High Tech Factory", 50, 550, (long) (ArmyManager.MINUTE * 6), 1750, ImageUtils.getImageByName("High Tech Factory"), 4, 15));
        productionUnits.add(new ProductionUnit("Sea Port", 60, 600, (long) (ArmyManager.MINUTE * 10), 2000, ImageUtils.getImageByName("Sea Port"), 5, 17));
        productionUnits.add(new ProductionUnit("Marin Research Lab", 60, 650, (long) (ArmyManager.MINUTE * 11), 2500, ImageUtils.getImageByName("Marin Research Lab"), 5, 20));
        return productionUnits;
    }

    /**
     * One defence unit per combat category: infantry, artillery, armoured, air and naval. In a
     * fresh army, getDefensePoints and getTotalDefenceByCategory therefore each find a single unit
     * per category.
     */
    private static List<DefenceUnit> getInitDefenceUnits() {
        List<DefenceUnit> defenceUnits = new ArrayList<>();
        defenceUnits.add(new DefenceUnit("Bunker", 1, Army.UnitCategory.INFANTRY_CORPS, 100, (long) (ArmyManager.SECOND * 30), R.drawable.bunker, (long) 2, -5, 20, 5, 5));
        defenceUnits.add(new DefenceUnit("Counter RAM", 1, Army.UnitCategory.ARTILLERY_CORPS, 150, (long) (ArmyManager.SECOND * 30), R.drawable.counter_ram, (long) 5, -5, 20, 5, 7));
        defenceUnits.add(new DefenceUnit("Anti tanks weapon", 1, Army.UnitCategory.ARMOURED_CORPS, 250, (long) (ArmyManager.MINUTE * 10), R.drawable.anti_tank, (long) 7, -5, 20, 5, 10));
        defenceUnits.add(new DefenceUnit("Anti aircraft launcher", 1, Army.UnitCategory.AIR_FORCE, 400, (long) (ArmyManager.MINUTE * 12), R.drawable.anti_air, (long) 7, -5, 20, 5, 10));
        defenceUnits.add(new DefenceUnit("Anti ship launcher", 1, Army.UnitCategory.NAVAL_FORCE, 500, (long) (ArmyManager.MINUTE * 15), R.drawable.anti_ships, (long) 7, -5, 20, 5, 10));
        return defenceUnits;
    }

    /**
     * The five natural resources start with zero in the two numeric fields. The float argument
     * differs per resource, from 0.05 for Timber down to 0.002 for Uranium.
     */
    private static List<NaturalResource> getInitNaturalResources() {
        List<NaturalResource> resources = new ArrayList<>();
        resources.add(new NaturalResource("Timber", "", 0, 0, (float) 0.05));
        resources.add(new NaturalResource("Iron", "", 0, 0, (float) 0.02));
        resources.add(new NaturalResource("Oil", "", 0, 0, (float) 0.02));
        resources.add(new NaturalResource("Diamonds", "", 0, 0, (float) 0.01));
        resources.add(new NaturalResource("Uranium", "", 0, 0, (float) 0.002));
        return resources;
    }


    /**
     * Research items, all at level 0. Their names are the keys passed to
     * RndManager.getRndItemByName elsewhere in this class, for example Power plant efficiency,
     * Gold mining technology and Upgrade gold storage. Each description carries a %s placeholder
     * for the bonus text.
     */
    private static List<RndItem> getRndItems() {
        List<RndItem> rndItems = new ArrayList<>();
        rndItems.add(new RndItem("Power plant efficiency", "Power plant will produce %s more power", 0));
        rndItems.add(new RndItem("Gold mining technology", "Gold mines will produce %s more gold", 0));
        rndItems.add(new RndItem("Natural resources mining technology", "Natural resources will yield %s more resources", 0));
        rndItems.add(new RndItem("Upgrade gold storage", "Gold mines will store %s more while away", 0));
        rndItems.add(new RndItem("Upgrade max attack units build capacity", "%s more attack units to build at once", 0));
        rndItems.add(new RndItem("Upgrade max defense units build capacity", "%s more defense units to build at once", 0));
        rndItems.add(new RndItem("Upgrade max natural resources mine capacity", "%s more natural resources to mine at once", 0));
        return rndItems;
    }

    /**
     * Ten regular units, two per category, followed by five special units, one per category. The
     * special units' names match isSpecialAttackUnit and the Research Labs branches in
     * isAttackUnitEnabled and getProductionByAttackUnit.
     */
    private static List<AttackUnit> getInitAttackUnits() {
        List<AttackUnit> attackUnits = new ArrayList<>();
        attackUnits.add(new AttackUnit("Infantry platoon", 2, Army.UnitCategory.INFANTRY_CORPS, 0, 50, (long) (ArmyManager.SECOND * 10), R.drawable.parachuter_big, (long) 0, 1, 1));
        attackUnits.add(new AttackUnit("Special reconnaissance team", 4, Army.UnitCategory.INFANTRY_CORPS, 0, 150, (long) (ArmyManager.MINUTE * 2), R.drawable.parachuter_big, (long) 0, 1, 5));
        attackUnits.add(new AttackUnit("Heavy artillery battery", 4, Army.UnitCategory.ARTILLERY_CORPS, 0, 150, (long) (ArmyManager.MINUTE * 2), R.drawable.parachuter_big, (long) 0, 2, 4));
        attackUnits.add(new AttackUnit("Special observation unit", 5, Army.UnitCategory.ARTILLERY_CORPS, 0, 200, (long) (ArmyManager.MINUTE * 3), R.drawable.parachuter_big, (long) 0, 2, 6));
        attackUnits.add(new AttackUnit("Heavy tanks platoon", 4, Army.UnitCategory.ARMOURED_CORPS, 0, 250, (long) (ArmyManager.MINUTE * 3), R.drawable.parachuter_big, (long) 0, 3, 8));
        attackUnits.add(new AttackUnit("Armored reconnaissance team", 5, Army.UnitCategory.ARMOURED_CORPS, 0, 300, (long) (ArmyManager.MINUTE * 5), R.drawable.parachuter_big, (long) 0, 3, 12));
        attackUnits.add(new AttackUnit("Fighter aircraft squadron", 6, Army.UnitCategory.AIR_FORCE, 0, 100, (long) (ArmyManager.MINUTE * 8), R.drawable.parachuter_big, (long) 0, 4, 3));
        attackUnits.add(new AttackUnit("Bomb squadron", 7, Army.UnitCategory.AIR_FORCE, 0, 150, (long) (ArmyManager.MINUTE * 10), R.drawable.parachuter_big, (long) 0, 4, 6));
        attackUnits.add(new AttackUnit("Destroyer squadron", 6, Army.UnitCategory.NAVAL_FORCE, 0, 100, (long) (ArmyManager.MINUTE * 15), R.drawable.parachuter_big, (long) 0, 4, 20));
        attackUnits.add(new AttackUnit("Submarin squadron", 7, Army.UnitCategory.NAVAL_FORCE, 0, 150, (long) (ArmyManager.MINUTE * 20), R.drawable.parachuter_big, (long) 0, 4, 30));

        // Each special unit is the only required unit of one attack type from 13 to 17 in
        // getRequiredUnits. Underwater aircraft carrier is also required by the pirate attack.
        attackUnits.add(new AttackUnit("Sabotage platoon", 1000, Army.UnitCategory.INFANTRY_CORPS, 0, 1000, (long) (ArmyManager.MINUTE * 30), R.drawable.sabotage, (long) 3, 4, 10));
        attackUnits.add(new AttackUnit("Advanced hypersonic weapon", 1000, Army.UnitCategory.AIR_FORCE, 0, 1250, (long) (ArmyManager.MINUTE * 30), R.drawable.sabotage, (long) 5, 5, 15));
        attackUnits.add(new AttackUnit("Stealth tanks platoon", 1000, Army.UnitCategory.ARMOURED_CORPS, 0, 1500, (long) (ArmyManager.MINUTE * 30), R.drawable.sabotage, (long) 1, 6, 5));
        attackUnits.add(new AttackUnit("Nuclear bomber", 1000, Army.UnitCategory.ARTILLERY_CORPS, 0, 2000, (long) (ArmyManager.MINUTE * 30), R.drawable.sabotage, (long) 3, 7, 10));
        attackUnits.add(new AttackUnit("Underwater aircraft carrier", 1000, Army.UnitCategory.NAVAL_FORCE, 0, 2500, (long) (ArmyManager.MINUTE * 30), R.drawable.sabotage, (long) 4, 8, 10));

        return attackUnits;
    }


    /**
     * Sums unit amounts of the army passed in, not the static one, so it also works on enemy or
     * snapshot armies. The defence and attack totals below follow the same pattern.
     */
    public static long getTotalProductionUnits(Army army) {
        long total = (long) 0;
        for (ProductionUnit productionUnit : army.getProductionUnits()) {
            total += productionUnit.getAmount();
        }
        return total;
    }

    public static long getTotalDefenceUnits(Army army) {
        long total = (long) 0;
        for (DefenceUnit defenceUnit : army.getDefenceUnits()) {
            total += defenceUnit.getAmount();
        }
        return total;
    }

    public static long getTotalAttackUnits(Army army) {
        long total = (long) 0;
        for (AttackUnit attackUnit : army.getAttackUnits()) {
            total += attackUnit.getAmount();
        }
        return total;
    }

    /**
     * Serializes the static army into the private appLocal preferences under the key army. commit
     * writes synchronously before returning. Any exception, including one caused by a null army,
     * is logged and swallowed, so callers such as checkLevel and setArmyPropertyValue carry on.
     */
    public static void saveArmyOnLocal(Context context) {
        try {
            SharedPreferences appLocal = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appLocal.edit();

            editor.putString("army", ArmyManager.army.serialize());

            editor.commit();
        } catch (Exception e) {
            Log.i("WELCOME", "Create army failed!" + e.getMessage());
        }
    }

    /**
     * Reads the army string back from appLocal and replaces the static army with what Army.create
     * returns. The string is null when nothing has been saved yet.
     */
    public static Army loadArmyFromLocal(Context context) {
        SharedPreferences appLocal = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);

        String s = appLocal.getString("army", null);

        ArmyManager.army = Army.create(s);

        return ArmyManager.army;
    }

    /**
     * Army level times BUILD_CAPACITY_MULTIPLIER; level 3 gives 15.
     */
    public static long getBuildCapacity() {
        return ArmyManager.army.getLevel() * ArmyManager.BUILD_CAPACITY_MULTIPLIER;
    }

    /**
     * Gold storage cap derived from the mine cap. Level 3 allows 39 mines, so the cap is 39 * 9 *
     * 15 = 5265.
     */
    public static long getMaxResourcesAllowed() {
        return getMaxResourcesMines() * 9 * 15;
    }

    /**
     * The mine cap grows with the square of the level: level * 10 + level * level. Level 1 gives
     * 11 and level 5 gives 75. getGoldMinesAvailabelToBuild subtracts the mines already built from
     * this value.
     */
    public static long getMaxResourcesMines() {
        return ArmyManager.army.getLevel() * 10 + ArmyManager.army.getLevel() * ArmyManager.army.getLevel();
    }

    /**
     * Returns the stored aggressive rank, or 0 when there is no army. checkArmyRank adds the
     * promotion step on top of this value.
     */
    public static int calculateAggressiveRank() {
        if (ArmyManager.army == null) {
            return 0;
        }

        int lastRank = (int) ArmyManager.army.getAggressiveRank();

        return lastRank;
    }

    /**
     * Number of successful attacks needed for promotion from the current rank. The multiplier
     * grows by 5 per band. Examples: rank 2 needs 10, rank 4 needs 40, rank 7 needs 105 and rank
     * 13 needs 325. Ranks 20 and above use 35, so rank 20 needs 700. checkArmyRank compares this
     * value with the army's running total of successful attacks.
     */
    public static int getNextAggressiveRankAttacks() {
        int lastRank = (int) ArmyManager.army.getAggressiveRank();

        if (lastRank < 3) {
            return lastRank * 5;
        } else if (lastRank >= 3 && lastRank < 6) {
            return lastRank * 10;
        } else if (lastRank >= 6 && lastRank < 9) {
            return lastRank * 15;
        } else if (lastRank >= 9 && lastRank < 12) {
            return lastRank * 20;
        } else if (lastRank >= 12 && lastRank < 15) {
            return lastRank * 25;
        } else if (lastRank >= 15 && lastRank < 20) {
            return lastRank * 30;
        }

        return lastRank * 35;
    }

    /**
     * Gold credited for time away. Only a limited number of mines count: the level plus 3 up to
     * level 3, and the level plus 2 above it. At level 2, with 8 mines and 5 per cycle, min(8, 5)
     * = 5 mines give 25 gold before the storage bonus. At level 6 at most 8 mines count.
     */
    public static long getGoldProducedWhileAway(long goldMinesAmount, long resourcesPerCycle) {
        long army_level = ArmyManager.army.getLevel();
        int multiplier = (int) army_level;
        if ((int) army_level <= 3) {
            multiplier += 3;
        } else {
            multiplier += 2;
        }
        long counter = Math.min(goldMinesAmount, multiplier);
        long total = counter * resourcesPerCycle;

        //upgrade storage capacity
        int upgrade = (int) MathUtils.getValue(RndManager.getRndItemByName("Upgrade gold storage").getLevel() * 5, total);
        // The storage bonus comes from MathUtils.getValue with 5 per Upgrade gold storage research
        // level, applied to total and cast to int.
        return total + upgrade;
    }

    /**
     * Returns the literal TRUE when the building may be built, otherwise the first unmet
     * requirement as display text, so callers compare against TRUE rather than test a boolean.
     * Each building checks its prerequisite buildings first and then any level gate. Barracks, for
     * example, reports a missing Power Plant before a missing Gold Mine, and only then Requires
     * Level 2. Power Plant and any name not listed always pass.
     */
    public static String isProductionUnitEnabled(ProductionUnit productionUnit) {
        String enabled = "TRUE";

        if (productionUnit.getName().equals("Gold Mine")) {
            // Counts come from getUnitAmount, which looks at production units and then at defence
            // units.
            int countGoldMine = ArmyManager.getUnitAmount("Power Plant", true);

            if (countGoldMine == 0) {
                return "Requires Power Plant";
            }
        } else if (productionUnit.getName().equals("Barracks")) {
            int countGoldMine = ArmyManager.getUnitAmount("Power Plant", true);

            if (countGoldMine == 0) {
                return "Requires Power Plant";
            }

            countGoldMine = ArmyManager.getUnitAmount("Gold Mine", true);

            if (countGoldMine == 0) {
                return "Requires Gold Mine";
            }

            if (ArmyManager.army.getLevel() < 2) {
                return "Requires Level 2";
            }
        } else if (productionUnit.getName().equals("Special Forces Center")) {
            int countGoldMine = ArmyManager.getUnitAmount("Barracks", true);

            if (countGoldMine == 0) {
                return "Requires Barracks";
            }
        } else if (productionUnit.getName().equals("Light Factory")) {
            if (ArmyManager.army.getLevel() < 2) {
                return "Requires Level 2";
            }
        } else if (productionUnit.getName().equals("Production Facility")) {
            int countGoldMine = ArmyManager.getUnitAmount("Light Factory", true);

            if (countGoldMine == 0) {
                return "Requires Light Factory";
            }
        } else if (productionUnit.getName().equals("Heavy Factory")) {
            if (ArmyManager.army.getLevel() < 3) {
                return "Requires Level 3";
            }
        } else if (productionUnit.getName().equals("Technology Facility")) {
            int countGoldMine = ArmyManager.getUnitAmount("Heavy Factory", true);

            if (countGoldMine == 0) {
                return "Requires Heavy Factory";
            }
        } else if (productionUnit.getName().equals("Research Labs")) {
            if (ArmyManager.army.getLevel() < 5) {
                return "Requires Level 5";
            }
        } else if (productionUnit.getName().equals("Air port")) {
            if (ArmyManager.army.getLevel() < 5) {
                return "Requires Level 5";
            }
        } else if (productionUnit.getName().equals("High Tech Factory")) {
            int countGoldMine = ArmyManager.getUnitAmount("Air port", true);

            if (countGoldMine == 0) {
                return "Requires Air port";
            }
        } else if (productionUnit.getName().equals("Sea Port")) {
            if (ArmyManager.army.getLevel() < 5) {
                return "Requires Level 5";
            }
        } else if (productionUnit.getName().equals("Marin Research Lab")) {
            int countGoldMine = ArmyManager.getUnitAmount("Sea Port", true);

            if (countGoldMine == 0) {
                return "Requires Sea Port";
            }
        }

        return enabled;
    }

    /**
     * Every defence unit first needs a Power Plant and a Gold Mine. Bunker and Counter RAM need
     * nothing more. The anti-tank weapon also needs level 2 and a Light Factory, and the
     * anti-aircraft and anti-ship launchers need level 2 and a Heavy Factory. Returns TRUE or the
     * first unmet requirement text.
     */
    public static String isDefenceUnitEnabled(DefenceUnit defenceUnit) {
        String enabled = "TRUE";

        int countGoldMine = ArmyManager.getUnitAmount("Power Plant", true);

        if (countGoldMine == 0) {
            return "Requires Power Plant";
        }

        countGoldMine = ArmyManager.getUnitAmount("Gold Mine", true);

        if (countGoldMine == 0) {
            return "Requires Gold Mine";
        }

        if (defenceUnit.getName().equals("Anti tanks weapon")) {
            if (ArmyManager.army.getLevel() < 2) {
                return "Requires Level 2";
            }

            countGoldMine = ArmyManager.getUnitAmount("Light Factory", true);

            if (countGoldMine == 0) {
                return "Requires Light Factory";
            }
        }

        if (defenceUnit.getName().equals("Anti aircraft launcher")) {
            if (ArmyManager.army.getLevel() < 2) {
                return "Requires Level 2";
            }

            countGoldMine = ArmyManager.getUnitAmount("Heavy Factory", true);

            if (countGoldMine == 0) {
                return "Requires Heavy Factory";
            }
        }

        if (defenceUnit.getName().equals("Anti ship launcher")) {
            if (ArmyManager.army.getLevel() < 2) {
                return "Requires Level 2";
            }

            countGoldMine = ArmyManager.getUnitAmount("Heavy Factory", true);

            if (countGoldMine == 0) {
                return "Requires Heavy Factory";
            }
        }

        return enabled;
    }

    /**
     * Follows the same TRUE-or-reason rule as the other checks. It reads amounts directly from
     * getProductionUnitByName, so each building it names must exist in the army's list. After the
     * Power Plant and Gold Mine checks, each attack unit needs the building
     * getProductionByAttackUnit maps it to. Names that match no branch need only the two base
     * buildings.
     */
    public static String isAttackUnitEnabled(AttackUnit attackUnit) {
        String enabled = "TRUE";

        ProductionUnit powerPlant = getProductionUnitByName("Power Plant");

        if (powerPlant.getAmount() == 0) {
            return "Requires Power Plant";
        }

        ProductionUnit goldMine = getProductionUnitByName("Gold Mine");

        if (goldMine.getAmount() == 0) {
            return "Requires Gold Mine";
        }

        // Each branch accepts two names, only one of which is in the attack unit list built by
        // getInitAttackUnits. Both map to the same building.
        if (attackUnit.getName().equals("Infantry platoon") || attackUnit.getName().equals("Paratrooper platoon")) {

            ProductionUnit barracks = getProductionUnitByName("Barracks");

            if (barracks.getAmount() == 0) {
                return "Requires Barracks";
            }

        } else if (attackUnit.getName().equals("Special reconnaissance team")) {

            ProductionUnit unit = getProductionUnitByName("Special Forces Center");

            if (unit.getAmount() == 0) {
                return "Requires Special Forces Center";
            }

        } else if (attackUnit.getName().equals("Light artillery battery") || attackUnit.getName().equals("Heavy artillery battery")) {

            ProductionUnit unit = getProductionUnitByName("Light Factory");

            if (unit.getAmount() == 0) {
                return "Requires Light Factory";
            }
        } else if (attackUnit.getName().equals("Special observation unit")) {

            ProductionUnit unit = getProductionUnitByName("Production Facility");

            if (unit.getAmount() == 0) {
                return "Requires Production Facility";
            }

        } else if (attackUnit.getName().equals("Light tanks platoon") || attackUnit.getName().equals("Heavy tanks platoon")) {

            ProductionUnit unit = getProductionUnitByName("Heavy Factory");

            if (unit.getAmount() == 0) {
                return "Requires Heavy Factory";
            }

        } else if (attackUnit.getName().equals("Armored reconnaissance team")) {

            ProductionUnit unit = getProductionUnitByName("Technology Facility");

            if (unit.getAmount() == 0) {
                return "Requires Technology Facility";
            }

        } else if (attackUnit.getName().equals("Combat helicopter squadron") || attackUnit.getName().equals("Fighter aircraft squadron")) {

            ProductionUnit unit = getProductionUnitByName("Air port");

            if (unit.getAmount() == 0) {
                return "Requires Air port";
            }
        } else if (attackUnit.getName().equals("Bomb squadron")) {

            ProductionUnit unit = getProductionUnitByName("High Tech Factory");

            if (unit.getAmount() == 0) {
                return "Requires High Tech Factory";
            }

        } else if (attackUnit.getName().equals("Navy patrol squadron") || attackUnit.getName().equals("Destroyer squadron")) {

            ProductionUnit unit = getProductionUnitByName("Sea Port");

            if (unit.getAmount() == 0) {
                return "Requires Sea Port";
            }

        } else if (attackUnit.getName().equals("Submarin squadron")) {

            ProductionUnit unit = getProductionUnitByName("Marin Research Lab");

            if (unit.getAmount() == 0) {
                return "Requires Marin Research Lab";
            }

        } else if (attackUnit.getName().equals("Stealth tanks platoon") || attackUnit.getName().equals("Sabotage platoon") || attackUnit.getName().equals("Advanced hypersonic weapon") || attackUnit.getName().equals("Nuclear bomber") || attackUnit.getName().equals("Underwater aircraft carrier")) {

            // The five special units share the single Research Labs prerequisite, and
            // getMaxUnitsToBuild allows only one Research Labs.
            ProductionUnit unit = getProductionUnitByName("Research Labs");

            if (unit.getAmount() == 0) {
                return "Requires Research Labs";
            }
        }

        return enabled;
    }

    /**
     * Recomputes worth through calculateWorth and stores it on the army. getLevel later divides
     * this stored worth to find the level earned.
     */
    public static void updateWorth(Context context) {
        long worth = calculateWorth();
        ArmyManager.army.setWorth(worth);
    }

    /**
     * Worth counts production power in full, 30 percent of defence and of attack power rounded up,
     * plus battle experience. Example: production 1000, defence 500, attack 200 and experience 40
     * give 1000 + 150 + 60 + 40 = 1250. checkLevel turns this number into level-ups.
     */
    public static long calculateWorth() {
        long productionWorth = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            productionWorth += productionUnit.getProductionPower() * productionUnit.getAmount();
        }

        long defenceWorth = 0;

        for (DefenceUnit defenceUnit : ArmyManager.army.getDefenceUnits()) {
            defenceWorth += defenceUnit.getDefencePower() * defenceUnit.getAmount();
        }

        long attackWorth = 0;

        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            attackWorth += attackUnit.getAttackPower() * attackUnit.getAmount();
        }

        long defenceTotal = 0;
        defenceTotal += productionWorth;
        // The products are cast to float before Math.ceil, so a fractional weighted value rounds
        // up to the next whole point.
        defenceTotal += (long) Math.ceil((float) (defenceWorth * ArmyManager.DEFENSE_FACTOR));
        defenceTotal += (long) Math.ceil((float) (attackWorth * ArmyManager.ATTACK_FACTOR));
        defenceTotal += ArmyManager.army.getBattleExperience();

        return defenceTotal;
    }

    /**
     * Stores calculatePower's percentage as the army's power. upgradeArmyBuilding and
     * upgradeTechnology refuse when it is 0 or less, and getPowerMessage and getPowerMessageColor
     * grade it.
     */
    public static void updatePower(Context context) {
        long power = calculatePower();
        ArmyManager.army.setPower(power);
    }

    /**
     * Promotes by at most one rank per call: the stored rank plus one once total successful
     * attacks reach getNextAggressiveRankAttacks. A computed rank above 25 returns without any
     * change, and a computed rank of 1 is never written. The new rank is stored before the dialog
     * and the log entry, so getNameForArmyRank(null) and getImageForArmyRank(null) describe the
     * new rank.
     */
    public static void checkArmyRank(FragmentActivity activity, LayoutInflater inflater, View view, GeneralDialogCallBack generalDialogCallBack) {
        int rank = ArmyManager.calculateAggressiveRank();

        rank += (ArmyManager.army.getTotalSuccessfullAttacks() >= ArmyManager.getNextAggressiveRankAttacks()) ? 1 : 0;

        if (rank > 25) {
            return;
        }
        if (rank > ArmyManager.army.getAggressiveRank() && rank > 1) {
            ArmyManager.army.setAggressiveRank(rank);
            // Passing null to getImageForArmyRank selects the Integer overload, which then reads
            // the rank just stored.
            DialogManager.openArmyRankDialog(inflater, activity, view, "Army Rank Upgrade", generalDialogCallBack);
            WarLogManager.addLog(new LogItem(activity.getResources().getString(R.string.army_rank_up), activity.getResources().getString(R.string.army_rank_up_message) + " " + ArmyManager.getNameForArmyRank(null), System.currentTimeMillis(), ArmyManager.getImageForArmyRank(null)), activity);
        }
    }

    /**
     * Counts the army's map items that are destroyed and whose name equals the argument exactly.
     */
    public static int getDestroyedUnits(String nameRegex) {
        int count = 0;
        for (MapItem mapItem : ArmyManager.army.getMapItems()) {
            if (mapItem.getName().equals(nameRegex) && mapItem.getIsDestroyed()) {
                count++;
            }
        }


        return count;
    }

    /**
     * Power as the percentage of supply left over. ideal is the output of Power Plants with the
     * Power plant efficiency bonus, current is the power all other buildings draw, and the result
     * is 100 minus current's percentage of ideal, floored at 0. With no Power Plant output the
     * method returns 0 before MathUtils.getPercentage sees a zero whole.
     */
    private static long calculatePower() {
        int rndLevel = RndManager.getRndItemByName("Power plant efficiency").getLevel();
        int rndVal = rndLevel * 5;

        long ideal = 0;
        long current = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (productionUnit.getName().equals("Power Plant")) {
                // The bonus is computed on ideal plus this unit's output. With more than one Power
                // Plant entry, earlier bonuses would be boosted again; a fresh army has one entry.
                long bld = ideal + productionUnit.getPower() * productionUnit.getAmount();

                long increase = MathUtils.getValue(rndVal, bld);

                ideal = bld + increase;
            } else {
                current = current + productionUnit.getPower() * productionUnit.getAmount();
            }
        }

        if (ideal == 0) {
            return 0;
        }

        // The percentage is subtracted from 100 in floating point and truncated to long. When
        // other buildings draw more than the plants supply, the result is below 0 and is clamped.
        long totalPercentage = (long) (100 - MathUtils.getPercentage(current, ideal));

        if (totalPercentage < 0) {
            totalPercentage = 0;
        }

        return totalPercentage;
    }

    /**
     * Formats Power Plant power * amount, with the 'Power plant efficiency' bonus as in
     * calculatePower, minus the power used by all other production buildings, with comma
     * separators. The result is negative when those buildings use more than the plants supply.
     */
    public static String getPowerCalculationString() {
        int rndLevel = RndManager.getRndItemByName("Power plant efficiency").getLevel();
        int rndVal = rndLevel * 5;

        long current = 0;
        long ideal = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (productionUnit.getName().equals("Power Plant")) {
                long bld = ideal + productionUnit.getPower() * productionUnit.getAmount();

                long increase = MathUtils.getValue(rndVal, bld);

                ideal = bld + increase;
            } else {
                current = current + productionUnit.getPower() * productionUnit.getAmount();
            }
        }

        return DateUtils.getCommaSeperatedNumber(ideal - current);
    }

    /**
     * Raises the army by at most one level, when its worth has reached a higher level and
     * LevelsManager accepts the requirements of the level being left (level - 1). On success it
     * logs the change, saves the army locally, opens the level dialog and returns true; otherwise
     * it returns false. In dev mode it logs level + 1, saves and opens the dialog, without
     * changing the army's level or checking requirements.
     */
    public static boolean checkLevel(FragmentActivity activity, LayoutInflater inflater, View view, boolean isDevMode, GeneralDialogCallBack generalDialogCallBack) {
        int level = ArmyManager.getLevel();

        if (isDevMode) {
            int newLevel = (int) ArmyManager.army.getLevel() + 1;
            WarLogManager.addLog(new LogItem(activity.getResources().getString(R.string.level_up_title), activity.getResources().getString(R.string.level_up_message) + " " + newLevel, System.currentTimeMillis(), ArmyManager.getImageForLevel()), activity);
            ArmyManager.saveArmyOnLocal(activity);
            DialogManager.openLevelDialog(inflater, activity, generalDialogCallBack, false);
            return true;
        }

        //no skipping levels here
        if (level > ArmyManager.army.getLevel() + 1) {
            // Example: at level 2 with worth 1300, getLevel gives ceil(1300 / 4 / 50) = 7, which
            // this clamp lowers to 3.
            level = (int) (ArmyManager.army.getLevel() + 1);
        }

        if (level > ArmyManager.army.getLevel() && LevelsManager.doesMeetLevelRequirements(level - 1, ArmyManager.army)) {
            ArmyManager.army.setLevel(level);
            WarLogManager.addLog(new LogItem(activity.getResources().getString(R.string.level_up_title), activity.getResources().getString(R.string.level_up_message) + " " + level, System.currentTimeMillis(), ArmyManager.getImageForLevel()), activity);
            ArmyManager.saveArmyOnLocal(activity);
            DialogManager.openLevelDialog(inflater, activity, generalDialogCallBack, false);
            return true;
        }

        return false;
    }

    /**
     * Worth at which getLevel first rises above the current level: level * level * 2 * 50, which
     * is 900 at level 3. Worth exactly 900 still gives 3, because 900 / 6 / 50 = 3.0; worth 901
     * gives 4.
     */
    public static long getNextLevelWorth() {
        return ArmyManager.army.getLevel() * (ArmyManager.army.getLevel() * 2) * 50;
    }

    /**
     * Level implied by worth, scaled by the current level: ceil(worth / (level * 2) / 50). Worth 0
     * gives 0, which never exceeds the stored level.
     */
    private static int getLevel() {
        return (int) Math.ceil((double) ArmyManager.army.getWorth() / (ArmyManager.army.getLevel() * 2) / 50.0);
    }

    /**
     * Linear search by exact name, returning null when no unit matches. Callers such as
     * isAttackUnitEnabled, getResourcesOnAction and getProductionUnitCost use the result directly
     * and need the name to be present.
     */
    public static ProductionUnit getProductionUnitByName(String productionUnit) {
        for (ProductionUnit puArmy : ArmyManager.army.getProductionUnits()) {
            if (puArmy.getName().equals(productionUnit)) {
                return puArmy;
            }
        }

        return null;
    }

    /**
     * Amount of a production unit, or else of a defence unit, found by exact name and cast to int.
     * Attack units and unknown names give 0.
     */
    public static int getUnitAmount(String productionUnit, boolean considerBuilding) {
        Unit puArmy = getProductionUnitByName(productionUnit);

        if (puArmy != null) {
            return (int) puArmy.getAmount();
        }

        DefenceUnit defenceUnit = getDefenceUnitByName(productionUnit);

        if (defenceUnit != null) {
            return (int) defenceUnit.getAmount();
        }

        return 0;
    }

    /**
     * Exact-name search over the army's defence units; null when absent.
     */
    public static DefenceUnit getDefenceUnitByName(String defenseUnit) {
        for (DefenceUnit duArmy : ArmyManager.army.getDefenceUnits()) {
            if (duArmy.getName().equals(defenseUnit)) {
                return duArmy;
            }
        }

        return null;
    }

    /**
     * Exact-name search over the army's attack units. It returns null when absent, which
     * getProductionAttackUnits uses to drop names not in the army.
     */
    public static AttackUnit getAttackUnitByName(String attackUnit) {
        for (AttackUnit atArmy : ArmyManager.army.getAttackUnits()) {
            if (atArmy.getName().equals(attackUnit)) {
                return atArmy;
            }
        }


        return null;
    }

    /**
     * Exact-name search over the army's natural resources; null when absent.
     */
    public static NaturalResource getNaturalResourceByName(String name) {
        for (NaturalResource naturalResource : ArmyManager.army.getNaturalResources()) {
            if (naturalResource.getName().equals(name)) {
                return naturalResource;
            }
        }

        return null;
    }

    /**
     * Later checks override earlier ones. Power 0 gives Severe, 1 to 30 Warning, 31 to 99 Stable,
     * and 100 and above Excellent. Negative power stays Warning.
     */
    public static String getPowerMessage() {
        String message = (ArmyManager.army.getPower() <= 30) ? "Warning!" : "Stable";
        message = (ArmyManager.army.getPower() >= 100) ? "Excellent" : message;
        message = (ArmyManager.army.getPower() == 0) ? "Severe" : message;
        return message;
    }

    /**
     * Uses the same bands as getPowerMessage, returning colours: 0 is low, up to 30 is medium
     * (negatives included), and above 30 is high.
     */
    public static int getPowerMessageColor() {
        if (ArmyManager.army.getPower() == 0) {
            return R.color.low;
        } else if (ArmyManager.army.getPower() <= 30) {
            return R.color.medium;
        } else if (ArmyManager.army.getPower() > 30) {
            return R.color.high;
        }
        return R.color.high;
    }

    /**
     * Builds the mission catalogue once and caches it in missions; later calls return the same
     * list. Each mission takes its requirements from MissionsManager.getRequirements with its own
     * id. getMissionById and getInitMissionsProgress key on these ids, and ids 100 and 101 are the
     * clan challenges.
     */
    public static List<Mission> initMissions() {
        if (missions != null) {
            return missions;
        }

        missions = new ArrayList<>();

        missions.add(new Mission(1, Mission.MISSION_TYPE.GOLD_REQUEST, "GOLD REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country prosper:", "MISSIONS_GOLD_REQUEST", Mission.DIFFICULTY.EASY, MissionsManager.getRequirements(1), 0, 2, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
        missions.add(new Mission(2, Mission.MISSION_TYPE.SUPPLY_REQUEST, "SUPPLY REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country survive:", "MISSIONS_SUPPLY_REQUEST", Mission.DIFFICULTY.EASY, MissionsManager.getRequirements(2), 0, 2, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
        missions.add(new Mission(3, Mission.MISSION_TYPE.SUPPLY_REQUEST, "SUPPLY REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country survive:", "MISSIONS_SUPPLY_REQUEST", Mission.DIFFICULTY.MEDIUM, MissionsManager.getRequirements(3), 0, 3, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
        missions.add(new Mission(4, Mission.MISSION_TYPE.GOLD_REQUEST, "GOLD REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country prosper:", "MISSIONS_GOLD_REQUEST", Mission.DIFFICULTY.MEDIUM, MissionsManager.getRequirements(4), 0, 3, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
        missions.add(new Mission(5, Mission.MISSION_TYPE.SUPPLY_REQUEST, "SUPPLY REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country survive:", "MISSIONS_SUPPLY_REQUEST", Mission.DIFFICULTY.MEDIUM, MissionsManager.getRequirements(5), 0, 3, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
        missions.add(new Mission(6, Mission.MISSION_TYPE.SUPPLY_REQUEST, "SUPPLY REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country survive:", "MISSIONS_SUPPLY_REQUEST", Mission.DIFFICULTY.MEDIUM, MissionsManager.getRequirements(6), 0, 3, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
        missions.add(new Mission(7, Mission.MISSION_TYPE.GOLD_REQUEST, "GOLD REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country prosper:", "MISSIONS_GOLD_REQUEST", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(7), 0, 4, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(8, Mission.MISSION_TYPE.SUPPLY_REQUEST, "SUPPLY REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country survive:", "MISSIONS_SUPPLY_REQUEST", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(8), 0, 4, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(9, Mission.MISSION_TYPE.SUPPLY_REQUEST, "SUPPLY REQUEST", "YOUR COUNTRY NEEDS YOU!\n Supply the following to help your country survive:", "MISSIONS_SUPPLY_REQUEST", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(9), 0, 4, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(10, Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION, "SPECIAL FORCES OPERATION", "SABOTAGE OPERATION\n Supply the following to initiate a sabotage operation on a near by enemy:", "MISSIONS_SPECIAL_OPERATIONS", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(10), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(11, Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION, "SPECIAL FORCES OPERATION", "BOMBING OPERATION\n Supply the following to initiate a sonic strike bombing on a near by enemy:", "MISSIONS_SPECIAL_OPERATIONS", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(11), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(12, Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION, "SPECIAL FORCES OPERATION", "DEFENSE STRIKE OPERATION\n Supply the following to destroy a near by enemy defenses:", "MISSIONS_SPECIAL_OPERATIONS", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(12), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(13, Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION, "SPECIAL FORCES OPERATION", "BLACK SKIES OPERATION\n Supply the following to throw a nuclear bomb on a near by enemy defenses:", "MISSIONS_SPECIAL_OPERATIONS", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(13), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(14, Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION, "SPECIAL FORCES OPERATION", "SUDDEN DEATH OPERATION\n Supply the following to destroy a near by enemy:", "MISSIONS_SPECIAL_OPERATIONS", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(14), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(15, Mission.MISSION_TYPE.RESOURCES_REQUEST, "RESOURCES NEED", "YOUR COUNTRY NEEDS RESOURCES\n Supply the following to help your country survive:", "MISSIONS_RESOURCES_REQUEST", Mission.DIFFICULTY.MEDIUM, MissionsManager.getRequirements(15), 0, 4, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(16, Mission.MISSION_TYPE.RESOURCES_REQUEST, "RESOURCES NEED", "YOUR COUNTRY NEEDS RESOURCES\n Supply the following to help your country survive:", "MISSIONS_RESOURCES_REQUEST", Mission.DIFFICULTY.MEDIUM, MissionsManager.getRequirements(16), 0, 4, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(17, Mission.MISSION_TYPE.RESOURCES_REQUEST, "RESOURCES NEED", "YOUR COUNTRY NEEDS RESOURCES\n Supply the following to help your country survive:", "MISSIONS_RESOURCES_REQUEST", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(17), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(18, Mission.MISSION_TYPE.RESOURCES_REQUEST, "RESOURCES NEED", "YOUR COUNTRY NEEDS RESOURCES\n Supply the following to help your country survive:", "MISSIONS_RESOURCES_REQUEST", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(18), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(19, Mission.MISSION_TYPE.REACH_LEVEL, "MILITARY DETERRENCE", "SHOW YOUR DOMINANCE\n Reach military deterrence level 10 to finish this mission", "FIND_AND_RESCUE", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(19), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(20, Mission.MISSION_TYPE.REACH_LEVEL, "TRADING RELATIONS", "TRADING RELATIONS\n Reach trading relations level 10 to finish this mission", "FIND_AND_RESCUE", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(20), 0, 5, RewardManager.REWARD_TYPE.RESEARCH_CRATE));
        missions.add(new Mission(100, Mission.MISSION_TYPE.CLAN_MISSION, "Daily Clan Challenge", "Carry out 50 successful attacks in 24 hours", "DISCOVER_ENEMY", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(100), 10000, 2, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
        missions.add(new Mission(101, Mission.MISSION_TYPE.CLAN_MISSION, "Weekly Clan Challenge", "Carry out 300 successful attacks in 7 days", "DISCOVER_ENEMY", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(101), 50000, 3, RewardManager.REWARD_TYPE.SPECIAL_CRATE));

        return missions;
    }

    /**
     * Builds the attack descriptors once into attackDescriptors and returns the cache on later
     * calls. Each descriptor takes its required units and defence levels from getRequiredUnits and
     * getDefenceLevelsRequired with its own type, so a new type needs a branch in both. The types
     * used are 1 to 4, 9 to 17, 101 and PIRATE_ATTACK_TYPE.
     */
    public static List<AttackDescriptor> initAttacksDescriptors() {
        if (attackDescriptors != null) {
            return attackDescriptors;
        }

        attackDescriptors = new ArrayList<>();
        // The unit-category list is an anonymous ArrayList subclass filled in its instance
        // initializer; each descriptor below gets its own list this way.
        attackDescriptors.add(new AttackDescriptor(10, "Steal gold", "Steal 10% of enemy gold", getRequiredUnits(10), getDefenceLevelsRequired(10), 50, R.drawable.att_steal_resources, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.INFANTRY_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(101, "Steal natural resources", "Steal 5% of enemy natural resources", getRequiredUnits(101), getDefenceLevelsRequired(101), 50, R.drawable.att_steal_resources, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.INFANTRY_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(1, "Destroy enemy infantry", "Destroy 10% of enemy infantry corps", getRequiredUnits(1), getDefenceLevelsRequired(1), 10, R.drawable.att_soldiers, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.ARMOURED_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(2, "Destroy ground defence", "Destroy 5% of enemy defenses", getRequiredUnits(2), getDefenceLevelsRequired(2), 15, R.drawable.att_defence, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.ARTILLERY_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(3, "Destroy power plants", "Destroy 10% of enemy power plants", getRequiredUnits(3), getDefenceLevelsRequired(3), 20, R.drawable.att_power_plants, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.ARTILLERY_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(4, "Destroy production", "Destroy 5% of enemy production", getRequiredUnits(4), getDefenceLevelsRequired(4), 30, R.drawable.att_production, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.AIR_FORCE);
                }}));

        attackDescriptors.add(new AttackDescriptor(9, "Destroy gold mines", "Destroy 15% of gold mines", getRequiredUnits(9), getDefenceLevelsRequired(9), 50, R.drawable.att_resources_mine, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.NAVAL_FORCE);
                }}));


        attackDescriptors.add(new AttackDescriptor(11, "Defense forces fist", "Destroy 20% of enemy defenses", getRequiredUnits(11), getDefenceLevelsRequired(11), 0, R.drawable.att_defence_fist, (long) 2,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.ARMOURED_CORPS);
                    add(Army.UnitCategory.AIR_FORCE);
                    add(Army.UnitCategory.NAVAL_FORCE);
                }}));
        attackDescriptors.add(new AttackDescriptor(12, "Total war", "Destroy 10% of all enemy units", getRequiredUnits(12), getDefenceLevelsRequired(12), 0, R.drawable.att_total_war, (long) 2,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.INFANTRY_CORPS);
                    add(Army.UnitCategory.ARTILLERY_CORPS);
                    add(Army.UnitCategory.ARMOURED_CORPS);
                }}));


        //superior attacks
        attackDescriptors.add(new AttackDescriptor(13, "Sabotage production", "Destroy 10% of enemy production", getRequiredUnits(13), getDefenceLevelsRequired(13), 100, R.drawable.sabotage, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.INFANTRY_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(14, "Sonic strike", "Destroy 15% of enemy attack forces", getRequiredUnits(14), getDefenceLevelsRequired(14), 150, R.drawable.hypersonic, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.AIR_FORCE);
                }}));
        attackDescriptors.add(new AttackDescriptor(15, "Stealth attack", "Destroy 15% of enemy defence", getRequiredUnits(15), getDefenceLevelsRequired(15), 200, R.drawable.stealh_tank, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.ARMOURED_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(16, "Nuke bombing", "Destroy 10% of all enemy units", getRequiredUnits(16), getDefenceLevelsRequired(16), 250, R.drawable.nuclear_bomb_big, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.ARTILLERY_CORPS);
                }}));
        attackDescriptors.add(new AttackDescriptor(17, "Underwater strike", "Destroy 15% of all enemy units", getRequiredUnits(17), getDefenceLevelsRequired(17), 300, R.drawable.sea_carrier, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.NAVAL_FORCE);
                }}));

        // The pirate descriptor uses type 1000, so getRequiredUnits and getDefenceLevelsRequired
        // give it the same naval requirements as type 17.
        attackDescriptors.add(new AttackDescriptor(PIRATE_ATTACK_TYPE, "Pirate Attack", "Defeat the pirate and scare him away!", getRequiredUnits(1000), getDefenceLevelsRequired(1000), 300, R.drawable.pirate_big, (long) 0,
                new ArrayList<Army.UnitCategory>() {{
                    add(Army.UnitCategory.NAVAL_FORCE);
                }}));

        return attackDescriptors;
    }

    /**
     * Linear search by type, returning null for unknown types. attackDescriptors must already be
     * built.
     */
    public static AttackDescriptor getAttackDescriptorByType(int type) {
        for (AttackDescriptor attackDescriptor : attackDescriptors) {
            if (attackDescriptor.getType() == type) {
                return attackDescriptor;
            }
        }

        return null;
    }

    /**
     * Shares the attackDescriptors field with initAttacksDescriptors. If this method runs first,
     * it leaves an empty list in that field, and initAttacksDescriptors then returns that empty
     * cache instead of building the descriptors.
     */
    public static List<AttackDescriptor> initExploreLocationsDescriptors() {
        if (attackDescriptors != null) {
            return attackDescriptors;
        }

        attackDescriptors = new ArrayList<>();

        return attackDescriptors;
    }

    /**
     * Units each attack type requires, each with a count of 1. A LinkedHashMap keeps them in
     * insertion order, so the damage and health checks visit them in a fixed order. Types 10 and
     * 101 share the same pair of units, and type 1000 uses type 17's unit. Any other type gives an
     * empty map, and the loops that use it then do nothing.
     */
    public static LinkedHashMap<String, Integer> getRequiredUnits(int type) {
        LinkedHashMap<String, Integer> requiredUnits = new LinkedHashMap<>();
        Integer required = 0;

        if (type == 1) {
            required = 1;
            requiredUnits.put("Heavy tanks platoon", required);
            requiredUnits.put("Armored reconnaissance team", required);
        } else if (type == 2) {
            required = 1;
            requiredUnits.put("Heavy artillery battery", required);
            requiredUnits.put("Special observation unit", required);
        } else if (type == 3) {
            required = 1;
            requiredUnits.put("Heavy artillery battery", required);
            requiredUnits.put("Special observation unit", required);
        } else if (type == 4) {
            required = 1;
            requiredUnits.put("Fighter aircraft squadron", required);
            requiredUnits.put("Bomb squadron", required);
        } else if (type == 5) {
            required = 1;
            requiredUnits.put("Combat helicopter squadron", required);
            requiredUnits.put("Fighter aircraft squadron", required);
            requiredUnits.put("Bomb squadron", required);
        } else if (type == 6) {
            required = 1;
            requiredUnits.put("Infantry platoon", required);
            requiredUnits.put("Paratrooper platoon", required);
            requiredUnits.put("Special reconnaissance team", required);
            requiredUnits.put("Light artillery battery", required);
            requiredUnits.put("Heavy artillery battery", required);
            requiredUnits.put("Special observation unit", required);
            requiredUnits.put("Light tanks platoon", required);
            requiredUnits.put("Heavy tanks platoon", required);
            requiredUnits.put("Armored reconnaissance team", required);
        } else if (type == 7) {
            required = 1;
            requiredUnits.put("Special reconnaissance team", required);
            requiredUnits.put("Combat helicopter squadron", required);
            requiredUnits.put("Fighter aircraft squadron", required);
            requiredUnits.put("Bomb squadron", required);
        } else if (type == 8) {
            required = 1;
            requiredUnits.put("Special reconnaissance team", required);
            requiredUnits.put("Light tanks platoon", required);
            requiredUnits.put("Heavy tanks platoon", required);
            requiredUnits.put("Armored reconnaissance team", required);
        } else if (type == 9) {
            required = 1;
            requiredUnits.put("Destroyer squadron", required);
            requiredUnits.put("Submarin squadron", required);
        } else if (type == 10) {
            required = 1;
            requiredUnits.put("Infantry platoon", required);
            requiredUnits.put("Special reconnaissance team", required);
        } else if (type == 101) {
            required = 1;
            requiredUnits.put("Infantry platoon", required);
            requiredUnits.put("Special reconnaissance team", required);
        } else if (type == 11) {
            required = 1;
            requiredUnits.put("Armored reconnaissance team", required);
            requiredUnits.put("Bomb squadron", required);
            requiredUnits.put("Submarin squadron", required);
        } else if (type == 12) {
            required = 1;
            requiredUnits.put("Infantry platoon", required);
            requiredUnits.put("Heavy artillery battery", required);
            requiredUnits.put("Heavy tanks platoon", required);
        } else if (type == 13) {
            required = 1;
            requiredUnits.put("Sabotage platoon", required);
        } else if (type == 14) {
            required = 1;
            requiredUnits.put("Advanced hypersonic weapon", required);
        } else if (type == 15) {
            required = 1;
            requiredUnits.put("Stealth tanks platoon", required);
        } else if (type == 16) {
            required = 1;
            requiredUnits.put("Nuclear bomber", required);
        } else if (type == 17) {
            required = 1;
            requiredUnits.put("Underwater aircraft carrier", required);
        } else if (type == 1000) {
            required = 1;
            requiredUnits.put("Underwater aircraft carrier", required);
        }

        return requiredUnits;
    }


    /**
     * Draws a random threshold with MathUtils.getRandom(0, 30) and returns the first required unit
     * of selectedAttack whose health is below it, or null. A damaged unit is therefore reported by
     * chance, not always: a unit at health 20 is reported only when the draw is above 20.
     * selectedAttack must be set, and each required name must exist in the army.
     */
    public static String checkIfTooDamaged() {
        int maxLowestChance = 30;

        int limit = MathUtils.getRandom(0, maxLowestChance);

        for (Map.Entry<String, Integer> unitConfig : getRequiredUnits(selectedAttack.getType()).entrySet()) {
            AttackUnit attackUnit = getAttackUnitByName(unitConfig.getKey());
            if (attackUnit.getHealth() < limit) {
                return attackUnit.getName();
            }
        }

        return null;
    }

    /**
     * Defence categories an attack type faces, each tagged HIGH, MEDIUM or LOW, in insertion
     * order. calcaulteDefensePoints checks only whether a category is present, not its tag.
     * Unknown types give an empty map.
     */
    public static LinkedHashMap<Army.UnitCategory, String> getDefenceLevelsRequired(int type) {
        LinkedHashMap<Army.UnitCategory, String> defenceLevels = new LinkedHashMap<>();

        if (type == 1) {
            defenceLevels.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
        } else if (type == 2) {
            defenceLevels.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
        } else if (type == 3) {
            defenceLevels.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
        } else if (type == 4) {
            defenceLevels.put(Army.UnitCategory.AIR_FORCE, "HIGH");
        } else if (type == 5) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
            defenceLevels.put(Army.UnitCategory.AIR_FORCE, "MEDIUM");
        } else if (type == 6) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
            defenceLevels.put(Army.UnitCategory.ARTILLERY_CORPS, "MEDIUM");
            defenceLevels.put(Army.UnitCategory.ARMOURED_CORPS, "LOW");
        } else if (type == 7) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
            defenceLevels.put(Army.UnitCategory.AIR_FORCE, "HIGH");
        } else if (type == 8) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
            defenceLevels.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
        } else if (type == 9) {
            defenceLevels.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
        } else if (type == 10) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
        } else if (type == 101) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
        } else if (type == 11) {
            defenceLevels.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
            defenceLevels.put(Army.UnitCategory.AIR_FORCE, "HIGH");
            defenceLevels.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
        } else if (type == 12) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
            defenceLevels.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
            defenceLevels.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
        } else if (type == 13) {
            defenceLevels.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
        } else if (type == 14) {
            defenceLevels.put(Army.UnitCategory.AIR_FORCE, "HIGH");
        } else if (type == 15) {
            defenceLevels.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
        } else if (type == 16) {
            defenceLevels.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
        } else if (type == 17) {
            defenceLevels.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
        } else if (type == 1000) {
            defenceLevels.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
        }

        return defenceLevels;

    }

    /**
     * Returns a new list holding the army's production units. Callers may reorder or filter it
     * without changing the army's list, but the unit objects themselves are the army's own.
     */
    public static List<ProductionUnit> getProductionUnits() {
        List<ProductionUnit> productionUnits = new ArrayList<>();

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            productionUnits.add(productionUnit);
        }

        return productionUnits;
    }

    /**
     * Returns a new list holding the army's attack units; the list is separate, the unit objects
     * are shared.
     */
    public static List<AttackUnit> getAttackUnits() {
        List<AttackUnit> attackUnits = new ArrayList<>();

        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            attackUnits.add(attackUnit);
        }

        return attackUnits;
    }

    /**
     * Looks up a fixed set of names and keeps only those found. getAttackUnitByName returns null
     * for names not in the army, and removeAll(Collections.singleton(null)) removes every null.
     * The Anti aircraft launcher defence unit is wrapped by convertDefenceToAttack, which needs
     * that defence unit to exist.
     */
    public static List<AttackUnit> getProductionAttackUnits() {
        List<AttackUnit> upgrades = new ArrayList<>();

        upgrades.add(getAttackUnitByName("Parachuter"));
        upgrades.add(getAttackUnitByName("Spy"));
        upgrades.add(getAttackUnitByName("H-14 Missile"));
        upgrades.add(getAttackUnitByName("Musudan Missile"));
        upgrades.add(convertDefenceToAttack(getDefenceUnitByName("Anti aircraft launcher")));
        upgrades.add(getAttackUnitByName("MQ9 Reaper"));
        upgrades.add(getAttackUnitByName("RQ4 Global Hawk"));
        upgrades.add(getAttackUnitByName("Armored reconnaissance team"));
        upgrades.add(getAttackUnitByName("SU-57 Sukhoi "));
        upgrades.add(getAttackUnitByName("F22 Raptor"));
        upgrades.add(getAttackUnitByName("Avron Vulcan"));
        upgrades.add(getAttackUnitByName("Foster"));
        upgrades.add(getAttackUnitByName("Kidd Destroyer"));
        upgrades.add(getAttackUnitByName("CVN 78 Super Carrier"));
        upgrades.add(getAttackUnitByName("Parachute Vehicle"));
        upgrades.add(getAttackUnitByName("Nuclear Bomber"));
        upgrades.add(getAttackUnitByName("Stealth Strike"));
        upgrades.add(getAttackUnitByName("Satelite Scan"));
        upgrades.add(getAttackUnitByName("Sea Commando Strike"));
        upgrades.removeAll(Collections.singleton(null));


        return upgrades;
    }

    /**
     * Maps an attack unit name to the building that trains it, using the same pairs as the
     * prerequisites in isAttackUnitEnabled. Unknown names give null.
     */
    public static ProductionUnit getProductionByAttackUnit(String attackUnitName) {
        List<AttackUnit> upgrades = new ArrayList<>();

        if (attackUnitName.equals("Infantry platoon") || attackUnitName.equals("Paratrooper platoon")) {
            return getProductionUnitByName("Barracks");
        } else if (attackUnitName.equals("Special reconnaissance team")) {
            return getProductionUnitByName("Special Forces Center");
        } else if (attackUnitName.equals("Light artillery battery") || attackUnitName.equals("Heavy artillery battery")) {
            return getProductionUnitByName("Light Factory");
        } else if (attackUnitName.equals("Special observation unit")) {
            return getProductionUnitByName("Production Facility");
        } else if (attackUnitName.equals("Light tanks platoon") || attackUnitName.equals("Heavy tanks platoon")) {
            return getProductionUnitByName("Heavy Factory");
        } else if (attackUnitName.equals("Armored reconnaissance team")) {
            return getProductionUnitByName("Technology Facility");
        } else if (attackUnitName.equals("Combat helicopter squadron") || attackUnitName.equals("Fighter aircraft squadron")) {
            return getProductionUnitByName("Air port");
        } else if (attackUnitName.equals("Bomb squadron")) {
            return getProductionUnitByName("High Tech Factory");
        } else if (attackUnitName.equals("Navy patrol squadron") || attackUnitName.equals("Destroyer squadron")) {
            return getProductionUnitByName("Sea Port");
        } else if (attackUnitName.equals("Submarin squadron")) {
            return getProductionUnitByName("Marin Research Lab");
        } else if (attackUnitName.equals("Sabotage platoon") || attackUnitName.equals("Advanced hypersonic weapon") || attackUnitName.equals("Stealth tanks platoon") || attackUnitName.equals("Nuclear bomber") || attackUnitName.equals("Underwater aircraft carrier")) {
            return getProductionUnitByName("Research Labs");
        }

        return null;
    }

    /**
     * Wraps a defence unit as a display-only attack unit. Name and resources cost are copied, the
     * category is set to NONE, building is disabled, and other fields keep the AttackUnit
     * defaults.
     */
    private static AttackUnit convertDefenceToAttack(DefenceUnit defenceUnit) {
        AttackUnit attackUnit = new AttackUnit();
        attackUnit.setName(defenceUnit.getName());
        attackUnit.setResourcesCost(defenceUnit.getResourcesCost());
        attackUnit.setUnitCategory(Army.UnitCategory.NONE);
        attackUnit.setUnitsBuildDisabled(true);
        return attackUnit;
    }

    /**
     * Keeps the attack units whose black coin cost is above zero.
     */
    public static List<AttackUnit> getCurrentLevelSpecialAttackUnits() {
        List<AttackUnit> attackUnits = new ArrayList<>();

        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {

            if (attackUnit.getBlackCoinsCost() > 0) {
                attackUnits.add(attackUnit);
            }
        }

        return attackUnits;
    }

    /**
     * Copies every production unit of the army, with no level filter.
     */
    public static List<ProductionUnit> getCurrentLevelNewProductionUnits() {
        List<ProductionUnit> productionUnits = new ArrayList<>();

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            productionUnits.add(productionUnit);
        }

        return productionUnits;
    }

    /**
     * Keeps the attack units whose availability level equals the current level exactly, so units
     * unlocked at earlier levels are left out.
     */
    public static List<AttackUnit> getCurrentLevelNewAttackUnits() {
        List<AttackUnit> attackUnits = new ArrayList<>();

        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {

            if (ArmyManager.army.getLevel() == attackUnit.getAvailableAtLevel()) {
                attackUnits.add(attackUnit);
            }
        }

        return attackUnits;
    }

    /**
     * Maps name to image id in list order. A repeated name keeps its first position with the later
     * image, as LinkedHashMap.put does.
     */
    public static LinkedHashMap<String, Integer> convertProductionsToMap(List<ProductionUnit> upgrades) {
        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();

        for (ProductionUnit productionUnit : upgrades) {
            result.put(productionUnit.getName(), productionUnit.getImage());
        }

        return result;
    }

    public static LinkedHashMap<String, Integer> convertAttacksToMap(List<AttackUnit> upgrades) {
        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();

        for (AttackUnit attackUnit : upgrades) {
            result.put(attackUnit.getName(), attackUnit.getImage());
        }

        return result;
    }

    /**
     * Delegates to the int overload with the current level; levels 10 and above all share one
     * image.
     */
    public static int getImageForLevel() {
        return getImageForLevel((int) ArmyManager.army.getLevel());
    }

    /**
     * Rank images are offset by one: rank 1 shows r2 and rank 23 shows r24. Ranks 24 and above
     * show r25, and 0 or negative ranks show r1. A null argument means the army's current rank. A
     * call with an int argument binds to the int overload further down, so this one is reached
     * with null or an Integer.
     */
    public static int getImageForArmyRank(Integer rank) {
        if (rank == null) {
            rank = (int) ArmyManager.army.getAggressiveRank();
        }

        if (rank >= 24) {
            return R.drawable.r25;
        }

        switch (rank) {
            case (1):
                return R.drawable.r2;
            case (2):
                return R.drawable.r3;
            case (3):
                return R.drawable.r4;
            case (4):
                return R.drawable.r5;
            case (5):
                return R.drawable.r6;
            case (6):
                return R.drawable.r7;
            case (7):
                return R.drawable.r8;
            case (8):
                return R.drawable.r9;
            case (9):
                return R.drawable.r10;
            case (10):
                return R.drawable.r11;
            case (11):
                return R.drawable.r12;
            case (12):
                return R.drawable.r13;
            case (13):
                return R.drawable.r14;
            case (14):
                return R.drawable.r15;
            case (15):
                return R.drawable.r16;
            case (16):
                return R.drawable.r17;
            case (17):
                return R.drawable.r18;
            case (18):
                return R.drawable.r19;
            case (19):
                return R.drawable.r20;
            case (20):
                return R.drawable.r21;
            case (21):
                return R.drawable.r22;
            case (22):
                return R.drawable.r23;
            case (23):
                return R.drawable.r24;
            case (24):
                return R.drawable.r25;
        }

        return R.drawable.r1;
    }

    /**
     * Rank titles, with null meaning the army's current rank. Ranks 24 and above all return
     * General of the Armies. Rank 5 has no case and, like 0 or negative ranks, falls through to
     * Sergeant.
     */
    public static String getNameForArmyRank(Integer rank) {
        if (rank == null) {
            rank = (int) ArmyManager.army.getAggressiveRank();
        }
        if (rank >= 24) {
            return "General of the Armies";
        }

        switch (rank) {
            case (1):
                return "Private";
            case (2):
                return "Private First Class";
            case (3):
                return "Specialist";
            case (4):
                return "Corporal";
            case (6):
                return "Staff Sergeant";
            case (7):
                return "Sergeant First Class";
            case (8):
                return "Master Sergeant";
            case (9):
                return "First Sergeant";
            case (10):
                return "Sergeant Major";
            case (11):
                return "Command Sergeant Major";
            case (12):
                return "Sergeant Major of the Army";
            case (13):
                return "Second Lieutenant";
            case (14):
                return "First Lieutenant";
            case (15):
                return "Captain";
            case (16):
                return "Major";
            case (17):
                return "Lieutenant Colonel";
            case (18):
                return "Colonel";
            case (19):
                return "Brigadier General";
            case (20):
                return "Major General";
            case (21):
                return "Lieutenant General";
            case (22):
                return "General";
            case (23):
                return "3rd General of the Army";
            case (24):
                return "General of the Army";
            case (25):
                return "General of the Armies";
        }

        return "Sergeant";
    }

    /**
     * Returns fixed text for SUCCESS; for any other result it returns whatever failedMessage
     * holds, which is null until something sets it.
     */
    public static String getAttackResultMesssage(Attack.AttackResult attackResult) {
        if (attackResult.equals(Attack.AttackResult.SUCCESS)) {
            return "Epic Victory!";
        } else {
            return ArmyManager.failedMessage;
        }
    }

    /**
     * Lowers the health of each unit the attack type requires, using calculateNewHealth. Each
     * required name must exist in the army.
     */
    public static void applyDamageOnUnits(int attackType) {
        for (Map.Entry<String, Integer> unitConfig : getRequiredUnits(attackType).entrySet()) {
            AttackUnit attackUnit = getAttackUnitByName(unitConfig.getKey());

            // The required count (always 1 from getRequiredUnits) is the number of units taking
            // damage out of the whole amount.
            long newHealth = calculateNewHealth(attackUnit.getAmount(), unitConfig.getValue(), attackUnit.getHealth());
            attackUnit.setHealth((int) newHealth);
        }
    }

    /**
     * Blends health when new units join at full health 100: existing amount * health plus new
     * units * 100, over the new total amount * 100. Example: 4 units at 50 plus 6 new give 200 +
     * 600 = 800 out of 1000, passed to getPercentage and cast to int. Call it before the new units
     * are added to the amount, since the old amount is read here.
     */
    public static void applyHealthWithNewUnits(AttackUnit attackUnit, long newUnits) {
        long health = (attackUnit.getAmount() * attackUnit.getHealth()) + (newUnits * 100);
        long totalUnits = (attackUnit.getAmount() + newUnits) * 100;
        attackUnit.setHealth((int) MathUtils.getPercentage(health, totalUnits));
    }

    /**
     * The attacker loses one of each required unit. The defender loses
     * MathUtils.getValue(improvement, required count) of each.
     */
    public static void applyDestruction(int attackType, int improvement, boolean isAttacker) {
        for (Map.Entry<String, Integer> unitConfig : getRequiredUnits(attackType).entrySet()) {
            AttackUnit attackUnit = getAttackUnitByName(unitConfig.getKey());

            if (!isAttacker) {
                attackUnit.setAmount(attackUnit.getAmount() - MathUtils.getValue(improvement, unitConfig.getValue()));
            } else {
                attackUnit.setAmount(attackUnit.getAmount() - 1);
            }
        }
    }

    /**
     * 1-based position of the player in armyItems, matched by id, or -1 when the list is null or
     * the player is not in it.
     */
    public static int findPositionOfMe() {
        if (ArmyManager.armyItems == null) {
            return -1;
        }

        int count = 1;

        for (ArmyItem armyItem : ArmyManager.armyItems) {
            if (armyItem.getId().equals(ArmyManager.army.getId())) {
                return count;
            }
            count++;
        }

        return -1;
    }

    /**
     * Units hit by the attack lose UNIT_ATTACK_DAMAGE health each while the rest keep theirs, and
     * the sum is taken as a share of units * 100. Example: 10 units at health 100 with 1 required
     * give 9 * 100 + 1 * 75 = 975 against 1000.
     */
    private static long calculateNewHealth(long units, Integer subtract, int health) {
        long left = units - subtract;
        long leftHealth = (left * health) + (subtract * (health - ArmyManager.UNIT_ATTACK_DAMAGE));
        return MathUtils.getPercentage(leftHealth, units * 100);
    }

    /**
     * Subtracts a reported loss from the matching attack unit of the given enemy army; whether a
     * unit matched is not passed on.
     */
    public static void updateAttackOnUnit(Map.Entry<String, Long> unit, Army lastAttackEnemies) {
        updateAttackUnit(unit, lastAttackEnemies);
    }

    /**
     * Matches names ignoring case, subtracts the count, clamps the amount at 0 and stops at the
     * first match. Returns false when no unit matches.
     */
    private static Boolean updateAttackUnit(Map.Entry<String, Long> unit, Army army) {
        for (AttackUnit attackUnit : army.getAttackUnits()) {

            if (attackUnit.getName().toUpperCase().equals(unit.getKey().toUpperCase())) {
                attackUnit.setAmount((int) (attackUnit.getAmount() - unit.getValue()));

                if (attackUnit.getAmount() < 0) {
                    attackUnit.setAmount(0);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Total worth lost, as a negative number. Each name is looked up in the player's own army as a
     * production unit, then an attack unit, then a defence unit, and weighted by production,
     * attack or defence power. Unknown names add nothing. Example: 3 lost units with production
     * power 40 give -120. Null or empty input gives 0.
     */
    public static long getWorthDamage(Map<String, Long> damagedUnits) {
        long worth = 0;

        if (damagedUnits == null || damagedUnits.size() == 0) {
            return worth;
        }

        for (Map.Entry<String, Long> unit : damagedUnits.entrySet()) {
            ProductionUnit productionUnit = getProductionUnitByName(unit.getKey());

            if (productionUnit != null) {
                worth -= productionUnit.getProductionPower() * unit.getValue();
                continue;
            }

            AttackUnit attackUnit = getAttackUnitByName(unit.getKey());

            if (attackUnit != null) {
                worth -= attackUnit.getAttackPower() * unit.getValue();
                continue;
            }

            DefenceUnit defenceUnit = getDefenceUnitByName(unit.getKey());

            if (defenceUnit != null) {
                worth -= defenceUnit.getDefencePower() * unit.getValue();
                continue;
            }
        }

        return worth;
    }

    /**
     * Levels 1 to 10 allow level * 13 units, so level 10 allows 130. Outside that range the limit
     * is (level - 5) * 2 + 25, so level 11 allows 37, level 20 allows 55 and level 0 allows 15.
     */
    public static int getMaxDeployLimit() {
        if (ArmyManager.army.getLevel() < 1 || ArmyManager.army.getLevel() > 10) {
            return (((int) ArmyManager.army.getLevel() - 5) * 2) + 25;
        }

        int limit = (int) ArmyManager.army.getLevel() * 13;
        return limit;
    }

    /**
     * Missions whose type is in the given list, in catalogue order.
     */
    public static List<Mission> getMissionsByTypes(ArrayList<Mission.MISSION_TYPE> types) {
        List<Mission> newMissions = new ArrayList<>();

        for (Mission mission : missions) {
            if (types.contains(mission.getMission_type())) {
                newMissions.add(mission);
            }
        }

        return newMissions;
    }

    /**
     * Linear search by id; null when no mission matches.
     */
    public static Mission getMissionById(long id) {
        for (Mission mission : missions) {
            if (mission.getId() == id) {
                return mission;
            }
        }

        return null;
    }

    /**
     * Adds to the first attack unit with the exact name. An unknown name changes nothing, and a
     * negative count subtracts.
     */
    public static void addAttackUnitsToArmy(String name, int units) {
        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            if (attackUnit.getName().equals(name)) {
                attackUnit.setAmount(attackUnit.getAmount() + units);
                break;
            }
        }
    }

    /**
     * Power drawn by a named unit: production units use their power, attack units always 0,
     * defence units their power, and unknown names 0. The lookup order matters only if a name
     * exists in more than one list.
     */
    public static int getPowerConsumption(String name) {
        int powerConsumption;

        ProductionUnit productionUnit = ArmyManager.getProductionUnitByName(name);
        if (productionUnit != null) {
            powerConsumption = (int) productionUnit.getPower();
        } else {
            if (getAttackUnitByName(name) != null) {
                return 0;
            } else {
                DefenceUnit defenceUnit = ArmyManager.getDefenceUnitByName(name);

                if (defenceUnit == null) {
                    return 0;
                }

                powerConsumption = (int) defenceUnit.getPower();
            }
        }

        return powerConsumption;
    }

    /**
     * Classifies a name by the first list it is found in, checking production, then attack, then
     * defence; attack units are labelled ENEMY. Unknown names give null.
     */
    public static String getUnitType(String name) {
        String unitType = null;

        if (getProductionUnitByName(name) != null) {
            unitType = "PRODUCTION";
        } else if (getAttackUnitByName(name) != null) {
            unitType = "ENEMY";
        } else if (getDefenceUnitByName(name) != null) {
            unitType = "DEFENCE";
        }

        return unitType;
    }

    public static String getTotalWorkersAmountString() {

        return String.valueOf(getTotalEmployedWorkers());
    }

    /**
     * Workers employed by non-civil buildings, whose names contain neither WORKERS nor TENT. It
     * counts built units times workers per unit plus units still being built, then adds the
     * workers assigned to natural resources. The total accumulates in an int.
     */
    public static long getTotalEmployedWorkers() {
        int total = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (productionUnit.getName().toUpperCase().contains("WORKERS") || productionUnit.getName().toUpperCase().contains("TENT")) {
                continue;
            }

            //workers employed
            total += (productionUnit.getAmount() * productionUnit.getWorkers());

            // Units still being built count one each, not workers per unit, because
            // getInBuildingEmployers returns the queued build amount.
            total += getInBuildingEmployers(productionUnit.getName());
        }

        for (NaturalResource naturalResource : ArmyManager.army.getNaturalResources()) {
            total += (int) naturalResource.getWorkers();
        }

        return total;
    }

    public static long getTotalWorkersAmount() {
        if (ArmyManager.army == null) {
            return 0;
        }

        return 0;
    }

    /**
     * Employed workers plus, from level 5 when a country is set, the country's workers tax
     * computed by MathUtils.getValue on that total.
     */
    public static long getTotalWorkersCost() {
        if (ArmyManager.army == null) {
            return 0;
        }

        long total = getTotalEmployedWorkers();

        if (ArmyManager.army.getLevel() >= 5 && CountriesManager.country != null) {
            long workersTax = MathUtils.getValue(CountriesManager.country.getWorkersTaxRate(), total);
            total += workersTax;
        }

        return total;
    }

    /**
     * Defence soldiers plus attack soldiers as text, counting built units only.
     */
    public static String getTotalSoldiersAmountString() {
        long total = getTotalDefenceSoldiers();
        total += getTotalAttackSoldiers();

        return String.valueOf(total);
    }

    /**
     * Soldier capacity of tent buildings: amount * workers per tent, plus the bonus from the tents
     * research item, rounded up per building before summing.
     */
    public static long getTotalSoldiersAmount() {
        int rndLevel = RndManager.getRndItemByName("Upgrade soldier tents capacity").getLevel();
        int rndVal = 5 * rndLevel;

        int total = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (productionUnit.getName().toUpperCase().contains("TENT")) {
                float tents = productionUnit.getAmount() * productionUnit.getWorkers();
                float tentVal = (float) MathUtils.getValueFloat(rndVal, tents);
                int maxSoldiers = (int) Math.ceil(tents + tentVal);

                total += maxSoldiers;
            }
        }

        return total;
    }

    /**
     * Soldiers employed by attack and defence units, plus units still queued for building under
     * the same name.
     */
    public static long getTotalEmployedSoldiers() {
        int total = 0;

        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            int employers = (int) (attackUnit.getAmount() * attackUnit.getSoldiers());
            total += employers;

            total += getInBuildingEmployers(attackUnit.getName());
        }

        for (DefenceUnit defenceUnit : ArmyManager.army.getDefenceUnits()) {
            int employers = (int) (defenceUnit.getAmount() * defenceUnit.getSoldiers());
            total += employers;

            total += getInBuildingEmployers(defenceUnit.getName());
        }

        return total;
    }

    /**
     * Amount queued under this name in CountersManager.buildCounters, or 0 when the map is null or
     * has no entry for the name.
     */
    private static int getInBuildingEmployers(String name) {
        int count = 0;
        if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(name)) {
            count = CountersManager.buildCounters.get(name).getBuildAmount();
        }
        return count;
    }

    /**
     * Applies the same tax rule as getTotalWorkersCost to the employed soldiers.
     */
    public static long getTotalSoldiersCost() {
        long total = getTotalEmployedSoldiers();

        if (ArmyManager.army.getLevel() >= 5 && CountriesManager.country != null) {
            long soldiersTax = MathUtils.getValue(CountriesManager.country.getSoldiersTaxRate(), total);
            total += soldiersTax;
        }

        return total;
    }

    /**
     * Civil buildings are recognised by WORKERS or TENT in the upper-cased name.
     */
    public static boolean isCivilBuilding(Unit unit) {
        return unit.getName().toUpperCase().contains("WORKERS") || unit.getName().toUpperCase().contains("TENT");
    }

    public static boolean isPowerAndResourcesBuilding(Unit unit) {
        return unit.getName().equals("Power Plant") || unit.getName().equals("Gold Mine");
    }

    /**
     * Anything that is neither civil nor a Power Plant or Gold Mine counts as an attack building,
     * including Research Labs and both ports.
     */
    public static boolean isAttackBuilding(Unit unit) {
        return !isCivilBuilding(unit) && !isPowerAndResourcesBuilding(unit);
    }

    /**
     * These four totals split production units into civil and attack buildings by name, summing
     * amounts or amount times power, in int.
     */
    public static int getTotalCivilBuildingsAmount() {
        int total = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (ArmyManager.isCivilBuilding(productionUnit)) {
                total += productionUnit.getAmount();
            }
        }

        return total;
    }

    public static int getTotalAttackBuildingsAmount() {
        int total = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (ArmyManager.isAttackBuilding(productionUnit)) {
                total += productionUnit.getAmount();
            }
        }

        return total;
    }

    public static int getTotalCivilBuildingsPower() {
        int total = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (ArmyManager.isCivilBuilding(productionUnit)) {
                total += productionUnit.getPower() * productionUnit.getAmount();
            }
        }

        return total;
    }

    public static int getTotalAttackBuildingsPower() {
        int total = 0;

        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (ArmyManager.isAttackBuilding(productionUnit)) {
                total += productionUnit.getAmount() * productionUnit.getPower();
            }
        }

        return total;
    }

    /**
     * Gold per mine per action: 50 plus the Gold mining technology bonus from MathUtils.getValue,
     * with 5 per research level. At research level 0 the first argument is 0.
     */
    public static int getResourceMineActionProduce() {
        int value = ArmyManager.PRODUCE_GOLD_PER_ACTION;

        //tech power
        int rndLevel = RndManager.getRndItemByName("Gold mining technology").getLevel();
        int rndVal = rndLevel * 5;

        int increase = MathUtils.getValue(rndVal, value);

        value += increase;

        return value;
    }

    /**
     * Built defence units times soldiers per unit; queued builds are not included here.
     */
    public static long getTotalDefenceSoldiers() {
        long total = 0;

        for (DefenceUnit defenceUnit : ArmyManager.army.getDefenceUnits()) {
            total += (defenceUnit.getAmount() * defenceUnit.getSoldiers());
        }

        return total;
    }

    public static long getTotalAttackSoldiers() {
        long total = 0;

        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            total += (attackUnit.getAmount() * attackUnit.getSoldiers());
        }

        return total;
    }

    /**
     * Workers of attack buildings only: built units times workers per unit.
     */
    public static long getTotalAttackWorkers() {
        int total = 0;
        for (ProductionUnit productionUnit : ArmyManager.army.getProductionUnits()) {
            if (!ArmyManager.isAttackBuilding(productionUnit)) {
                continue;
            }

            total += productionUnit.getAmount() * productionUnit.getWorkers();
        }

        return total;
    }

    /**
     * Gold per action from mines alone. Worker and soldier costs are left out here;
     * getResourcesOnAction subtracts them.
     */
    public static long getGoldBalanceOnAction() {
        long resourceMines = ArmyManager.getProductionUnitByName("Gold Mine").getAmount();
        long resourceActionProduction = resourceMines * ArmyManager.getResourceMineActionProduce();
        long workersCost = 0;
        return resourceActionProduction - workersCost;
    }

    /**
     * Net gold per action: mines times per-mine yield, minus worker and soldier costs. Example: 6
     * mines at 50 with costs of 120 give 300 - 120 = 180. The army must have a Gold Mine entry.
     */
    public static long getResourcesOnAction() {
        long resourceMines = ArmyManager.getProductionUnitByName("Gold Mine").getAmount();

        long resourceActionProduction = resourceMines * ArmyManager.getResourceMineActionProduce();

        long workersCost = ArmyManager.getTotalWorkersCost() + ArmyManager.getTotalSoldiersCost();
        return resourceActionProduction - workersCost;
    }

    /**
     * Applies one production cycle's gold to the army and reports it. The toast always shows in
     * HomeBaseActivity, and elsewhere only after the tutorial's first run. A negative cycle opens
     * the losing-gold dialog once per losing streak, and only when isInMainActivity is true; any
     * positive cycle re-arms it. The resources argument appears in the toast, but only gold
     * changes the army here.
     */
    public static void applyProductionCycle(Activity activity, boolean isInMainActivity, long resources, long gold) {
        if (activity instanceof HomeBaseActivity) {
            ActionResult actionResult = new ActionResult(gold, 0L, null, null, resources, true);
            showActionResultsToast(activity, actionResult);
        } else {
            if (!TutorialManager.isFirstTime) {
                ActionResult actionResult = new ActionResult(gold, 0L, null, null, resources, true);
                showActionResultsToast(activity, actionResult);
            }
        }

        if (gold > 0) {
            ArmyManager.showLoosingMoneyNotification = true;
        }

        if (ArmyManager.showLoosingMoneyNotification && gold < 0 && isInMainActivity) {
            // When mines remain under the level cap, the dialog offers to build exactly that many
            // more through the Gold Mine build dialog; otherwise it only warns.
            int goldMines = getGoldMinesAvailabelToBuild();

            if (goldMines > 0) {
                String message = " You can build " + goldMines + " more gold mines";
                DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "", "You are loosing gold!", message, false, true, "BUILD MORE GOLD MINES", null, new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        DialogCallBack dialogCallBack = new DialogCallBack() {
                            @Override
                            public void refresh() {
                            }

                            @Override
                            public void redirect() {
                            }
                        };

                        ProductionUnit productionUnit = ArmyManager.getProductionUnitByName("Gold Mine");
                        DialogManager.openDialog(activity.getLayoutInflater(), activity, "Gold Mine", productionUnit, "PRODUCTION", 5, null, dialogCallBack, null, goldMines, true, true);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, true);
            } else {
                DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "", "You are loosing gold!", "Please make sure to keep your gold balance positive. Build more gold mines", false, false, null, null, null, false);
            }

            // Cleared after either dialog, so further losing cycles stay silent until a positive
            // cycle sets it again.
            ArmyManager.showLoosingMoneyNotification = false;
        }

        // gold is added with its sign, so a losing cycle lowers the balance and can take it below
        // zero.
        long updatedGoldBalance = ArmyManager.army.getResources() + gold;
        ArmyManager.army.setResources(updatedGoldBalance);
    }

    /**
     * Inflates the side toast layout, hides every container, then shows only those whose
     * ActionResult value is present. Natural resources appear only from level 3 and when positive,
     * and colony power only when positive. Positive values get a plus sign, and gold, colony power
     * and points use comma grouping. The toast uses the custom view with Gravity.FILL for
     * LENGTH_LONG.
     */
    public static void showActionResultsToast(Activity activity, ActionResult actionResult) {
        View view = activity.getLayoutInflater().inflate(R.layout.balance_resources_side_toast, null);
        LinearLayout goldBalanceContainer = view.findViewById(R.id.goldBalanceContainer);
        LinearLayout naturalResourcesContainer = view.findViewById(R.id.naturalResourcesContainer);

        LinearLayout colonyPowerContainer = view.findViewById(R.id.colonyPowerContainer);

        LinearLayout actionsContainer = view.findViewById(R.id.actionsContainer);

        LinearLayout tradingRelationsContainer = view.findViewById(R.id.tradingRelationsContainer);
        LinearLayout militaryDeterrenceContainer = view.findViewById(R.id.militaryDeterrenceContainer);
        LinearLayout pointsContainer = view.findViewById(R.id.pointsContainer);

        goldBalanceContainer.setVisibility(View.GONE);
        naturalResourcesContainer.setVisibility(View.GONE);
        colonyPowerContainer.setVisibility(View.GONE);
        tradingRelationsContainer.setVisibility(View.GONE);
        militaryDeterrenceContainer.setVisibility(View.GONE);
        pointsContainer.setVisibility(View.GONE);

        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
        String value;

        if (actionResult.getGoldBalance() != null) {
            goldBalanceContainer.setVisibility(View.VISIBLE);

            value = actionResult.getGoldBalance() > 0 ? String.format("+%s", DateUtils.getCommaSeperatedNumber(actionResult.getGoldBalance())) : String.valueOf(DateUtils.getCommaSeperatedNumber(actionResult.getGoldBalance()));
            ((TextView) view.findViewById(R.id.balanceValueTv)).setText(value);
        }

        // The level check hides natural resource gains below level 3 even when the value is
        // positive.
        if (actionResult.getResources() != null && ArmyManager.army.getLevel() >= 3 && actionResult.getResources() > 0) {
            naturalResourcesContainer.setVisibility(View.VISIBLE);

            value = String.format("+%s", actionResult.getResources());
            ((TextView) view.findViewById(R.id.naturalResourcesValueTv)).setText(value);
        }

        if (actionResult.getColonyPower() != null && actionResult.getColonyPower() > 0) {
            colonyPowerContainer.setVisibility(View.VISIBLE);

            value = actionResult.getColonyPower() > 0 ? String.format("+%s", DateUtils.getCommaSeperatedNumber(actionResult.getColonyPower())) : DateUtils.getCommaSeperatedNumber(actionResult.getColonyPower());
            ((TextView) view.findViewById(R.id.tvColonyPower)).setText(value);
        }

        if (actionResult.getMilitaryDeterrence() != null) {
            militaryDeterrenceContainer.setVisibility(View.VISIBLE);

            value = actionResult.getMilitaryDeterrence() > 0 ? String.format("+%s",  actionResult.getMilitaryDeterrence()) : String.valueOf(actionResult.getMilitaryDeterrence());
            ((TextView) view.findViewById(R.id.militaryDeterrenceTv)).setText(value);
        }

        if (actionResult.getTradingRelations() != null) {
            tradingRelationsContainer.setVisibility(View.VISIBLE);

            value = actionResult.getTradingRelations() > 0 ? String.format("+%s", actionResult.getTradingRelations()) : String.valueOf(actionResult.getTradingRelations());
            ((TextView) view.findViewById(R.id.tradingRelationsTv)).setText(value);
        }

        if (actionResult.getPoints() != null) {
            pointsContainer.setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.pointsLabel)).setText(actionResult.isAttack() ? "ATTACK POINTS" : "DEFENSE POINTS");

            value = actionResult.getPoints() > 0 ? String.format("+%s", DateUtils.getCommaSeperatedNumber(actionResult.getPoints())) : DateUtils.getCommaSeperatedNumber(actionResult.getPoints());
            ((TextView) view.findViewById(R.id.tvPoints)).setText(value);

            ((ImageView) view.findViewById(R.id.ivUnitCategory)).setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, actionResult.getUnitCategory()));
        }


        actionsContainer.setVisibility(View.GONE);

        actionsContainer.setVisibility(View.GONE);

        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(view);
        toast.show();
    }


    /**
     * The level's mine cap minus the mines already built. Zero or negative means none can be
     * added, and applyProductionCycle then shows only the plain warning. Example: the level-2 cap
     * of 24 with 20 mines gives 4.
     */
    private static int getGoldMinesAvailabelToBuild() {
        ProductionUnit productionUnit = ArmyManager.getProductionUnitByName("Gold Mine");
        long used = productionUnit.getAmount();
        long max = getMaxResourcesMines();
        return (int) (max - used);
    }


    /**
     * Defence power, amount times defence power, of the units in one category.
     */
    public static long getTotalDefenceByCategory(Army.UnitCategory unitCategory) {
        long total = 0;
        for (DefenceUnit defenceUnit : ArmyManager.army.getDefenceUnits()) {
            if (defenceUnit.getUnitCategory().equals(unitCategory)) {
                total += (defenceUnit.getAmount() * defenceUnit.getDefencePower());
            }
        }

        return total;
    }

    /**
     * Counts the attack units in one category by amount; attack power is not part of this sum.
     */
    public static long getTotalAttackPowerByCategory(Army.UnitCategory unitCategory) {
        long total = 0;
        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            if (attackUnit.getUnitCategory().equals(unitCategory)) {
                total += attackUnit.getAmount();
            }
        }

        return total;
    }

    /**
     * Category defence power as a percentage, via MathUtils.getPercentage, of the total count of
     * attack and production units.
     */
    public static int getDefencePrecentage(Army.UnitCategory unitCategory) {
        long total = getTotalAttackUnits(ArmyManager.army) + getTotalProductionUnits(ArmyManager.army);
        return MathUtils.getPercentage(getTotalDefenceByCategory(unitCategory), total);
    }

    /**
     * Category attack unit count as a percentage of a fixed 100.
     */
    public static int getAttackPowerPrecentage(Army.UnitCategory unitCategory) {
        long total = 100;
        return MathUtils.getPercentage(getTotalAttackPowerByCategory(unitCategory), total);
    }

    /**
     * The clan member whose id equals the clan's founder id, or null when there is no clan or no
     * match.
     */
    public static ArmyItem getChieftCommander(Clan clan) {
        if (clan == null) {
            return null;
        }

        for (ArmyItem armyItem : clan.getMembers()) {
            if (armyItem.getId().equals(clan.getFounderId())) {
                return armyItem;
            }
        }

        return null;
    }

    /**
     * Sums natural resource amounts, or assigned workers below, of the army passed in.
     */
    public static long getTotalNaturalResources(Army army) {
        long total = 0;
        for (NaturalResource naturalResource : army.getNaturalResources()) {
            total += naturalResource.getAmount();
        }

        return total;
    }

    public static long getTotalNaturalResourcesWorkers(Army army) {
        long total = 0;
        for (NaturalResource naturalResource : army.getNaturalResources()) {
            total += naturalResource.getWorkers();
        }

        return total;
    }


    /**
     * True for the five units that need Research Labs; names must match exactly.
     */
    public static boolean isSpecialAttackUnit(AttackUnit attackUnit) {
        return attackUnit.getName().equals("Sabotage platoon") || attackUnit.getName().equals("Advanced hypersonic weapon") || attackUnit.getName().equals("Stealth tanks platoon") || attackUnit.getName().equals("Nuclear bomber") || attackUnit.getName().equals("Underwater aircraft carrier");
    }

    /**
     * Maps unit categories to the battle library's attack types. NONE and any other unlisted
     * category give null.
     */
    public static AttackType getAttackTypeByUnitCategory(Army.UnitCategory unitCategory) {
        switch (unitCategory) {
            case INFANTRY_CORPS:
                return AttackType.INFANTRY;
            case ARTILLERY_CORPS:
                return AttackType.ARTILLERY;
            case ARMOURED_CORPS:
                return AttackType.ARMOURED;
            case AIR_FORCE:
                return AttackType.AIR;
            case NAVAL_FORCE:
                return AttackType.NAVAL;
        }

        return null;
    }

    /**
     * Reports defence points asynchronously through defensePointsCallBack after
     * MilitaryTechManager answers for the Defense hacking capability. If any capability comes back
     * enabled, the points are 0. Otherwise each given defence unit adds amount * defence power
     * when its category appears in the attack type's getDefenceLevelsRequired map. Example:
     * against type 11, 4 anti-tank units with defence power 10 add 40, and bunkers add nothing.
     */
    public static void calcaulteDefensePoints(Activity activity, AttackDescriptor attackDescriptor, List<DefenceUnit> getDefenseUnitsSamePoint, DefensePointsCallBack defensePointsCallBack) {
        CapabilityActiveCallBack capabilityActiveCallBack = new CapabilityActiveCallBack() {
            @Override
            public void onActive(List<MilitaryTechCapability> enabledCapabilities) {
                int defencePoints = 0;

                if (enabledCapabilities.size() > 0) {
                    defensePointsCallBack.defensePoint(0);
                } else {
                    LinkedHashMap<Army.UnitCategory, String> defenseLevels = ArmyManager.getDefenceLevelsRequired(attackDescriptor.getType());

                    for (DefenceUnit defenceUnit : getDefenseUnitsSamePoint) {
                        if (defenseLevels.get(defenceUnit.getUnitCategory()) != null) {
                            defencePoints += (defenceUnit.getAmount() * defenceUnit.getDefencePower());
                        }
                    }

                    defensePointsCallBack.defensePoint(defencePoints);
                }
            }
        };

        // Anonymous ArrayList subclass filled in its initializer with the one capability name to
        // check.
        ArrayList<String> goodCapabilities = new ArrayList<String>() {{
            add("Defense hacking");
        }};

        MilitaryTechManager.isCapabilitiesActive(activity, goodCapabilities, capabilityActiveCallBack);
    }

    /**
     * Random points between the pirate's minimum and maximum, from MathUtils.getRandom.
     */
    public static int calcaultePirateDefensePoints(Pirate pirate) {
        return MathUtils.getRandom(pirate.getMinDefensePoints(), pirate.getMaxDefensePoints());
    }

    /**
     * Sums amount * attack power per battle attack type. Units whose category maps to null are
     * grouped under a null key, which HashMap permits.
     */
    public static Map<AttackType, Integer> getAttackPoints() {
        Map<AttackType, Integer> attackPoints = new HashMap<>();

        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            AttackType attackType = getAttackTypeByUnitCategory(attackUnit.getUnitCategory());
            int attackPower = attackUnit.getAttackPower() * attackUnit.getAmount();

            if (attackPoints.containsKey(attackType)) {
                attackPower += attackPoints.get(attackType);
                attackPoints.put(attackType, attackPower);
            } else {
                attackPoints.put(attackType, attackPower);
            }
        }

        return attackPoints;
    }

    /**
     * Groups defence power by attack type in the same way; categories without a mapping share the
     * null key.
     */
    public static Map<AttackType, Integer> getDefensePoints() {
        Map<AttackType, Integer> attackPoints = new HashMap<>();

        for (DefenceUnit defenceUnit : ArmyManager.army.getDefenceUnits()) {
            AttackType attackType = getAttackTypeByUnitCategory(defenceUnit.getUnitCategory());
            int defencePower = defenceUnit.getDefencePower() * defenceUnit.getAmount();

            if (attackPoints.containsKey(attackType)) {
                defencePower += attackPoints.get(attackType);
                attackPoints.put(attackType, defencePower);
            } else {
                attackPoints.put(attackType, defencePower);
            }
        }

        return attackPoints;
    }

    /**
     * Reads a stored army property and casts it to String; returns an empty string when there is
     * no army.
     */
    public static String getArmyPropertyValue(String prop) {
        if(ArmyManager.army == null) {
            return "";
        }

        if(ArmyManager.army.getProperties() == null){
            ArmyManager.initArmyProperties();
        }

        return (String) ArmyManager.army.getProperties().get(prop);
    }

    /**
     * Stores the value and saves the army right away, so properties persist without a separate
     * save. The army must be set.
     */
    public static void setArmyPropertyValue(Activity activity, String prop,String value) {

        if(ArmyManager.army.getProperties() == null){
            ArmyManager.initArmyProperties();
        }

        ArmyManager.army.getProperties().put(prop,value);
        ArmyManager.saveArmyOnLocal(activity);
    }

    public static void initArmyProperties() {
    }

    /**
     * Per-level build limit, with Research Labs capped at 1 at any level. Levels 1 to 20 follow
     * the table, and levels above 20 add 200 per level over 20, so level 23 gives 2000 + 3 * 200 =
     * 2600. Levels 0 or below fall back to 10.
     */
    public static int getMaxUnitsToBuild(String unitName, int level) {
        if (unitName.equals("Research Labs")) {
            return 1;
        }

        if (level == 1) {
            return 10;
        } else if (level == 2) {
            return 20;
        } else if (level == 3) {
            return 30;
        } else if (level == 4) {
            return 50;
        } else if (level == 5) {
            return 75;
        } else if (level == 6) {
            return 100;
        } else if (level == 7) {
            return 125;
        } else if (level == 8) {
            return 150;
        } else if (level == 9) {
            return 175;
        } else if (level == 10) {
            return 200;
        } else if (level == 11) {
            return 250;
        } else if (level == 12) {
            return 300;
        } else if (level == 13) {
            return 350;
        } else if (level == 14) {
            return 400;
        } else if (level == 15) {
            return 500;
        } else if (level == 16) {
            return 1000;
        } else if (level == 17) {
            return 1200;
        } else if (level == 18) {
            return 1400;
        } else if (level == 19) {
            return 1600;
        } else if (level == 20) {
            return 2000;
        } else if (level > 20) {
            int difference = level - 20;
            int chunk = difference * 200;
            return chunk + 2000;
        }

        return 10;
    }

    public static int getMaintenanceCost(String name, int deployed) {
        return 0;
    }

    /**
     * True for production units other than Power Plant and Gold Mine. name must be a known unit:
     * getUnitType returns null for other names, and calling equals on that throws
     * NullPointerException.
     */
    public static boolean isProductionUnitIsArmyBuilding(String name) {
        if (!getUnitType(name).equals("PRODUCTION")) {
            return false;
        }

        boolean isArmyBuilding = false;

        switch (name) {
            case "Power Plant":
                isArmyBuilding = false;
                break;
            case "Gold Mine":
                isArmyBuilding = false;
                break;
            default:
                isArmyBuilding = true;
        }

        return isArmyBuilding;
    }

    /**
     * Only checks that the gold covers getProductionUnitCost and that power is above zero, showing
     * the no-gold dialog or a toast when not, then plays the placement sound. It changes no army
     * values, so the caller applies the upgrade after a true result.
     */
    public static boolean upgradeArmyBuilding(ProductionUnit unit, Activity context, View view) {
        if (ArmyManager.army.getResources() < getProductionUnitCost(unit)) {
            DialogManager.showNoGoldDialog(context);
            return false;
        }

        if (ArmyManager.army.getPower() <= 0) {
            Toast.makeText(context, "Insufficient power! Build more power plants", Toast.LENGTH_LONG).show();
            return false;
        }

        MediaManager.getInstance().playFx(context, MediaManager.FX_PLACE_ITEM);

        return true;
    }

    /**
     * Refuses at amount 0 with a toast; otherwise returns true without changing anything here.
     */
    public static boolean downgradeArmyBuilding(ProductionUnit unit, Activity context, View view) {
        if (unit.getAmount() == 0) {
            Toast.makeText(context, "Unit is at the minimum level!", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Checks gold against the tech level's gold cost and that power is above zero. No gold is
     * deducted here.
     */
    public static boolean upgradeTechnology(MilitaryTechLevel militaryTechLevel, Activity activity) {
        int price = militaryTechLevel.getGoldCost();

        if (ArmyManager.army.getResources() < price) {
            DialogManager.showNoGoldDialog(activity);
            return false;
        }

        if (ArmyManager.army.getPower() <= 0) {
            Toast.makeText(activity, "Insufficient power! Build more power plants", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Linear in units: resources cost times units.
     */
    public static long getArmyBuildingBuildCost(ProductionUnit productionUnit, int units) {
        long price = productionUnit.getResourcesCost();

        return price * units;
    }

    /**
     * Power Plant and Gold Mine costs scale with the army level, capped at 25. Research Labs costs
     * its flat price. Other buildings double with each unit already built, with the exponent
     * capped at 13, and 0 or 1 built both cost twice the base. Examples: a base of 200 with 3
     * built gives 1600, and with 20 built gives 200 * 8192 = 1,638,400; a Gold Mine with base 100
     * at level 30 gives 2500.
     */
    public static long getProductionUnitCost(ProductionUnit unit) {
        if (unit.getName().equals("Gold Mine") || unit.getName().equals("Power Plant")) {
            long increase = unit.getResourcesCost() * Math.min(ArmyManager.army.getLevel(), 25);
            return increase;
        } else if (unit.getName().equals("Research Labs")) {
            return unit.getResourcesCost();
        } else {
            int level = (int) unit.getAmount();

            if (level == 0) {
                level = 1;
            }

            long cost = (long) (unit.getResourcesCost() * (Math.pow(2, Math.min(level, 13))));
            return cost;
        }
    }

    public static long getDefenseUnitCost(DefenceUnit defenceUnit) {
        return defenceUnit.getResourcesCost();
    }

    /**
     * Attack unit cost scales with the army level, capped at 25, so a base of 50 at level 4 gives
     * 200.
     */
    public static long getAttackForcesCost(AttackUnit attackUnit) {
        return attackUnit.getResourcesCost() * Math.min(ArmyManager.army.getLevel(), 25);
    }


    /**
     * Fetches the clan once: it returns at once when clan is already set, otherwise it asks the
     * clans service asynchronously with the stored access token, or FIRST_LOGIN when there is
     * none. On success the callback stores the clan. On failure, or on any exception thrown here,
     * clan stays null, so the next call tries again.
     */
    public static void persistClanFromServer() {
        try {
            String accessToken;

            accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
            if (clan != null) {
                return;
            }

            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    ArmyManager.clan = clan;
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Membership by id among the cached clan's members; false when either the item or the clan is
     * null.
     */
    public static boolean isMemberInClan(ArmyItem armyItem) {
        if (armyItem == null || clan == null) {
            return false;
        }

        for (ArmyItem army : clan.getMembers()) {
            if (army.getId().equals(armyItem.getId())) {
                return true;
            }
        }

        return false;
    }

    public static long getAvailableWorkersToHire() {
        return 1000;
    }

    /**
     * Colour bands for a defence percentage: 0 is white, 1 to 32 low, 33 to 66 medium and above 66
     * high. Negative values fall into low through the first below-33 test.
     */
    public static int getDefenceLevelColor(int percentage) {
        if (percentage == 0) {
            return R.color.white;
        } else if (percentage < 33) {
            return R.color.low;
        } else if (percentage >= 33 && percentage <= 66) {
            return R.color.medium;
        } else if (percentage > 66) {
            return R.color.high;
        }

        return R.color.low;
    }

    /**
     * Same bands as getDefenceLevelColor, returned as ARGB hex strings in #AARRGGBB form.
     */
    public static String getDefenceLevelColorString(int percentage) {
        String color;
        if (percentage == 0) {
            color = "#66000000";
        } else if (percentage < 33) {
            color = "#96ff0007";
        } else if (percentage >= 33 && percentage <= 66) {
            color = "#bdff851c";
        } else if (percentage > 66) {
            color = "#a027dc10";
        } else {
            color = "#96ff0007";
        }

        return color;
    }

    /**
     * Same bands as text: NONE, LOW, MEDIUM and HIGH. Negative values read LOW.
     */
    public static String getDefenceLevelText(int percentage) {
        String color;
        if (percentage == 0) {
            color = "NONE";
        } else if (percentage < 33) {
            color = "LOW";
        } else if (percentage >= 33 && percentage <= 66) {
            color = "MEDIUM";
        } else if (percentage > 66) {
            color = "HIGH";
        } else {
            color = "NONE";
        }

        return color;
    }

    /**
     * int overload with the same one-step offset as the Integer version: rank 1 shows r2, ranks 24
     * and above show r25, and 0 or less show r1.
     */
    public static int getImageForArmyRank(int rank) {
        if (rank >= 24) {
            return R.drawable.r25;
        }

        switch (rank) {
            case (1):
                return R.drawable.r2;
            case (2):
                return R.drawable.r3;
            case (3):
                return R.drawable.r4;
            case (4):
                return R.drawable.r5;
            case (5):
                return R.drawable.r6;
            case (6):
                return R.drawable.r7;
            case (7):
                return R.drawable.r8;
            case (8):
                return R.drawable.r9;
            case (9):
                return R.drawable.r10;
            case (10):
                return R.drawable.r11;
            case (11):
                return R.drawable.r12;
            case (12):
                return R.drawable.r13;
            case (13):
                return R.drawable.r14;
            case (14):
                return R.drawable.r15;
            case (15):
                return R.drawable.r16;
            case (16):
                return R.drawable.r17;
            case (17):
                return R.drawable.r18;
            case (18):
                return R.drawable.r19;
            case (19):
                return R.drawable.r20;
            case (20):
                return R.drawable.r21;
            case (21):
                return R.drawable.r22;
            case (22):
                return R.drawable.r23;
            case (23):
                return R.drawable.r24;
            case (24):
                return R.drawable.r25;
        }

        return R.drawable.r1;
    }

    /**
     * Headquarters image per level. Levels 10 and above return the level 11 image, and 0 or
     * negative levels return the level 1 image.
     */
    public static int getImageForLevel(int rank) {
        if (rank >= 10) {
            return R.drawable.level_11_hq;
        }

        switch (rank) {
            case (1):
                return R.drawable.level_1_hq;
            case (2):
                return R.drawable.level_2_hq;
            case (3):
                return R.drawable.level_3_hq;
            case (4):
                return R.drawable.level_4_hq;
            case (5):
                return R.drawable.level_5_hq;
            case (6):
                return R.drawable.level_6_hq;
            case (7):
                return R.drawable.level_7_hq;
            case (8):
                return R.drawable.level_8_hq;
            case (9):
                return R.drawable.level_9_hq;
            case (10):
                return R.drawable.level_10_hq;
        }

        return R.drawable.level_1_hq;
    }

    public static int getProductionAttackUnitsInProgress(String quality) {
        return 5;
    }

    /**
     * Resource reward for a successful attack of types 1 to 13. Every other type, including 101,
     * 14 to 17 and the pirate type, gives 0.
     */
    public static int getSuccessAttackResources(int attackType) {
        switch (attackType) {
            case 1:
                return 20;
            case 2:
                return 25;
            case 3:
                return 40;
            case 4:
                return 40;
            case 5:
                return 50;
            case 6:
                return 50;
            case 7:
                return 50;
            case 8:
                return 50;
            case 9:
                return 50;
            case 10:
                return 60;
            case 11:
                return 70;
            case 12:
                return 80;
            case 13:
                return 90;
        }

        return 0;
    }

    public static List<InAppPurchase> initInAppPurchases() {
        return null;
    }

}
