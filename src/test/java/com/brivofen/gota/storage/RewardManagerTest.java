/*
 * Checks, for every reward type, that opening the reward dialog credits exactly the crate's
 * contents. GOLD goes to resources, CRYSTALS to black coins, and any other key to the attack unit
 * of that name. Before each dialog it snapshots gold, crystals and unit amounts, then compares
 * them after.
 */
package com.brivofen.gota.storage;

import android.app.Activity;

import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.vo.server.AttackUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {

    /**
     * Builds a name-to-amount snapshot of the army's attack units, and each call makes a new map,
     * so the before and after snapshots can be compared.
     */
    private static Map<String, Integer> attackUnits() {
        Map<String, Integer> amounts = new HashMap<>();
        for (AttackUnit attackUnit : ArmyManager.army.getAttackUnits()) {
            amounts.put(attackUnit.getName(), attackUnit.getAmount());
        }
        return amounts;
    }

    @Test
    public void openedCrateCreditsGoldCrystalsAndUnits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaManager.getInstance(activity);
        ArmyManager.initMissions();
        ArmyManager.initArmy("Crates");
        ArmyManager.army.setLevel(3);

        for (RewardManager.REWARD_TYPE type : RewardManager.REWARD_TYPE.values()) {
            LinkedHashMap<String, Integer> contents = RewardManager.getUnitsReward(type);
            assertTrue(type + " is empty", !contents.isEmpty());
            long gold = ArmyManager.army.getResources();
            long crystals = ArmyManager.army.getBlackCoins();
            Map<String, Integer> units = attackUnits();
            for (String key : contents.keySet()) {
                // Every key must be one of the two currencies or an attack unit the army has, or
                // the credit checks below would not cover it.
                assertTrue(key, key.equals("GOLD") || key.equals("CRYSTALS") || units.containsKey(key));
            }

            // The credit is expected to happen on opening alone, with no button pressed and null
            // passed for the optional arguments.
            DialogManager.openRewardDialog(activity.getLayoutInflater(), activity, null, "token", type, contents, null, 0);

            int goldReward = contents.containsKey("GOLD") ? contents.get("GOLD") : 0;
            int crystalsReward = contents.containsKey("CRYSTALS") ? contents.get("CRYSTALS") : 0;
            assertEquals(type.name(), gold + goldReward, ArmyManager.army.getResources());
            assertEquals(type.name(), crystals + crystalsReward, ArmyManager.army.getBlackCoins());
            for (Map.Entry<String, Integer> unit : attackUnits().entrySet()) {
                Integer reward = contents.get(unit.getKey());
                // A unit missing from the crate must keep its amount. The int cast makes both
                // sides primitive, so the numeric assertEquals overload is the one chosen.
                assertEquals(type + " " + unit.getKey(), units.get(unit.getKey()) + (reward == null ? 0 : reward), (int) unit.getValue());
            }
        }
    }
}
