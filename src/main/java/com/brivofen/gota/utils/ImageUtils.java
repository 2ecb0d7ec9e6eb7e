/*
 * Maps game names to drawable resource ids and to per-name sprite offsets and sizes, and provides
 * bitmap and drawable helpers for scaling, rotating and styling by unit category. Three static
 * maps are filled once when the class is initialized. After that, getImageByName,
 * getAnimationCorrection and getSizeCorrection only read them. Keys are either a bare name or a
 * name joined with one of the postfix constants, and a lookup hits only on an exact string match.
 * The drawable helpers pass through drawableToBitmap, then a bitmap transform, then
 * bitmapToDrawable, which needs an Activity for its resources. The category methods choose a
 * resource or a tint colour for each Army.UnitCategory value.
 */
package com.brivofen.gota.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.vo.server.Army;

import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
	/**
	 * Postfixes are appended to a base name to build map keys, so "Bunker" + SMALL_POSTFIX gives
	 * "Bunker small". The leading space is part of the key, so callers must build keys the same
	 * way.
	 */
	public static final String MOVE_POSTFIX = " move";
	public static final String ATTACK_POSTFIX = " attack";
	public static final String SMALL_POSTFIX = " small";
	public static final String BIG_POSTFIX = " big";
	/**
	 * Maps a name to a drawable resource id. It is filled in the static block and read by
	 * getImageByName, which returns null for any name not put here. Several names may share one
	 * id.
	 */
	static Map<String,Integer > imageMapping ;
	/**
	 * Maps a name to an x and y offset for an animated sprite. getAnimationCorrection turns a
	 * missing name into (0,0).
	 */
	static Map<String,Point> animationCorrections;
	/**
	 * Maps a name to a target width and height. Unlike the offset map, a missing name comes back
	 * as null from getSizeCorrection.
	 */
	static Map<String,LongPoint> sizeCorrections;
	public static final int DEFAULT_SIZE_X = 160;
	public static final int DEFAULT_SIZE_Y = 160;
	/**
	 * Animation keys are a base name plus this postfix. Directional variants add one more letter
	 * directly after it, as in "F22 Raptor small_animL", with no extra space.
	 */
	public static final String SMALL_ANIM_POSTFIX = " small_anim";
	public static Integer selectedSymbol = 0;
	/**
	 * Uses boxed Long fields so that Math.round(double), which returns long, can be autoboxed
	 * straight into the constructor. The fields are public and mutable, and they hold null if null
	 * is passed in.
	 */
	public static class LongPoint {
		public Long x;
		public Long y;
		public LongPoint(Long X,Long Y){
			x = X;
			y = Y;
		}
	}
	static {
		// Runs once when the class is initialized, so every lookup method sees the filled maps.
		// HashMap.put replaces an existing entry, so if a key repeats, the later line wins.
		imageMapping = new HashMap<String, Integer>();
		//Battle icons :
		imageMapping.put("Power Plant",R.drawable.power_plant);
		imageMapping.put("Gold Mine",R.drawable.gold_mine);

		//Generations 
		imageMapping.put("Small Tent",R.drawable.prod_tent_small);
		imageMapping.put("Medium Tent",R.drawable.prod_tent_big);
		imageMapping.put("Large Tent",R.drawable.prod_tent_large);
		
		//Worker House 
		 imageMapping.put("Small Workers House",R.drawable.prod_small_workers_house);
		imageMapping.put("Medium Workers House",R.drawable.prod_medium_workers_house);
		imageMapping.put("Large Workers House",R.drawable.prod_large_workers_house);
		
		imageMapping.put("Barracks",R.drawable.barracks);
		imageMapping.put("Special Forces Center",R.drawable.special_forces_center);
		imageMapping.put("Light Factory",R.drawable.light_factory);
		imageMapping.put("Production Facility",R.drawable.production_facility);
		imageMapping.put("Heavy Factory",R.drawable.heavy_factory);
		imageMapping.put("Technology Facility",R.drawable.technology_facility);
		imageMapping.put("Air port",R.drawable.airport);
		imageMapping.put("High Tech Factory",R.drawable.high_tech_factory);
		imageMapping.put("Sea Port",R.drawable.sea_port);
		imageMapping.put("Marin Research Lab",R.drawable.marin_research_labs);
		imageMapping.put("Research Labs",R.drawable.research_labs);
		imageMapping.put("Bunker",R.drawable.bunker);
		imageMapping.put("Counter RAM",R.drawable.counter_ram);
		
		//Troops view (combat) - Attack
		imageMapping.put("Anti tanks weapon",R.drawable.anti_tank);
		imageMapping.put("Anti aircraft launcher",R.drawable.anti_air);
		imageMapping.put("Anti ship launcher",R.drawable.anti_ships);
		
		//Zulu units 
		// infantry
		imageMapping.put("Infantry platoon",R.drawable.light_infantry);
		imageMapping.put("Paratrooper platoon",R.drawable.parachuter_big);
		imageMapping.put("Special reconnaissance team",R.drawable.special_forces);
		
		// Artillery
		imageMapping.put("Light artillery battery",R.drawable.light_artilery_big);
		imageMapping.put("Heavy artillery battery",R.drawable.heavy_artilery_big);
		imageMapping.put("Special observation unit",R.drawable.artilery_3);
		
		//Armored
		imageMapping.put("Light tanks platoon",R.drawable.light_tank);
		imageMapping.put("Heavy tanks platoon",R.drawable.heavy_tank);
		imageMapping.put("Armored reconnaissance team",R.drawable.tank_special);
		
		//Air Force
		imageMapping.put("Combat helicopter squadron",R.drawable.heli);
		imageMapping.put("Fighter aircraft squadron",R.drawable.f22_raptor_big);
		imageMapping.put("Bomb squadron",R.drawable.bomber);
		
		//Naval coces
		imageMapping.put("Navy patrol squadron",R.drawable.patrol);
		imageMapping.put("Destroyer squadron",R.drawable.destroyer);
		imageMapping.put("Submarin squadron",R.drawable.submarine);
		
		//Special 
		imageMapping.put("Sabotage platoon",R.drawable.sabotage);
		imageMapping.put("Advanced hypersonic weapon",R.drawable.hypersonic);
		imageMapping.put("Stealth tanks platoon",R.drawable.stealh_tank);
		imageMapping.put("Nuclear bomber",R.drawable.nuclear_bomb_big);
		imageMapping.put("Underwater aircraft carrier",R.drawable.sea_carrier);
		
		//Production
		imageMapping.put("Timber",R.drawable.timber);
		imageMapping.put("Iron",R.drawable.iron);
		imageMapping.put("Oil",R.drawable.oil);
		imageMapping.put("Diamonds",R.drawable.diamonds);
		imageMapping.put("Uranium",R.drawable.uranium);
		
		//Upgrades
		imageMapping.put("Power plant efficiency",R.drawable.power_plant_effiency);
		imageMapping.put("Gold mining technology",R.drawable.gold_mine_tech);
		imageMapping.put("Natural resources mining technology",R.drawable.natural_resource_mining);
		imageMapping.put("Upgrade gold storage",R.drawable.gold_storage);
		imageMapping.put("Upgrade max natural resources mine capacity",R.drawable.resources_units);
		imageMapping.put("Upgrade max attack units build capacity",R.drawable.attack_units_build);
		imageMapping.put("Upgrade max defense units build capacity",R.drawable.defense_units_build);
		imageMapping.put("Upgrade workers house capacity",R.drawable.workerts_house_tents);
		imageMapping.put("Upgrade soldier tents capacity",R.drawable.soldiers_tents);
		imageMapping.put("Defense power upgrade",R.drawable.defense_upgrade);
		
		
		//Missions bacgrounds
		imageMapping.put("FIND_AND_RESCUE",R.drawable.find_and_rescue);
		imageMapping.put("DESTROY_POWER_PLANTS",R.drawable.destroy_power_plants);
		imageMapping.put("DESTROY_TURBINES",R.drawable.destroy_turbines);
		imageMapping.put("DESTROY_AIR_FORCES",R.drawable.destroy_planes);
		imageMapping.put("DESTROY_SEA_PORTS",R.drawable.destroy_ships);
		
		imageMapping.put("MISSIONS_SUPPLY_REQUEST",R.drawable.missions_supply_request);
		imageMapping.put("MISSIONS_SPECIAL_OPERATIONS",R.drawable.missions_special_operation);
		imageMapping.put("MISSIONS_RESOURCES_REQUEST",R.drawable.missions_resources_request);
		imageMapping.put("MISSIONS_GOLD_REQUEST",R.drawable.missions_gold_request);
		// Distinct mission keys may point to the same drawable, because the map only goes from
		// name to id and is never searched in reverse.
		imageMapping.put("DESTROY_BUNKERS",R.drawable.total_war);
		imageMapping.put("DISCOVER_ENEMY",R.drawable.total_war);
		imageMapping.put("DESTROY_PRODUCTION",R.drawable.destroy_production);

		//Buildings
		imageMapping.put("HELICOPTER_STAND small",R.drawable.helicopter_stand);
		imageMapping.put("JET_STAND small",R.drawable.jet_stand);
		

		
		/// currencies
		imageMapping.put("GOLD",R.drawable.icon_resources);
		imageMapping.put("CRYSTALS",R.drawable.icon_blackmarket_coin);

		
		// Wheater representation 
		imageMapping.put(WheaterUtils.WHEATER_VISIBILITY_TYPE.CLEAR.toString(),R.drawable.wheater_clear);
		imageMapping.put(WheaterUtils.WHEATER_VISIBILITY_TYPE.FAIR.toString(),R.drawable.wheater_fair);
		imageMapping.put(WheaterUtils.WHEATER_VISIBILITY_TYPE.LOW.toString(),R.drawable.wheater_low);
		
		imageMapping.put("INTRO_0", R.drawable.intro_0);
		imageMapping.put("INTRO_1", R.drawable.intro_1);
		imageMapping.put("INTRO_2", R.drawable.intro_2);
		imageMapping.put("INTRO_3", R.drawable.intro_3);
		imageMapping.put("INTRO_4", R.drawable.intro_4);
		imageMapping.put("INTRO_5", R.drawable.intro_5);
		imageMapping.put("INTRO_6", R.drawable.intro_6);


		// Each trader id maps to three images, chosen by key form: with SMALL_POSTFIX (these
		// entries), bare (the half-body entries below), or with BIG_POSTFIX.
		imageMapping.put("TRADER_RUSSIAN small", R.drawable.body_1_small);
		imageMapping.put("TRADER_RUSSIAN_2 small", R.drawable.body_5_small);
		imageMapping.put("TRADER_IRAN small", R.drawable.body_6_small);
		imageMapping.put("TRADER_OMAN small", R.drawable.body_7_small);
		imageMapping.put("TRADER_THAILAND small", R.drawable.body_3_small);

		// half body traders
		imageMapping.put("TRADER_RUSSIAN", R.drawable.artium_half);
		imageMapping.put("TRADER_RUSSIAN_2", R.drawable.ivan_half);
		imageMapping.put("TRADER_IRAN", R.drawable.rashid_half);
		imageMapping.put("TRADER_OMAN", R.drawable.said_half);
		imageMapping.put("TRADER_THAILAND", R.drawable.teerapat_half);

		imageMapping.put("TRADER_RUSSIAN big", R.drawable.body_1);
		imageMapping.put("TRADER_RUSSIAN_2 big", R.drawable.body_5);
		imageMapping.put("TRADER_IRAN big", R.drawable.body_6);
		imageMapping.put("TRADER_OMAN big", R.drawable.body_7);
		imageMapping.put("TRADER_THAILAND big", R.drawable.body_3);

		// These keys are String constants held elsewhere. If one of them ever had the same text as
		// a literal key in this block, the put that runs later would replace the earlier mapping.
		imageMapping.put(ArmyConstants.ROULLETE, R.drawable.roulette_map);
		imageMapping.put(ArmyConstants.WHEEL_OF_FORTUNE, R.drawable.spinner_inside_with_prizes);

		//body
		imageMapping.put("BODY_1", R.drawable.body_1);
		imageMapping.put("BODY_2",R.drawable.body_2);
		imageMapping.put("BODY_4", R.drawable.body_4);
		imageMapping.put("BODY_11", R.drawable.body_11);
		imageMapping.put("BODY_17", R.drawable.body_17);

		imageMapping.put("BODY_14", R.drawable.body_14);
		imageMapping.put("BODY_1000", R.drawable.body_1000);


		//market
				imageMapping.put("crystals_15",R.drawable.gems_1);
				imageMapping.put("crystals_25",R.drawable.gems_2);
				imageMapping.put("crystals_100",R.drawable.gems_3);
				imageMapping.put("crystals_300",R.drawable.gems_4);
				imageMapping.put("crystals_500",R.drawable.gems_5);
				

				imageMapping.put("gold_10k",R.drawable.gold_1);
				imageMapping.put("gold_50k",R.drawable.gold_2);
				imageMapping.put("gold_100K",R.drawable.gold_3);
				imageMapping.put("gold_250K",R.drawable.gold_4);
				imageMapping.put("gold_500K",R.drawable.gold_5);
				
				imageMapping.put("remove_ads",R.drawable.no_ads);
				
				imageMapping.put("Defense hacking",R.drawable.defence_hacking);
				imageMapping.put("Attack booster",R.drawable.attack_booster);
				imageMapping.put("Impersonation attack",R.drawable.impersonation_attack);
				imageMapping.put("In battle instant help",R.drawable.in_battle_support);
				
				imageMapping.put("INFANTRY_5",R.drawable.infantry_5);
				imageMapping.put("ARTILLERY_5",R.drawable.artillery_5);
				imageMapping.put("ARMOURED_5",R.drawable.tanks_5);
				imageMapping.put("AIR_5",R.drawable.air_5);
				imageMapping.put("NAVAL_5",R.drawable.naval_5);

				imageMapping.put(ArmyConstants.ATTACK_SUCCESS,R.drawable.att_production);
				imageMapping.put(ArmyConstants.ATTACK_FAILED,R.drawable.intro_6);

		
		
		// Each Point holds an x then a y offset. For example, "Gold Mine" + SMALL_ANIM_POSTFIX is
		// stored under "Gold Mine small_anim" with offset (0,100).
		animationCorrections = new HashMap<String, Point>();
		animationCorrections.put("Head Quarters"+SMALL_ANIM_POSTFIX, new Point(5,70));
		animationCorrections.put("Power Plant"+SMALL_ANIM_POSTFIX, new Point(-10,60));
		animationCorrections.put("Gold Mine"+SMALL_ANIM_POSTFIX, new Point(0,100));
		animationCorrections.put("Barracks"+SMALL_ANIM_POSTFIX, new Point(0,45));
		animationCorrections.put("Missile Control Center"+SMALL_ANIM_POSTFIX, new Point(-5,80));
		animationCorrections.put("Light Factory"+SMALL_ANIM_POSTFIX, new Point(0,80));
		animationCorrections.put("Heavy Factory"+SMALL_ANIM_POSTFIX, new Point(0,70));
		animationCorrections.put("Intelligence Center"+SMALL_ANIM_POSTFIX, new Point(0,80));
		animationCorrections.put("Air port"+SMALL_ANIM_POSTFIX, new Point(0,100));
		animationCorrections.put("Sea Port"+SMALL_ANIM_POSTFIX, new Point(0,100));
		animationCorrections.put("Research Labs"+SMALL_ANIM_POSTFIX, new Point(0,80));
		animationCorrections.put("Anti aircraft launcher"+SMALL_ANIM_POSTFIX, new Point(0,30));
		animationCorrections.put("Bunker"+SMALL_ANIM_POSTFIX, new Point(-5,90));
		animationCorrections.put("Counter RAM"+SMALL_ANIM_POSTFIX, new Point(0,90));
		animationCorrections.put("KN_11 Missile small_animL", new Point(0,80));
		animationCorrections.put("KN_11 Missile small_animR", new Point(0,80));
		animationCorrections.put("Musudan Missile small_animL", new Point(0,80));
		animationCorrections.put("Musudan Missile small_animR", new Point(0,80));
		animationCorrections.put("H-14 Missile small_animL", new Point(0,80));
		animationCorrections.put("H-14 Missile small_animR", new Point(0,80));
		animationCorrections.put("Nuclear Bomber small_animL", new Point(0,80));
		animationCorrections.put("Nuclear Bomber small_animR", new Point(0,80));
		animationCorrections.put("FUG1"+SMALL_ANIM_POSTFIX, new Point(80,60));
		animationCorrections.put("FUG2"+SMALL_ANIM_POSTFIX, new Point(80,60));
		animationCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX, new Point(80,60));
		//F22 Raptor small animations 
		animationCorrections.put("F22 Raptor small_animL", new Point(0,110));
		animationCorrections.put("F22 Raptor small_animR", new Point(0,110));
		// The concatenation gives "SU-57 Sukhoi  small_anim" with two spaces, the same spacing as
		// the literal directional keys on the next lines, so all three share one base name.
		animationCorrections.put("SU-57 Sukhoi "+SMALL_ANIM_POSTFIX, new Point(80,60));
		animationCorrections.put("SU-57 Sukhoi  small_animL", new Point(0,110));
		animationCorrections.put("SU-57 Sukhoi  small_animR", new Point(0,110));
		animationCorrections.put("Avron Vulcan small_animL", new Point(0,130));
		animationCorrections.put("Avron Vulcan small_animR", new Point(0,130));
		animationCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX, new Point(80,60));
		animationCorrections.put("F117 Night Hawk small_animL", new Point(0,110));
		animationCorrections.put("F117 Night Hawk small_animR", new Point(0,110));


		animationCorrections.put("Parachuter small_animU", new Point(0,80));
		animationCorrections.put("Spy small_animU", new Point(0,50));
		animationCorrections.put("Spy small_animR", new Point(0,50));
		animationCorrections.put("Parachute Vehicle small_animL", new Point(0,80));
		animationCorrections.put("Parachute Vehicle small_animR", new Point(0,80));
		//Resize for bigger objects
		sizeCorrections = new HashMap<String, LongPoint>();
		sizeCorrections.put("Anti aircraft launcher"+SMALL_ANIM_POSTFIX, new LongPoint(Math.round(96d),Math.round(96d)));
		sizeCorrections.put("Anti aircraft launcher"+SMALL_POSTFIX, new LongPoint(Math.round(96d),Math.round(96d)));
		sizeCorrections.put("Barracks"+SMALL_ANIM_POSTFIX, new LongPoint(Math.round(96d),Math.round(96d)));
		sizeCorrections.put("Power Plant"+SMALL_ANIM_POSTFIX, new LongPoint(Math.round(136d),Math.round(136d)));
		sizeCorrections.put("Bunker"+SMALL_ANIM_POSTFIX, new LongPoint(Math.round(120d),Math.round(120d)));
		sizeCorrections.put("Bunker"+SMALL_POSTFIX, new LongPoint(Math.round(96d),Math.round(96d)));
		sizeCorrections.put("Head Quarters"+SMALL_POSTFIX, new LongPoint(Math.round(64d),Math.round(64d)));
		sizeCorrections.put("Air port"+SMALL_POSTFIX, new LongPoint(Math.round(128d),Math.round(128d)));
		sizeCorrections.put("Research Labs"+SMALL_POSTFIX, new LongPoint(Math.round(128d),Math.round(128d)));
		//F22 Raptor small animations 
		sizeCorrections.put("F22 Raptor small_animU", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("F22 Raptor small_animD", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("F22 Raptor small_animL", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("F22 Raptor small_animR", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("SU-57 Sukhoi  small_animU", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("SU-57 Sukhoi  small_animD", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("SU-57 Sukhoi  small_animL", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("SU-57 Sukhoi  small_animR", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("F117 Night Hawk small_animU", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("F117 Night Hawk small_animD", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("F117 Night Hawk small_animL", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("F117 Night Hawk small_animR", new LongPoint(Math.round(232d),Math.round(232d)));
		sizeCorrections.put("Avron Vulcan small_animU", new LongPoint(Math.round(264d),Math.round(264d)));
		sizeCorrections.put("Avron Vulcan small_animD", new LongPoint(Math.round(264d),Math.round(264d)));
		sizeCorrections.put("Avron Vulcan small_animL", new LongPoint(Math.round(264d),Math.round(264d)));
		sizeCorrections.put("Avron Vulcan small_animR", new LongPoint(Math.round(264d),Math.round(264d)));
		// This key has no postfix, so it matches only a caller that passes the bare name "Missile
		// Control Center".
		sizeCorrections.put("Missile Control Center", new LongPoint(Math.round(64d),Math.round(64d)));
		sizeCorrections.put("Spy small_animU", new LongPoint(Math.round(96d),Math.round(96d)));
		sizeCorrections.put("Spy small_animR", new LongPoint(Math.round(96d),Math.round(96d)));
	}
	//Util methods on drawables & bitmaps 
	
	 // Scales down to fit within maxWidth x maxHeight, keeping the aspect ratio
	 public static Bitmap resizeBitmap(Bitmap bm, float maxWidth, float maxHeight) {
	        // Shrinks in two passes: first to fit the width, then, if the height still overflows,
	        // to fit the height. Example: 320x200 with max 160x160 becomes 160x100 after the first
	        // pass and stays there. Example: 100x400 skips the first pass, then the second pass
	        // gives 160/400*100 = 40, so the result is 40x160. An image already inside both limits
	        // keeps its size.
	        float width = bm.getWidth();
	        float height = bm.getHeight();
	        float scaleWidth = width;
	        float scaleHeight = height;
	        // The width pass scales the height by the same ratio so the aspect ratio is kept.
	        if (width > maxWidth) {
	            scaleWidth = maxWidth;
	            scaleHeight = (maxWidth / width * height);
	        }

	        // This compares against scaleHeight, not the original height, so it sees the result of
	        // the width pass and recomputes the width from that already-reduced value.
	        if (scaleHeight > maxHeight) {
	            scaleWidth = (maxHeight / scaleHeight * scaleWidth);
	            scaleHeight = maxHeight;
	        }

	        // The float sizes are truncated by the int cast, so 99.9 becomes 99. A side under 1
	        // pixel becomes 0, and createScaledBitmap rejects 0 by throwing. Passing true turns on
	        // bilinear filtering.
	        return Bitmap.createScaledBitmap(bm, (int) scaleWidth, (int) scaleHeight, true);
	    }
	/**
	 * Rotates about the origin through a Matrix. createBitmap sizes the output to hold the rotated
	 * content, so a 100x50 bitmap rotated by 90 comes back 50x100, and other angles enlarge the
	 * bounds.
	 */
	public static Bitmap rotateBitmap(Bitmap bm, float angle) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    // The full source rectangle is used, and filter=true smooths the resampled pixels.
	    return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);
	}
	
	/**
	 * Converts the drawable to a bitmap, rotates it into a new bitmap, and wraps that in a
	 * BitmapDrawable that uses the activity's resources. The input drawable is not changed, except
	 * for the bounds set inside drawableToBitmap when it is not a BitmapDrawable.
	 */
	public static Drawable rotateDrawable(Drawable drawable, float angle,Activity act) {
	    
		Bitmap orgBm = drawableToBitmap(drawable);
		Bitmap scaledBm = rotateBitmap(orgBm, angle);
		return bitmapToDrawable(scaledBm,act);
	}
	
	
	/**
	 * A null drawable fails the instanceof test and then throws a NullPointerException at
	 * getIntrinsicWidth.
	 */
	public static Bitmap drawableToBitmap (Drawable drawable) {
	    Bitmap bitmap = null;

	    if (drawable instanceof BitmapDrawable) {
	        // Returns the drawable's own bitmap without copying it, so the caller shares it with
	        // that drawable.
	        bitmap = ((BitmapDrawable) drawable).getBitmap();
	    } else {
	        // Drawables with no intrinsic size report a non-positive value, so that side falls
	        // back to 1 pixel. createBitmap would reject a size of 0 or less.
	        int icon_width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
	        int icon_height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
	    	bitmap = Bitmap.createBitmap(icon_width,icon_height, Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(bitmap);
	    	// Sets the drawable's bounds to fill the canvas before drawing, which also leaves
	    	// those bounds on the caller's drawable afterwards.
	    	drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    	drawable.draw(canvas);
	    }

	    return bitmap;
	}
	
	/**
	 * Keeps the aspect ratio through resizeBitmap. It always returns a new BitmapDrawable, even
	 * when the size is already within the limits.
	 */
	public static Drawable resizeDrawable(Drawable image,float maxWidth,float maxHeigh,Activity act) {
	    Bitmap b = drawableToBitmap(image);
	    Bitmap bitmapResized = resizeBitmap(b, maxWidth, maxHeigh);
	    return bitmapToDrawable(bitmapResized,act);
	}
	/**
	 * Unlike resizeDrawable, this stretches to exactly maxWidth x maxHeigh and does not keep the
	 * aspect ratio.
	 */
	public static Drawable scaleImage(Drawable image,int maxWidth,int maxHeigh,Activity act) {
		
		if (image != null && image instanceof BitmapDrawable){
		// filter=false uses nearest-neighbour sampling, so upscaled images look blocky. A width or
		// height of zero or less makes createScaledBitmap throw.
		Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), maxWidth, maxHeigh, false);
		
		    return new BitmapDrawable(act.getResources(), b);
		}else{
			// Any non-bitmap drawable, and null, is returned as it is, without scaling.
			return image;
		}
	}
	/**
	 * Passing the activity's resources lets the BitmapDrawable take its target density from them,
	 * which sets the drawable's intrinsic size on screen.
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap,Activity act){

		 Drawable d = new BitmapDrawable(act.getResources(), bitmap);
		 
		
		return d;
	}
	
	/**
	 * The lookup is exact and case-sensitive, postfix included. It returns null when the name is
	 * absent, and unboxing that null into an int throws a NullPointerException.
	 */
	public static Integer getImageByName(String name){
		
		
		return imageMapping.get(name);
	}
	
	/**
	 * When the name is found, this returns the map's own Point instance, so changing its fields
	 * changes later results for that name. A missing name gets a new (0,0) on each call.
	 */
	public static Point getAnimationCorrection(String name){
		
		Point res=animationCorrections.get(name);
		if (res==null){
			res=new Point(0,0);
		}
		
		return res;
	}
	/**
	 * Returns null for any name without an entry, so callers must check before reading x or y. The
	 * stored LongPoint is returned directly, not copied.
	 */
	public static LongPoint getSizeCorrection(String name){
		
		LongPoint res=sizeCorrections.get(name);
		
		return res;
	}
	
	/**
	 * A switch on a null enum throws a NullPointerException before any case is tested. Each call
	 * loads the drawable again through Resources.getDrawable.
	 */
	public static Drawable getThumbDrawableByUnitCategory(Activity act,Army.UnitCategory cat){
		switch (cat) {
		case INFANTRY_CORPS:
			 return act.getResources().getDrawable(R.drawable.custom_infantry_thumb);
		case ARMOURED_CORPS:
			 return act.getResources().getDrawable(R.drawable.custom_armoured_thumb);
		
		case ARTILLERY_CORPS:
			 return act.getResources().getDrawable(R.drawable.custom_aritillery_thumb);
		case AIR_FORCE:
			 return act.getResources().getDrawable(R.drawable.custom_air_thumb);
			
		case NAVAL_FORCE:
			 return act.getResources().getDrawable(R.drawable.custom_naval_thumb);

		// Any category not listed above falls back to the infantry thumb.
		default: return act.getResources().getDrawable(R.drawable.custom_infantry_thumb);
		
		}
	}
	
	/**
	 * Chooses a seekbar style drawable for each category, mirroring the colour order used in
	 * setUnitCategoryTextViewStyle. A null category throws in the switch.
	 */
	public static Drawable getProgressDrawableByUnitCategory(Activity act,Army.UnitCategory cat){
		
		
		switch (cat) {
		case INFANTRY_CORPS:
			return act.getResources().getDrawable(R.drawable.seekbar_style_green);

		case ARMOURED_CORPS:
			return act.getResources().getDrawable(R.drawable.seekbar_style_orange);
		
		case ARTILLERY_CORPS:
			return act.getResources().getDrawable(R.drawable.seekbar_style_red);
		
		case AIR_FORCE:
			return act.getResources().getDrawable(R.drawable.seekbar_style_blue);
		
		case NAVAL_FORCE:
			return act.getResources().getDrawable(R.drawable.seekbar_style_light_blue);

		default: return act.getResources().getDrawable(R.drawable.custom_infantry_thumb);
		
		}
	}
	
	/**
	 * Sets the TextView's background to a rounded_corner drawable tinted with the category's
	 * colour. It replaces any background that was already there.
	 */
	public static void setUnitCategoryTextViewStyle(Activity act,TextView btn,Army.UnitCategory cat){
		
		// The drawable is loaded fresh on each call, and the colour filter is applied to it before
		// it is attached to the view.
		Drawable d = ContextCompat.getDrawable(act ,R.drawable.rounded_corner);
		
		switch (cat) {
		case INFANTRY_CORPS:
			// SRC_IN keeps the shape's alpha and replaces its colour, so the rounded outline
			// survives while the fill takes the category's colour.
			d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(act , R.color.bubble_green), PorterDuff.Mode.SRC_IN));
			
			break;
		
		case ARMOURED_CORPS:
			d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(act , R.color.bubble_orange), PorterDuff.Mode.SRC_IN));

			break;
		
		case ARTILLERY_CORPS:
			d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(act , R.color.bubble_red), PorterDuff.Mode.SRC_IN));

			break;
		
		case AIR_FORCE:
			d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(act , R.color.bubble_blue), PorterDuff.Mode.SRC_IN));

			break;
		
		case NAVAL_FORCE:
			d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(act , R.color.bubble_light_blue), PorterDuff.Mode.SRC_IN));

			break;

		// Any other category leaves the drawable untinted, but it is still set as the background
		// below.
		default:
			break;
		}
		
		btn.setBackground(d);
		
		
	}
}
