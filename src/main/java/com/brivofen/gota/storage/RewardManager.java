/*
 * Maps each reward type to its display name, its image and a contents map worked out from the
 * army's level at the time of the call. Gold and unit counts rise in step with the capped level.
 * Crystal counts and the single sabotage soldier stay fixed.
 */
package com.brivofen.gota.storage;

import com.brivofen.armytycoon.R;

import java.util.LinkedHashMap;

/**
 * Names, images and contents of the rewards kept in Army.rewards. A crate's contents grow with
 * the army level (capped at 25, like unit costs); DialogManager.openRewardDialog credits them.
 */
public class RewardManager {

    public enum REWARD_TYPE {
        CRYSTALS,
        SUPPLY_CRATE,
        SPECIAL_CRATE,
        RESEARCH_CRATE
    }

    /**
     * RESEARCH_CRATE is reached through the default branch.
     */
    public static String gerRewardNameByType(REWARD_TYPE type) {
        switch (type) {
            case CRYSTALS:
                return "Crystals";
            case SUPPLY_CRATE:
                return "Supply Crate";
            case SPECIAL_CRATE:
                return "Special Crate";
            default:
                return "Research Crate";
        }
    }

    public static int getImageForType(REWARD_TYPE type) {
        switch (type) {
            case CRYSTALS:
                return R.drawable.icon_blackmarket_coin;
            case SUPPLY_CRATE:
                return R.drawable.reward1_small;
            case SPECIAL_CRATE:
                return R.drawable.reward2_small;
            default:
                return R.drawable.reward3;
        }
    }

    /**
     * Keys are "GOLD", "CRYSTALS" or attack unit names, in the order the dialog reveals them.
     */
    public static LinkedHashMap<String, Integer> getUnitsReward(REWARD_TYPE type) {
        // The level is capped before the int cast. At level 40 it becomes 25, so a supply crate
        // holds 25000 gold and 125 light infantry; at level 3 it holds 3000 and 15. Level 0 gives
        // zero for every scaled entry.
        int level = (int) Math.min(ArmyManager.army.getLevel(), 25L);
        // The insertion order of LinkedHashMap is the order in which the entries are revealed.
        LinkedHashMap<String, Integer> units = new LinkedHashMap<>();
        switch (type) {
            case CRYSTALS:
                units.put("CRYSTALS", 1);
                break;
            case SUPPLY_CRATE:
                units.put(ArmyConstants.RESOURCES, 1000 * level);
                units.put(ArmyConstants.LIGHT_INFANTRY, 5 * level);
                break;
            case SPECIAL_CRATE:
                units.put(ArmyConstants.RESOURCES, 2500 * level);
                units.put("CRYSTALS", 2);
                units.put(ArmyConstants.SPECIAL_FORCES, 3 * level);
                units.put(ArmyConstants.LIGHT_STRIKE_VEHICLE, 3 * level);
                break;
            // At level 10 a research crate holds 50000 gold, 3 crystals, 20 tanks, 20 jets and 1
            // sabotage soldier.
            case RESEARCH_CRATE:
                units.put(ArmyConstants.RESOURCES, 5000 * level);
                units.put("CRYSTALS", 3);
                units.put(ArmyConstants.HEAVY_BATTLE_TANK, 2 * level);
                units.put(ArmyConstants.JET_FIGHTER, 2 * level);
                units.put(ArmyConstants.SABOTAGE_SOLDIER, 1);
                break;
        }
        return units;
    }
}
