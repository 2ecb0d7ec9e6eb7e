/*
 * Drives the mission screens and mission bookkeeping on top of the shared ArmyManager.army state.
 * updateMissionDetails fills a details view from a Mission, and getRequirements supplies a fixed
 * requirement map for each known mission id. doMission checks a mission's requirements against the
 * army; when they are met, it deducts them, saves the army and shows a completion mark.
 * applyMissionSuccess then grants the reward and black coins, counts one more successful attack,
 * sets the mission's progress to 100 and saves, and getCompletedMissions counts progress entries
 * at 100. The pirate helpers map mission ids to pirates from WorldMapManager and keep each
 * pirate's defeated flag in TutorialManager, keyed by the pirate's name.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.Reward;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MissionsManager {
    /**
     * Key for gold in requirement maps; updateRequirements and getRequirementText compare keys
     * against it to choose the gold icon and the "Gold" label.
     */
    public static final String GOLD = "gold";
    /**
     * Requirement key used by missions 100 and 101 in getRequirements.
     */
    public static final String SUCCESSFULL_ATTACKS = "successfull_attacks";


    /**
     * Updated mission title, reward and requirements in missions or missions details screen
     *
     * @param missionDetailsView - missionDetailsView
     * @param mission            - mission to build for
     */
    public static void updateMissionDetails(Mission mission, View missionDetailsView, Activity activity) {
        // Each helper looks up its own child views by id inside missionDetailsView, so that view
        // must contain every id these four helpers use.
        updateTitle(mission, missionDetailsView);
        updateRequirements(mission, missionDetailsView);
        updateRewards(mission, missionDetailsView);
        updateActionText(mission, missionDetailsView);
    }

    /**
     * Updates mission title, icon and description
     *
     * @param mission           - mission details
     * @param storageDetailView - container for mission details
     */
    private static void updateTitle(Mission mission, View storageDetailView) {
        // The thumbnail resource is resolved from the mission's image name through ImageUtils.
        ImageView thumbIv = storageDetailView.findViewById(R.id.thumbnailImageView);
        thumbIv.setImageResource(ImageUtils.getImageByName(mission.getImageName()));
        TextView titleTv = storageDetailView.findViewById(R.id.tvMission);
        titleTv.setText(mission.getTitle());
        TextView tvMissionSubTitle = storageDetailView.findViewById(R.id.tvMissionSubTitle);
        tvMissionSubTitle.setText(mission.getDescription());
    }

    /**
     * Updates each requirement view for mission
     *
     * @param mission           - mission details
     * @param storageDetailView - container for mission details
     */
    private static void updateRequirements(Mission mission, View storageDetailView) {
        // Iteration order decides which row shows which requirement; for the HashMap instances
        // built in getRequirements, that order follows hashing, not the order of the put calls.
        Map<String, Integer> requirements = mission.getRequirements();
        Iterator it = requirements.entrySet().iterator();
        // counter sends the first entry to the line5 row, the second to line6 and the third to
        // line7; later entries get no row, and rows for unused slots are not touched, so they keep
        // their current visibility.
        int counter = 0;
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (counter == 0) {
                 LinearLayout container = storageDetailView.findViewById(R.id.line5Container);
                container.setVisibility(View.VISIBLE);
                TextView label = storageDetailView.findViewById(R.id.line5Label);
                label.setText(getRequirementText((String) pair.getKey()));
                TextView value = storageDetailView.findViewById(R.id.line5Value);
                value.setText(String.valueOf(pair.getValue()));
                ImageView img = storageDetailView.findViewById(R.id.line5Iv);
                // Only the first slot maps MILITARY_DETERRENCE and TRADING_RELATIONS to fixed
                // drawables; missions 19 and 20 have a single entry, so their level key always
                // lands in this slot.
                if (pair.getKey().equals(GOLD)) {
                    // The gold icon is looked up by the upper-case name "GOLD" rather than by the
                    // lower-case key.
                    img.setImageResource(ImageUtils.getImageByName("GOLD"));
                } else if (pair.getKey().equals(ArmyManager.MILITARY_DETERRENCE)) {
                    img.setImageResource(R.drawable.pirate_small);
                } else if (pair.getKey().equals(ArmyManager.TRADING_RELATIONS)) {
                    img.setImageResource(R.drawable.done_deal_small);
                } else {
                    // Other keys, such as a unit or resource name like "Timber", are passed
                    // straight to ImageUtils as image names.
                    img.setImageResource(ImageUtils.getImageByName((String) pair.getKey()));
                }
            } else if (counter == 1) {
                // Second slot, filled only when the map has two or more entries, as for mission 3
                // with its two unit types.
                LinearLayout container = storageDetailView.findViewById(R.id.line6Container);
                container.setVisibility(View.VISIBLE);
                TextView label = storageDetailView.findViewById(R.id.line6Label);
                label.setText(getRequirementText((String) pair.getKey()));
                TextView value = storageDetailView.findViewById(R.id.line6Value);
                value.setText(String.valueOf(pair.getValue()));
                ImageView img = storageDetailView.findViewById(R.id.line6Iv);
                if (pair.getKey().equals(GOLD)) {
                    img.setImageResource(ImageUtils.getImageByName("GOLD"));
                } else {
                    img.setImageResource(ImageUtils.getImageByName((String) pair.getKey()));
                }
            } else if (counter == 2) {
                // Third slot; among the maps in getRequirements, only mission 5 has three entries.
                LinearLayout container = storageDetailView.findViewById(R.id.line7Container);
                container.setVisibility(View.VISIBLE);
                TextView label = storageDetailView.findViewById(R.id.line7Label);
                label.setText(getRequirementText((String) pair.getKey()));
                TextView value = storageDetailView.findViewById(R.id.line7Value);
                value.setText(String.valueOf(pair.getValue()));
                ImageView img = storageDetailView.findViewById(R.id.line7Iv);
                if (pair.getKey().equals(GOLD)) {
                    img.setImageResource(ImageUtils.getImageByName("GOLD"));
                } else {
                    img.setImageResource(ImageUtils.getImageByName((String) pair.getKey()));
                }
            }

            counter++;
        }
    }

    /**
     * Updates each reward view for mission
     *
     * @param mission           - mission details
     * @param storageDetailView - container for mission details
     */
    private static void updateRewards(Mission mission, View storageDetailView) {
        // The line1 row shows the black coins reward; its label and icon are left as they are in
        // the layout.
        LinearLayout container = storageDetailView.findViewById(R.id.line1Container);
        container.setVisibility(View.VISIBLE);
        TextView value = storageDetailView.findViewById(R.id.line1Value);
        value.setText(String.valueOf(mission.getBlackCoinsReward()));

        LinearLayout container1 = storageDetailView.findViewById(R.id.line2Container);
        container1.setVisibility(View.VISIBLE);
        TextView label1 = storageDetailView.findViewById(R.id.line2Label);
        // The line2 row shows the reward type's name and image from RewardManager with a fixed
        // amount of "1", matching the single Reward that applyMissionSuccess adds.
        label1.setText(String.valueOf(RewardManager.gerRewardNameByType(mission.getRewardType())));
        TextView value1 = storageDetailView.findViewById(R.id.line2Value);
        value1.setText("1");
        ImageView img1 = storageDetailView.findViewById(R.id.line2Iv);
        img1.setImageResource(RewardManager.getImageForType(mission.getRewardType()));
    }

    /**
     * Get proper string to display for each requirement
     *
     * @param productionUnitName - name of requirement
     * @return - string to show on screen
     */
    private static String getRequirementText(String productionUnitName) {
        // Only GOLD is translated to a display label; every other key is shown as it is stored.
        switch (productionUnitName) {
            case GOLD:
                return "Gold";
        }
        return productionUnitName;
    }

    /**
     * Updates actionButton text to "SUPPLY" or "GO"
     *
     * @param mission           - mission details
     * @param storageDetailView - container for mission details
     */
    private static void updateActionText(Mission mission, View storageDetailView) {
        Button actionButton = storageDetailView.findViewById(R.id.btnOk);
        // SUPPLY_REQUEST missions show "SUPPLY" and every other type shows "GO"; the mission type
        // must be non-null because equals is called on it.
        String nextAction = mission.getMission_type().equals(Mission.MISSION_TYPE.SUPPLY_REQUEST) ? "SUPPLY" : "GO";
        actionButton.setText(nextAction);
    }

    /**
     * Returns required resources for specified mission
     *
     * @param missionId - mission id
     * @return - HashMap with requirement name as key and required amount as value, or null for unknown mission
     */
    public static HashMap<String, Integer> getRequirements(final int missionId) {
        // Stays null for any id without a case below.
        HashMap<String, Integer> requirements = null;

        // Ids 100 and 101 use the attack count, ids 1, 4 and 7 use gold, ids 2, 3, 5, 6 and 8 to
        // 14 use unit names, ids 15 to 18 use natural resource names, and ids 19 and 20 use level
        // keys; doMission looks keys up by name in ArmyManager, so they must match those names
        // exactly.
        switch (missionId) {
            case 100:
                // Double-brace initialization builds a new anonymous HashMap subclass on each
                // call, so callers receive their own map.
                requirements = new HashMap<String, Integer>() {
                    {
                        put(SUCCESSFULL_ATTACKS, 50);
                    }
                };
                break;
            case 101:
                requirements = new HashMap<String, Integer>() {
                    {
                        put(SUCCESSFULL_ATTACKS, 300);
                    }
                };
                break;
            case 1:
                requirements = new HashMap<String, Integer>() {
                    {
                        put(GOLD, 15000);
                    }
                };
                break;
            case 2:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Infantry platoon", 15);
                    }
                };
                break;
            case 3:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Heavy artillery battery", 15);
                        put("Heavy tanks platoon", 15);
                    }
                };
                break;
            case 4:
                requirements = new HashMap<String, Integer>() {
                    {
                        put(GOLD, 30000);
                    }
                };
                break;
            case 5:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Special reconnaissance team", 30);
                        put("Special observation unit", 30);
                        put("Armored reconnaissance team", 30);
                    }
                };
                break;
            case 6:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Destroyer squadron", 30);
                    }
                };
                break;
            case 7:
                requirements = new HashMap<String, Integer>() {
                    {
                        put(GOLD, 50000);
                    }
                };
                break;
            case 8:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Fighter aircraft squadron", 45);
                        put("Destroyer squadron", 45);
                    }
                };
                break;
            case 9:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Bomb squadron", 45);
                        put("Submarin squadron", 45);
                    }
                };
                break;
            case 10:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Sabotage platoon", 20);
                    }
                };
                break;
            case 11:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Advanced hypersonic weapon", 15);
                    }
                };
                break;
            case 12:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Stealth tanks platoon", 10);
                    }
                };
                break;
            case 13:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Nuclear bomber", 10);
                    }
                };
                break;
            case 14:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Underwater aircraft carrier", 10);
                    }
                };
                break;
            case 15:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Timber", 500);
                    }
                };
                break;
            case 16:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Timber", 500);
                        put("Iron", 500);
                    }
                };
                break;
            case 17:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Oil", 1000);
                        put("Diamonds", 1000);
                    }
                };
                break;
            case 18:
                requirements = new HashMap<String, Integer>() {
                    {
                        put("Uranium", 1500);
                    }
                };
                break;
            case 19:
                requirements = new HashMap<String, Integer>() {
                    {
                        // doMission compares the stored level against a fixed 10 rather than
                        // reading this value, so changing it here only changes the number that is
                        // displayed.
                        put(ArmyManager.MILITARY_DETERRENCE, 10);
                    }
                };
                break;
            case 20:
                requirements = new HashMap<String, Integer>() {
                    {
                        put(ArmyManager.TRADING_RELATIONS, 10);
                    }
                };
                break;
        }

        return requirements;
    }

    /**
     * Performs mission and removes the required units and resources from the army
     *
     * @param mission             - mission
     * @param activity            - activity
     * @param missionDetailsView- view
     */
    public static boolean doMission(Mission mission, Activity activity, View missionDetailsView) {
        // Every flag starts true; the first requirement found short sets its flag false and breaks
        // out of the loop, so only one shortfall is reported.
        boolean hasUnits = true;
        boolean hasGold = true;
        boolean hasResources = true;
        boolean achievedLevel = true;

        Map<String, Integer> requirements = mission.getRequirements();

        for (Map.Entry<String, Integer> pair : requirements.entrySet()) {
            // The branch is chosen by mission type for each entry; a mission whose type matches
            // none of these branches passes every check.
            if (mission.getMission_type().equals(Mission.MISSION_TYPE.GOLD_REQUEST)) {
                if (pair.getKey().equals(GOLD)) {
                    // Gold is compared with army.getResources(); for example, mission 4 needs
                    // 30000, so an army holding 29999 fails here.
                    if (ArmyManager.army.getResources() < pair.getValue()) {
                        hasUnits = true;
                        hasGold = false;
                        hasResources = true;
                        break;
                    }
                }
            } else if (mission.getMission_type().equals(Mission.MISSION_TYPE.SUPPLY_REQUEST)
                    || mission.getMission_type().equals(Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION)) {
                // The check fails if the unit is unknown or if there are too few of it; for
                // example, mission 2 fails with 14 infantry platoons against the 15 required.
                if (ArmyManager.getAttackUnitByName(pair.getKey()) == null
                        || ArmyManager.getAttackUnitByName(pair.getKey()).getAmount() < pair.getValue()) {
                    hasUnits = false;
                    hasGold = true;
                    hasResources = true;
                    break;
                }
            } else if (mission.getMission_type().equals(Mission.MISSION_TYPE.RESOURCES_REQUEST)) {
                // The lookup result is used directly, so each key of a resources mission must name
                // an existing natural resource.
                if (ArmyManager.getNaturalResourceByName(pair.getKey()).getAmount() < pair.getValue()) {
                    hasUnits = true;
                    hasGold = true;
                    hasResources = false;
                    break;
                }
            } else if (mission.getMission_type().equals(Mission.MISSION_TYPE.REACH_LEVEL)) {

                // Level values are read from LocalStorageManager under the same key that appears
                // in the requirement map.
                if (pair.getKey().equals(ArmyManager.MILITARY_DETERRENCE)) {
                    if (LocalStorageManager.getValue(ArmyManager.MILITARY_DETERRENCE) < 10) {
                        hasUnits = true;
                        hasGold = true;
                        hasResources = true;
                        achievedLevel = false;
                        break;
                    }
                } else if (pair.getKey().equals(ArmyManager.TRADING_RELATIONS)) {
                    if (LocalStorageManager.getValue(ArmyManager.TRADING_RELATIONS) < 10) {
                        hasUnits = true;
                        hasGold = true;
                        hasResources = true;
                        achievedLevel = false;
                        break;
                    }
                }
            }
        }

        // Units, gold, resources and level are tested in this order, and at most one toast is
        // shown before returning false.
        if (!hasUnits) {
            Toast.makeText(activity, "Units requirements are not met! Build the required units", Toast.LENGTH_LONG).show();
            return false;
        } else if (!hasGold) {
            Toast.makeText(activity, "Gold requirement is not met! Produce more gold", Toast.LENGTH_LONG).show();
            return false;
        } else if (!hasResources) {
            Toast.makeText(activity, "Natural resources requirement are not met! Mine more resources", Toast.LENGTH_LONG).show();
            return false;
        } else if (!achievedLevel) {
            Toast.makeText(activity, "Level requirement is not met! Increase level to finish this mission", Toast.LENGTH_LONG).show();
            return false;
        }

        //reduce resources
        LinearLayout actionsButtonsContainer = missionDetailsView.findViewById(R.id.actionsButtonsContainer);
        // INVISIBLE hides the buttons but keeps their layout space, so the rest of the view does
        // not shift.
        actionsButtonsContainer.setVisibility(View.INVISIBLE);

        // This second pass re-checks each amount before subtracting; nothing is deducted for
        // REACH_LEVEL missions or for keys that these branches do not handle.
        for (Map.Entry<String, Integer> pair : requirements.entrySet()) {
            if (mission.getMission_type().equals(Mission.MISSION_TYPE.GOLD_REQUEST)) {
                // Example: mission 7 needs 50000 gold, so an army holding 62000 is left with
                // 12000.
                if (pair.getKey().equals(GOLD) && ArmyManager.army.getResources() >= pair.getValue()) {
                    ArmyManager.army.setResources(ArmyManager.army.getResources() - pair.getValue());
                }
            }
            if (mission.getMission_type().equals(Mission.MISSION_TYPE.SUPPLY_REQUEST)
                    || mission.getMission_type().equals(Mission.MISSION_TYPE.SPECIAL_FORCES_OPERATION)) {
                // The unit lookup must not return null here; the check pass has already returned
                // false for a missing unit.
                if (ArmyManager.getAttackUnitByName(pair.getKey()).getAmount() >= pair.getValue()) {
                    AttackUnit attackUnit = ArmyManager.getAttackUnitByName(pair.getKey());
                    int updatedAmount = attackUnit.getAmount() - pair.getValue();
                    attackUnit.setAmount(updatedAmount);
                }
            }
            if (mission.getMission_type().equals(Mission.MISSION_TYPE.RESOURCES_REQUEST)) {
                NaturalResource naturalResource = ArmyManager.getNaturalResourceByName(pair.getKey());
                if (naturalResource.getAmount() >= pair.getValue()) {
                    // Resource amounts are floats, so 1000.5 Oil minus 1000 leaves 0.5.
                    float updatedAmount = naturalResource.getAmount() - pair.getValue();
                    naturalResource.setAmount(updatedAmount);
                }
            }
        }

        // save UPDATED army
        ArmyManager.saveArmyOnLocal(activity);

        // The sounds are played only after the deducted army has been saved.
        MediaManager.getInstance().playFx(activity, MediaManager.FX_PLACE_ITEM);
        MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

        ImageView completedIv = missionDetailsView.findViewById(R.id.completedIv);
        completedIv.setVisibility(View.VISIBLE);
        AnimationTool.fadeIn(completedIv, 1500, 1f);

        // Returning true grants nothing; the reward, black coins and progress are applied
        // separately by applyMissionSuccess.
        return true;
    }

    /**
     * Each call appends one reward, adds the coin reward, adds one successful attack, sets
     * progress to 100 and saves, so calling it twice for one mission grants everything twice.
     */
    public static void applyMissionSuccess(Mission mission, Activity activity) {
        // rewards
        List<Reward> rewards = ArmyManager.army.getRewards();
        // A missing rewards list is replaced with a new one, which is stored back on the army
        // below.
        if (rewards == null) {
            rewards = new ArrayList<>();
        }

        rewards.add(new Reward(mission.getRewardType(), 1));
        ArmyManager.army.setRewards(rewards);

        //black coins
        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + mission.getBlackCoinsReward());

        //increment successfull attacks
        long currentSuccessfullAttacks = ArmyManager.army.getTotalSuccessfullAttacks();
        // Each completed mission counts as one more successful attack.
        ArmyManager.army.setTotalSuccessfullAttacks(currentSuccessfullAttacks + 1);

        //missions progress
        ArmyManager.army.getMissionsProgress().put(mission.getId(), 100);

        // Saves the army so that the reward, coins, attack count and progress persist.
        ArmyManager.saveArmyOnLocal(activity);
    }

    /**
     * Counts only progress entries equal to exactly 100; for example, {1: 100, 2: 40, 3: 100}
     * gives 2, and a null value would fail on unboxing.
     */
    public static int getCompletedMissions(Army army) {
        int total = 0;
        Collection<Integer> progress = army.getMissionsProgress().values();
        for (Integer p : progress) {
            if (p == 100) {
                total++;
            }
        }
        return total;
    }

    public static void markPirateAsDefeated(Pirate pirate) {
        // A null pirate is ignored.
        if (pirate == null) {
            return;
        }

        // The defeated flag is stored in TutorialManager under the pirate's name, so pirates that
        // share a name also share the flag.
        TutorialManager.setTutorialValue(pirate.getName(), true);
    }

    public static boolean getIsDefeatedPirate(Pirate pirate) {
        if (pirate == null) {
            return false;
        }

        // Returns the name-keyed flag set by markPirateAsDefeated; a null pirate counts as not
        // defeated.
        return TutorialManager.getTutorialValue(pirate.getName());
    }

    public static Pirate getPirateToDefeat(long missionId) {
        // Ids outside 6 to 19 leave pirateName null; String.equals(null) is false, so the search
        // below finds no match and the method returns null.
        String pirateName = null;

        // The long id is cast to int before the switch.
        switch ((int) missionId) {
            case 6:
                pirateName = "James Alday";
                break;
            case 7:
                pirateName = "William Aleyn";
                break;
            case 8:
                pirateName = "Jean Ango";
                break;
            case 9:
                pirateName = "John Crabbe";
                break;
            case 10:
                pirateName = "Eric of Pomerania";
                break;
            case 11:
                pirateName = "Alv Erlingsson";
                break;
            case 12:
                pirateName = "Eustace the Monk";
                break;
            case 13:
                pirateName = "Jean Fleury";
                break;
            case 14:
                pirateName = "Magnus Heinason";
                break;
            case 15:
                pirateName = "William Kyd";
                break;
            case 16:
                pirateName = "Hans Pothorst";
                break;
            case 17:
                pirateName = "Turgut Reis";
                break;
            case 18:
                pirateName = "Magister Wigbold";
                break;
            case 19:
                pirateName = "Wimund";
                break;
        }

        Collection<Pirate> pirates = WorldMapManager.getPirates();
        // Returns the first pirate whose name matches, or null if none does.
        for (Pirate p : pirates) {
            if (p.getName().equals(pirateName)) {
                return p;
            }
        }

        return null;
    }
}
