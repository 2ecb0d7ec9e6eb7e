/*
 * Defines battle timing values, finish states and directions as constants, together with the image
 * ids of four explosion animations, which are looked up once when the class loads.
 */
package com.brivofen.gota.storage;

import com.brivofen.gota.action.engine.Board;
import com.brivofen.gota.action.engine.popup.AnimationPopup;
import com.brivofen.gota.utils.ImageUtils;

import java.util.ArrayList;

public class BattleManager {

    /**
     * Each explosion name plus " small_anim" is passed to ImageUtils when the class is first
     * loaded, for example "EXPLOSION_BIG_1 small_anim".
     */
    public static final Integer EXPLOSION_SMALL = ImageUtils.getImageByName(ArmyConstants.EXPLOSION_SMALL + " small_anim");
    public static final Integer EXPLOSION_BIG_1 = ImageUtils.getImageByName(ArmyConstants.EXPLOSION_BIG_1 + " small_anim");
    public static final Integer EXPLOSION_BIG_2 = ImageUtils.getImageByName(ArmyConstants.EXPLOSION_BIG_2 + " small_anim");
    public static final Integer EXPLOSION_BIG_3 = ImageUtils.getImageByName(ArmyConstants.EXPLOSION_BIG_3 + " small_anim");

    public static final int BATTLE_LENGTH_IN_MS = 150 * 1000; // 2:30 minutes
    /**
     * 47 * 10000 is 470,000 ms, which is 7 minutes 50 seconds, against 150,000 ms for a normal
     * battle. Dividing 150,000 by REFRESH_MILISECONDS (100) gives 1,500 steps.
     */
    public static final int TUTORIAL_BATTLE_LENGTH_IN_MS = 47 * 10000;
    public static final int REFRESH_MILISECONDS = 100;
    public static final int RESULT_WAIT_MILISECONDS = 3300;
    public static final int XP_STAR_REWARD = 15;

    public static enum FINISH_STATE {
        SURRENDER,
        TIME_IS_UP,
        ALL_TARGETS_DESTROYED,
        ALL_UNITS_DESTROYED,
        MISSION_FAILED_HIT_OUR_FORCES
    }

    public static enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    public BattleManager(Board board, ArrayList<AnimationPopup> animationPopups) {

    }
}
