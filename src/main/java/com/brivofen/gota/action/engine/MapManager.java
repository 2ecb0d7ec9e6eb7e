/*
 * Holds process-wide static state for the map screens: map ids, board sizes, cell size, z-order
 * layer values and the current touch and move selection. Every field is static, so all screens
 * read and write one shared copy. init puts the touch mode back to DEPLOY.
 */
package com.brivofen.gota.action.engine;

import android.content.Context;

import com.brivofen.gota.vo.server.Point;
import com.brivofen.gota.vo.server.Unit;

public class MapManager {

	public static final int CELL_SIZE = 100;

	public static Board worldBoard;

	public static final int WORLD_ICE = 2;
	public static final int WORLD_WATER = 1;
	public static final int WORLD_DESERT = 3;
	
	public static final int WORLD_MAP_ID = 3; 
	public static final int BATTLE_MAP_ID = 2; 
	public static final int HQ_MAP_ID = 1;
	public static final int MISSION_BATTLE_MAP_ID = 4;
	
	public static final int BOARD_LARGE_WIDTH = 2200; 
	public static final int BOARD_LARGE_HEIGHT = 900;
	
	public static final int BOARD_MEDIUM_WIDTH = 3500; 
	public static final int BOARD_MEDIUM_HEIGHT = 1800;

	// Z index layers
	public static final int GRID_LAYER = 1000;
	public static final int OPTIONS_LAYER = 2000;
	public static final int UNITS_LAYER = 3000;
	public static final int UNITS_RANGE_LAYER = 4000;
	public static final int ENEMIES_LAYER = 5000;
	public static final int ENEMY_UNITS_LAYER = 6000;
	public static final int POWER_LAYER = 6001;
	public static final int MY_UNITS_LAYER = 7000;
	public static final int UNITS_PROGRESS_LAYER = 7001;
	public static final int CLOUDS_LAYER = 8000;
	public static final int TARGET_LAYER = 9000;
	public static final int EXPLORE_LOCATIONS_LAYER = 10000;
	public static final int EFFECTS_LAYER = 11000;
	public static final int HIDDEN_LAYER = 12000;
	/**
	 * This is the lowest of these layer values, below GRID_LAYER.
	 */
	public static final int SELECTION_LAYER = 50;
	
	public static final String WORLD = "world";
	public static final String DESERT = "desert";

	public static Unit unit;
	public static boolean isMove = false;
	public static BoardCell moveFromSelectedBoardCell;
	/**
	 * This Point is the server value type from com.brivofen.gota.vo.server, not the
	 * android.graphics.Point that Board uses.
	 */
	public static Point moveFrom;
	public static String instructionText;
	public static TouchState touchState;
	public static String type;
	public static TouchState battleTouchState;
	public static enum TouchState{
		DEPLOY,
		SELECT,
		TARGET;
	}
	

	public static void init(Context context) {

		// Only touchState is reset; battleTouchState and the move fields keep whatever values they
		// had.
		MapManager.touchState = TouchState.DEPLOY;
	}
	
	
	public static final String ISLAND = "island";
	public static final String ICE = "ice";
}
