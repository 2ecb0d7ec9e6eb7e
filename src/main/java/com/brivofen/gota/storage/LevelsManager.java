/*
 * Builds the level-up requirements panel and decides whether the army may advance, reading shared
 * state from ArmyManager.army, ArmyManager.clan and MissionsManager. updateLevelRequirements fills
 * numbered rows line1 to line7 of a given layout, each with a requirement and a check icon shown
 * when it is met. doesMeetLevelRequirements applies the matching thresholds as a yes or no answer.
 * Some rows share views, so the order of the fill calls decides the final text. The other methods
 * map the army's level to taglines, animation drawables and unlock texts, and to which home-base
 * buttons are dimmed by alpha, with guide arrows placed beside them.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.Army;

/**
 * Manages calculation for levels requirements
 */
public class LevelsManager {

    public static Animation arrowLeftAnimation;
    public static Animation arrowRightAnimation;

    /**
     * The xp, clan, pirate, new-units, new-feature and mine-capacity rows are filled first. The
     * switch then sets the rank row for the level and, for some levels, the missions row and the
     * pirate row again.
     */
    public static void updateLevelRequirements(long level, View insideLayout, Activity activity) {
        updateXp(insideLayout);
        updateRequireClan(level, insideLayout);
        // The pirate row is written before updateNewUnits, which reuses the line5 label and value.
        // For levels 2 to 7 that later call replaces the label and hides the value, and only
        // levels 6 and up re-run updateDefeatPirate in the switch to restore them.
        updateDefeatPirate(insideLayout, level);
        updateNewUnits(insideLayout, level);
        updateNewFeature(insideLayout, level);
        updateGoldMinesCapacity(insideLayout);

        // The rank shown is the level minus one, except level 1, which also shows rank 1; level 4,
        // for example, shows rank 3. A missions row appears only for levels 4 to 8, requiring 2,
        // 3, 5, 7 and 9 missions, the same table doesMeetLevelRequirements checks.
        switch ((int) level) {
            case 1:
                updateArmyRank(insideLayout, 1);
                break;
            case 2:
                updateArmyRank(insideLayout, 1);
                break;
            case 3:
                updateArmyRank(insideLayout, 2);
                break;
            case 4:
                updateArmyRank(insideLayout, 3);
                updateCompletedMissions(insideLayout, 2);
                break;
            case 5:
                updateArmyRank(insideLayout, 4);
                updateCompletedMissions(insideLayout, 3);
                break;
            case 6:
                updateArmyRank(insideLayout, 5);
                updateCompletedMissions(insideLayout, 5);
                updateDefeatPirate(insideLayout, 6);
                break;
            case 7:
                updateArmyRank(insideLayout, 6);
                updateCompletedMissions(insideLayout, 7);
                updateDefeatPirate(insideLayout, 7);
                break;
            case 8:
                updateArmyRank(insideLayout, 7);
                updateCompletedMissions(insideLayout, 9);
                updateDefeatPirate(insideLayout, 8);
                break;
            case 9:
                updateArmyRank(insideLayout, 8);
                updateDefeatPirate(insideLayout, 9);
                break;
            case 10:
                updateArmyRank(insideLayout, 9);
                updateDefeatPirate(insideLayout, 10);
                break;
            case 11:
                updateArmyRank(insideLayout, 10);
                updateDefeatPirate(insideLayout, 11);
                break;
            case 12:
                updateArmyRank(insideLayout, 11);
                updateDefeatPirate(insideLayout, 12);
                break;
            case 13:
                updateArmyRank(insideLayout, 12);
                updateDefeatPirate(insideLayout, 13);
                break;
            case 14:
                updateArmyRank(insideLayout, 13);
                updateDefeatPirate(insideLayout, 14);
                break;
            case 15:
                updateArmyRank(insideLayout, 14);
                updateDefeatPirate(insideLayout, 15);
                break;
            case 16:
                updateArmyRank(insideLayout, 15);
                updateDefeatPirate(insideLayout, 16);
                break;
            case 17:
                updateArmyRank(insideLayout, 16);
                updateDefeatPirate(insideLayout, 17);
                break;
            case 18:
                updateArmyRank(insideLayout, 17);
                updateDefeatPirate(insideLayout, 18);
                break;
            case 19:
                updateArmyRank(insideLayout, 18);
                updateDefeatPirate(insideLayout, 19);
                break;
            case 20:
                updateArmyRank(insideLayout, 19);
                updateDefeatPirate(insideLayout, 20);
                break;
            case 21:
                updateArmyRank(insideLayout, 20);
                updateDefeatPirate(insideLayout, 21);
                break;
            case 22:
                updateArmyRank(insideLayout, 21);
                updateDefeatPirate(insideLayout, 22);
                break;
            case 23:
                updateArmyRank(insideLayout, 22);
                updateDefeatPirate(insideLayout, 23);
                break;
            case 24:
                updateArmyRank(insideLayout, 23);
                updateDefeatPirate(insideLayout, 24);
                break;
            case 25:
                updateArmyRank(insideLayout, 24);
                updateDefeatPirate(insideLayout, 25);
                break;
            // Levels above 25 cap the rank at 24: level 40 computes 39 and shows 24, while the
            // pirate row still receives the raw level. Level 0 or below also lands here, with a
            // negative rank value.
            default: {
                int armyRank = (int) (level - 1);
                if (armyRank > 24)
                    armyRank = 24;
                updateArmyRank(insideLayout, armyRank);
                updateDefeatPirate(insideLayout, level);
            }
            break;
        }
    }

    /**
     * Fills the line5 row only when MissionsManager returns a pirate for the level. With no pirate
     * it returns before touching any view, so the row keeps whatever state it already had.
     */
    private static void updateDefeatPirate(View insideLayout, long level) {

        Pirate mossad = MissionsManager.getPirateToDefeat(level);
        if (mossad == null) {
            return;
        }
        LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line5Container);
        container.setVisibility(View.VISIBLE);
        TextView label = (TextView) insideLayout.findViewById(R.id.line5Label);
        label.setText("Defeat the pirate:");
        TextView value = (TextView) insideLayout.findViewById(R.id.line5Value);
        value.setVisibility(View.VISIBLE);
        value.setText(mossad.getName());

        final ImageView checkIv = (ImageView) insideLayout.findViewById(R.id.line5CheckIv);
        // INVISIBLE rather than GONE keeps the check icon's space in the layout whether or not the
        // pirate is defeated.
        checkIv.setVisibility((MissionsManager.getIsDefeatedPirate(mossad)) ? View.VISIBLE : View.INVISIBLE);


    }

    /**
     * Levels 1 and 2 always pass; level 3 needs rank 2 and a clan. Levels 4 to 8 need rank
     * nextLevel minus one plus 2, 3, 5, 7 or 9 completed missions, with a defeated pirate from
     * level 6. Levels 9 to 15 need the rank and the pirate. Any other level needs only a rank of
     * at least nextLevel minus one, capped at 24.
     */
    public static boolean doesMeetLevelRequirements(long nextLevel, Army army) {

        boolean ans = false;
        // The pirate is looked up once for all cases, but only levels 6 to 15 pass it to
        // getIsDefeatedPirate.
        Pirate mossad = MissionsManager.getPirateToDefeat(nextLevel);

        switch ((int) nextLevel) {
            case 1:
                ans = true;
                break; // first level
            case 2:
                ans = true;
                break;
            case 3:
                // Level 3 tests clan membership through the shared ArmyManager.clan, not through
                // the army argument.
                if (army.getAggressiveRank() >= 2 && ArmyManager.clan != null) {
                    ans = true;
                }
                break;
            case 4:
                if (army.getAggressiveRank() >= 3 && MissionsManager.getCompletedMissions(army) >= 2) {
                    ans = true;
                }
                break;
            case 5:
                if (army.getAggressiveRank() >= 4 && MissionsManager.getCompletedMissions(army) >= 3) {
                    ans = true;
                }
                break;
            case 6:
                // All three conditions must hold: with rank 5 and 5 missions but the pirate
                // undefeated, level 6 returns false.
                if (army.getAggressiveRank() >= 5 && MissionsManager.getCompletedMissions(army) >= 5 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 7:
                if (army.getAggressiveRank() >= 6 && MissionsManager.getCompletedMissions(army) >= 7 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 8:
                if (army.getAggressiveRank() >= 7 && MissionsManager.getCompletedMissions(army) >= 9 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 9:
                if (army.getAggressiveRank() >= 8 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 10:
                if (army.getAggressiveRank() >= 9 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 11:
                if (army.getAggressiveRank() >= 10 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 12:
                if (army.getAggressiveRank() >= 11 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 13:
                if (army.getAggressiveRank() >= 12 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 14:
                if (army.getAggressiveRank() >= 13 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            case 15:
                if (army.getAggressiveRank() >= 14 && MissionsManager.getIsDefeatedPirate(mossad)) {
                    ans = true;
                }
                break;
            // nextLevel 20 needs aggressive rank 19, while nextLevel 30 computes 29 and caps it at
            // 24, so rank 24 is enough for every level from 25 up.
            default: {
                int armyRank = (int) (nextLevel - 1);
                if (armyRank > 24)
                    armyRank = 24;
                if (army.getAggressiveRank() >= armyRank) {
                    ans = true;
                }
            }
            break;
        }
        return ans;
    }

    /**
     * The threshold comes from the army's current level: level 4 needs 2 completed missions, 5
     * needs 3, 6 needs 5, 7 needs 7 and 8 needs 9.
     */
    private static boolean doesMeetMissions(Army army, int missions) {

        boolean ans = false;

        switch ((int) army.getLevel()) {
            case 4:
                if (MissionsManager.getCompletedMissions(army) >= 2)
                    ans = true;
                break;
            case 5:
                if (MissionsManager.getCompletedMissions(army) >= 3)
                    ans = true;
                break;
            case 6:
                if (MissionsManager.getCompletedMissions(army) >= 5)
                    ans = true;
                break;
            case 7:
                if (MissionsManager.getCompletedMissions(army) >= 7)
                    ans = true;
                break;
            case 8:
                if (MissionsManager.getCompletedMissions(army) >= 9)
                    ans = true;
                break;
            // Every level without a mission threshold counts as met, so the check icon shows for
            // them.
            default:
                ans = true;
                break;
        }
        return ans;
    }

    /**
     * Reads the level from the army itself. Levels 1 and 2 pass, and every other level needs an
     * aggressive rank of at least the level minus one, capped at 24, so level 3 needs 2 and level
     * 30 needs 24.
     */
    private static boolean doesMeetAggressiveRank(Army army) {

        boolean ans = false;

        switch ((int) army.getLevel()) {
            case 1:
                ans = true;
                break; // first level
            case 2:
                ans = true;
                break; // starting level
            case 3:
                if (army.getAggressiveRank() >= 2)
                    ans = true;
                break;
            case 4:
                if (army.getAggressiveRank() >= 3)
                    ans = true;
                break;
            case 5:
                if (army.getAggressiveRank() >= 4)
                    ans = true;
                break;
            case 6:
                if (army.getAggressiveRank() >= 5)
                    ans = true;
                break;
            case 7:
                if (army.getAggressiveRank() >= 6)
                    ans = true;
                break;
            // Cases 3 to 7 follow the same minus-one rule; this branch adds the cap at 24 for
            // higher levels.
            default: {
                int armyRank = (int) (army.getLevel() - 1);
                if (armyRank > 24)
                    armyRank = 24;
                if (army.getAggressiveRank() >= armyRank)
                    ans = true;
            }
            break;
        }
        return ans;
    }

    /**
     * XP row: shows the worth needed for the next level; the check appears once the army's worth
     * reaches it, with equal counting as met.
     */
    private static void updateXp(View insideLayout) {
        LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line1Container);
        container.setVisibility(View.VISIBLE);
        TextView xp = (TextView) insideLayout.findViewById(R.id.line1Value);
        xp.setText(String.valueOf(ArmyManager.getNextLevelWorth()));
        final ImageView checkIv = (ImageView) insideLayout.findViewById(R.id.line1CheckIv);
        checkIv.setVisibility((ArmyManager.army.getWorth()) >= ArmyManager.getNextLevelWorth() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rank row: the name, uppercased, and the image come from the armyRank argument, while the
     * check icon comes from doesMeetAggressiveRank on ArmyManager.army.
     */
    private static void updateArmyRank(View insideLayout, int armyRank) {
        LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line2Container);
        container.setVisibility(View.VISIBLE);
        TextView label = (TextView) insideLayout.findViewById(R.id.line2Label);
        label.setText("Army rank required:");
        TextView value = (TextView) insideLayout.findViewById(R.id.line2Value);
        value.setText(String.valueOf(ArmyManager.getNameForArmyRank(armyRank).toUpperCase()));
        ImageView iv = (ImageView) insideLayout.findViewById(R.id.line2Iv);
        iv.setImageResource(ArmyManager.getImageForArmyRank(armyRank));
        final ImageView checkIv = (ImageView) insideLayout.findViewById(R.id.line2CheckIv);
        checkIv.setVisibility(!doesMeetAggressiveRank(ArmyManager.army) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Filled only for level 3; for any other level no view is touched, so line3 keeps its earlier
     * visibility.
     */
    private static void updateRequireClan(long level, View insideLayout) {
        if (level == 3) {
            LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line3Container);
            container.setVisibility(View.VISIBLE);
            TextView label = (TextView) insideLayout.findViewById(R.id.line3Label);
            label.setText("Join or create a clan");
            TextView value = (TextView) insideLayout.findViewById(R.id.line3Value);
            value.setVisibility(View.INVISIBLE);

            final ImageView checkIv = (ImageView) insideLayout.findViewById(R.id.line3CheckIv);
            // Shown as met once ArmyManager.clan is non-null, the same condition
            // doesMeetLevelRequirements uses for level 3.
            checkIv.setVisibility((ArmyManager.clan == null) ? View.INVISIBLE : View.VISIBLE);

        }

    }

    /**
     * Missions row: the value text is the count passed in, and the check comes from
     * doesMeetMissions, which picks its own threshold from the army's level.
     */
    private static void updateCompletedMissions(View insideLayout, int missions) {
        LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line4Container);
        container.setVisibility(View.VISIBLE);
        TextView label = (TextView) insideLayout.findViewById(R.id.line4Label);
        label.setText("Completed missions:");
        TextView value = (TextView) insideLayout.findViewById(R.id.line4Value);
        value.setText(String.valueOf(missions));

        boolean meetsMissions = doesMeetMissions(ArmyManager.army, missions);
        final ImageView checkIv = (ImageView) insideLayout.findViewById(R.id.line4CheckIv);
        checkIv.setVisibility(!meetsMissions ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Writes into the line5 label and value shared with the pirate row, and only for levels 2 to
     * 7. It never changes the container's visibility, so the text shows only if that row is
     * already visible.
     */
    private static void updateNewUnits(View insideLayout, long nexLevel) {
        LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line5Container);

        if (nexLevel >= 2 && nexLevel <= 7) {
            TextView label = (TextView) insideLayout.findViewById(R.id.line5Label);
            label.setText("New attack and production units unlocked!");
            TextView value = (TextView) insideLayout.findViewById(R.id.line5Value);
            value.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Only levels 3 to 7 have a feature line; for any other level featureString stays null and
     * line6 is left as it was.
     */
    private static void updateNewFeature(View insideLayout, long nextLevel) {
        String featureString = null;
        switch ((int) nextLevel) {
            case 3:
                featureString = "Clans and attacks unlocked!";
                break;
            case 4:
                featureString = "Missions and natural resources unlocked!";
                break;
            case 5:
                featureString = "World countries and R&D unlocked!";
                break;
            case 6:
                featureString = "Diplomacy unlocked!";
                break;
            case 7:
                featureString = "Military Technologies unlocked!";
                break;
            default:
                break;
        }

        if (featureString != null) {
            LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line6Container);
            container.setVisibility(View.VISIBLE);
            TextView label = (TextView) insideLayout.findViewById(R.id.line6Label);
            label.setText(featureString);
            TextView value = (TextView) insideLayout.findViewById(R.id.line6Value);
            value.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shown for every level, with the value read from ArmyManager.getMaxResourcesMines at call
     * time.
     */
    private static void updateGoldMinesCapacity(View insideLayout) {
        LinearLayout container = (LinearLayout) insideLayout.findViewById(R.id.line7Container);
        container.setVisibility(View.VISIBLE);
        TextView label = (TextView) insideLayout.findViewById(R.id.line7Label);
        label.setText("Gold mines capacity expanded to:");
        TextView value = (TextView) insideLayout.findViewById(R.id.line7Value);
        value.setText(String.valueOf(ArmyManager.getMaxResourcesMines()));

    }

    /**
     * Levels 1 to 8 each have their own tagline and all higher levels share the last one; the
     * chosen text is uppercased before it is returned.
     */
    public static String getLevelDescription() {
        String description;
        switch ((int) ArmyManager.army.getLevel()) {
            case 1:
                description = "Establish solid production";
                break;
            case 2:
                description = "Build strong defenses ";
                break;
            case 3:
                description = "Improve your attack skills";
                break;
            case 4:
                description = "Show your clan dominance";
                break;
            case 5:
                description = "Global winds of changes";
                break;
            case 6:
                description = "For king and country";
                break;
            case 7:
                description = "Country economy influences";
                break;
            case 8:
                description = "It's all about give and take";
                break;
            default:
                description = "The race for the crown";
                break;
        }

        return description.toUpperCase();
    }

    /**
     * Starts from anim_skyscraper_1, returned for levels outside 1 to 8. It is also returned when
     * reading the level throws, because the catch swallows any exception and falls through to the
     * return.
     */
    public static int getLevelAnimation() {
        int toReturn = R.drawable.anim_skyscraper_1;
        try {
            switch ((int) ArmyManager.army.getLevel()) {
                case 1:
                    toReturn = R.drawable.anim_factory;
                    break;
                case 2:
                    toReturn = R.drawable.anim_pump_jack;
                    break;
                case 3:
                    toReturn = R.drawable.anim_hanger_tank;
                    break;
                case 4:
                    toReturn = R.drawable.anim_hangar_planes;
                    break;
                case 5:
                    toReturn = R.drawable.anim_tower;
                    break;
                case 6:
                    toReturn = R.drawable.anim_intel_center;
                    break;
                case 7:
                    toReturn = R.drawable.anim_drilling_rig;
                    break;
                case 8:
                    toReturn = R.drawable.anim_border_control;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return toReturn;
    }

    /**
     * enable drawer layout home base buttons
     */
    public static void enableHomeBaseButtons(LinearLayout layout_attack, LinearLayout layout_production, LinearLayout layout_defence, LinearLayout layout_diplomacy, LinearLayout layout_medals, LinearLayout layout_trade, FrameLayout layout_technologies, FrameLayout layout_rd, TextView layout_map, LinearLayout layout_missions, LinearLayout layout_nature, FrameLayout layout_2_1, FrameLayout layout_3_1, ImageView arrowRight, ImageView arrowLeft) {
        // Undoes disableHomeBaseButtons by restoring full alpha on every button it can dim, plus
        // attack and diplomacy, and removes both guide arrows from the layout with GONE.
        enableView(layout_attack);
        enableView(layout_production);
        enableView(layout_defence);
        enableView(layout_diplomacy);
        enableView(layout_medals);
        enableView(layout_trade);
        enableView(layout_technologies);
        enableView(layout_rd);
        enableView(layout_missions);
        enableView(layout_nature);
        enableView(layout_2_1);
        enableView(layout_3_1);
        arrowRight.setVisibility(View.GONE);
        arrowLeft.setVisibility(View.GONE);
    }

    /**
     * disable drawer layout home base buttons
     *
     * @param context        Activity of the calling object
     */
    public static void disableHomeBaseButtons(Activity context, LinearLayout layout_attack, LinearLayout layout_production, LinearLayout layout_defence, LinearLayout layout_diplomacy, LinearLayout layout_medals, LinearLayout layout_trade, FrameLayout layout_technologies, FrameLayout layout_rd, TextView layout_map, LinearLayout layout_missions, LinearLayout layout_nature, FrameLayout layout_2_1, FrameLayout layout_3_1, ImageView arrowRight, ImageView arrowLeft) {
        // Dims buttons by the army's current level, fewer at each step: ten at level 1, nine at
        // level 2 with defence left bright, then four, three, two and one, and none from level 7.
        // It only lowers alpha and never restores it or hides arrows, so a view dimmed earlier
        // stays dimmed until enableHomeBaseButtons runs.
        switch ((int) ArmyManager.army.getLevel()) {
            case 1:
                disableView(layout_production);
                disableView(layout_defence);
                disableView(layout_medals);
                disableView(layout_trade);
                disableView(layout_technologies);
                disableView(layout_rd);
                disableView(layout_missions);
                disableView(layout_nature);
                disableView(layout_2_1);
                disableView(layout_3_1);
                // Position 4 gives a bottom margin of 5 plus 4 times 55, which is 225 dp; level 2
                // uses position 3, which gives 170 dp.
                showArrowRight(4, arrowRight, context);
                break;
            case 2:
                disableView(layout_production);
                disableView(layout_medals);
                disableView(layout_trade);
                disableView(layout_technologies);
                disableView(layout_rd);
                disableView(layout_missions);
                disableView(layout_nature);
                disableView(layout_2_1);
                disableView(layout_3_1);
                showArrowRight(3, arrowRight, context);
                break;
            case 3:
                disableView(layout_trade);
                disableView(layout_technologies);
                disableView(layout_2_1);
                disableView(layout_3_1);
                // Level 3 switches to the left arrow; with position 3 its bottom margin is 28 plus
                // 165, which is 193 dp.
                showArrowLeft(3, arrowLeft, context);
                break;
            case 4:
                disableView(layout_trade);
                disableView(layout_2_1);
                disableView(layout_3_1);
                break;
            case 5:
                disableView(layout_2_1);
                disableView(layout_3_1);
                break;
            case 6:
                disableView(layout_2_1);
                break;
            default:
                break;
        }
    }

    /**
     * Enabling and disabling only change alpha, 1 versus 0.10; clickability and visibility stay as
     * they were.
     */
    private static void enableView(View view) {
        view.setAlpha(1);
    }

    private static void disableView(View view) {
        view.setAlpha(0.10f);
    }

    public static void disableHomeBaseInformationContainers(LinearLayout containerLinearLayout_Production, LinearLayout linearLayout_Production, LinearLayout containerLinearLayout_Defence, LinearLayout linearLayout_Defence) {

        int intArmyLevel = (int) ArmyManager.army.getLevel();

        // Level 1 dims both defence views, then, having no break, falls into the level 2 case,
        // which dims the defence layout again. Every other level changes nothing.
        switch (intArmyLevel) {
            case 1:
                disableView(containerLinearLayout_Defence);
                disableView(linearLayout_Defence);
            case 2:
                disableView(linearLayout_Defence);
                break;
        }
    }

    /**
     * Sets all four information views back to full alpha, reversing whatever
     * disableHomeBaseInformationContainers dimmed.
     */
    public static void enableHomeBaseInformationContainers(LinearLayout containerLinearLayout_Production, LinearLayout linearLayout_Production, LinearLayout containerLinearLayout_Defence, LinearLayout linearLayout_Defence) {
        enableView(containerLinearLayout_Production);
        enableView(linearLayout_Production);
        enableView(containerLinearLayout_Defence);
        enableView(linearLayout_Defence);
    }

    /**
     * helper method that shows an arrow image at the given button position
     */
    private static void showArrowRight(int position, ImageView image, Activity context) {
        // The cast requires the arrow's parent to be a FrameLayout, or this throws
        // ClassCastException. The arrow is sized 70 by 50 dp, converted to pixels through
        // GeneralUtils.convertDipToPixels.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
        lp.height = GeneralUtils.convertDipToPixels(context, 50);
        lp.width = GeneralUtils.convertDipToPixels(context, 70);
        // The right margin is fixed at 70 dp, and the bottom margin grows 55 dp per position from
        // a 5 dp base.
        lp.setMargins(0, 0, GeneralUtils.convertDipToPixels(context, 70), GeneralUtils.convertDipToPixels(context, 5 + position * 55));
        image.setLayoutParams(lp);
        image.setVisibility(View.VISIBLE);
        // bringToFront places the arrow above its sibling views, so the dimmed buttons do not
        // cover it.
        image.bringToFront();
        image.invalidate();
    }

    private static void showArrowLeft(int position, ImageView image, Activity context) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
        lp.height = GeneralUtils.convertDipToPixels(context, 50);
        lp.width = GeneralUtils.convertDipToPixels(context, 70);
        // Mirrors showArrowRight with a 70 dp left margin and a larger 28 dp base for the bottom
        // offset, plus 55 dp per position.
        lp.setMargins(GeneralUtils.convertDipToPixels(context, 70), 0, 0, GeneralUtils.convertDipToPixels(context, 28 + position * 55));
        image.setLayoutParams(lp);
        image.setVisibility(View.VISIBLE);
        image.bringToFront();
        image.invalidate();
    }

    /**
     * Returns the unlock message for levels 2 to 7, 30 and 50, and null for any other level; null
     * means no message for that level.
     */
    public static String getNewFeatureText(long newLevel) {
        String text = null;
        switch ((int) newLevel) {
            case 2:
                text = "Continue growing your army by building more gold mines (more on each level upgrade). Please keep track on your gold balance on each action and grow accordingly.";
                break;
            case 3:
                text = "You are doing great! You can now create or join a clan. Clans are a great way to join other players to keep enemies away from you. You can earn valuable crates by completing clans missions. Please keep track on your clan status in the 'YOUR CLAN' screen";
                break;
            case 4:
                text = "You are getting stronger now! Missions are a great way to earn crystals and crates. Clan missions allow you to join your clan daily and weekly challenges. Missions are available from the 'MISSIONS' screen";
                break;
            case 5:
                text = "Your army is big enough to be part of your country! From now on, you will be influenced by your country workers and soldiers tax rate. Tax rates are calculated based on your country war results. Please keep track on your country status in the 'YOUR COUNTRY' screen";
                break;
            case 6:
                text = "Congratulations leader! It's your time to be part of the leadership of your country. You can now initiate wars on other countries. Watch out from aggressive countries and prove your dominance! ";
                break;
            case 7:
                text = "You have created a great army! Now, it's the time to help your allies. Now you can trade natural resources with other armies. Use the trade market wisely.";
                break;
            case 30:
                text = "Nice work! Let's mine some natural resources around our army. They are worth a lot of gold and could be used later on for R&D. In the 'NATURAL RESOURCES' screen, invest workers to mine";
                break;
            case 50:
                text = "It's time to invest some resources in your army technology. Each upgrade has up to 5 levels. Invest your natural resources wisely! Check out the different upgrades in the 'R&D' screen.";
                break;
        }
        return text;
    }

    /**
     * Titles cover levels 2 to 6, 30 and 50; every other level returns null.
     */
    public static String getNewFeatureTitle(long newLevel) {
        String text = null;
        switch ((int) newLevel) {
            case 2:
                text = "KEEP UP THE GOOD JOB!";
                break;
            case 3:
                text = "CLANS UNLOCKED!";
                break;
            case 4:
                text = "MISSIONS UNLOCKED!";
                break;
            case 5:
                text = "WORLD COUNTRIES UNLOCKED!";
                break;
            case 6:
                text = "DIPLOMACY UNLOCKED!";
                break;
            case 30:
                text = "NATURAL RESOURCES UNLOCKED!";
                break;
            case 50:
                text = "RESEARCH AND DEVELOPMENT UNLOCKED!";
                break;
        }
        return text;
    }

}
