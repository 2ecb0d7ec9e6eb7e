/*
 * Supplies the world map's fixed traders, pirates and points of interest and resolves trades and
 * pirate attacks against the army state held in ArmyManager. The three lists are built lazily on
 * first call and cached in static fields, so their random values are drawn once per process and
 * then reused. Trades and attacks read and change ArmyManager data; completeTrade and the daily
 * trading-relation decrease save to local storage right away.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.MapInterest;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WorldMapManager {

    public static List<Trader> traders;
    public static List<Pirate> pirates;
    public static List<MapInterest> mapInterests;

    public static GoogleMap mMap;


    public WorldMapManager() {
    }

    /**
     * The third constructor value is random within a range centred on 100 that widens trader by
     * trader, from 90 to 110 up to 50 to 150; it stays fixed after the first call because the list
     * is cached.
     */
    public static List<Trader> getTraders() {
        if(traders == null) {
            traders = new ArrayList<>();
            traders.add(new Trader("Artyom", new LatLng(55.7558, 37.6173), MathUtils.getRandom(90, 110), "TRADER_RUSSIAN", R.drawable.flag_ru, "Iron", 0l));
            traders.add(new Trader("Ivan", new LatLng(74.0101, 111.469), MathUtils.getRandom(80, 120), "TRADER_RUSSIAN_2", R.drawable.flag_ru, "Uranium", 0l));
            traders.add(new Trader("Rashid", new LatLng(35.6892, 51.389), MathUtils.getRandom(70, 130), "TRADER_IRAN", R.drawable.flag_ir, "Diamonds", 0l));
            traders.add(new Trader("Said", new LatLng(23.588, 58.3829), MathUtils.getRandom(60, 140), "TRADER_OMAN", R.drawable.flag_om, "Oil", 0l));
            traders.add(new Trader("Teerapat", new LatLng(15.87, 100.9925), MathUtils.getRandom(50, 150), "TRADER_THAILAND", R.drawable.flag_th, "Timber", 0l));
        }
        return traders;
    }

    public static List<Pirate> getPirates() {
        if(pirates == null) {
            pirates = new ArrayList<>();
            // Each pirate's image comes from a level picked at random between 5 and 10, so
            // pictures can differ between runs but stay fixed once the list is built.
            pirates.add(new Pirate("James Alday", new LatLng(22.775375, 7.531612), 3, 50, 150, "Infantry platoon", 75, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("William Aleyn", new LatLng(-22.883497, 16.904429), 4, 150, 300, "Infantry platoon", 70, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Jean Ango", new LatLng(15.48969, -15.790881), 6, 250, 500,"Special reconnaissance team", 65, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("John Crabbe", new LatLng(18.515049, -71.337752), 9, 300, 700,"Special reconnaissance team", 65, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Eric of Pomerania", new LatLng(-14.079371, -73.773835), 11, 400, 900, "Heavy artillery battery", 60, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Alv Erlingsson", new LatLng(7.203021, 81.265216), 10, 500, 1200, "Special observation unit", 60, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Eustace the Monk", new LatLng(23.093566, 120.815999), 14, 600, 1500, "Heavy tanks platoon", 55, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Jean Fleury", new LatLng(46.569199, 96.030844), 15, 700, 1700, "Heavy tanks platoon", 55, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Magnus Heinason", new LatLng(-17.294329, 125.562091), 16, 800, 2000, "Armored reconnaissance team", 55, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("William Kyd", new LatLng(40.055949, 89.8785), 17, 900, 2200, "Fighter aircraft squadron", 50, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Hans Pothorst", new LatLng(62.600262, 85.835532), 18, 1000, 2400, "Fighter aircraft squadron", 40, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Turgut Reis", new LatLng(52.811852, -57.074614), 19, 1100, 2600, "Bomb squadron", 30, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Magister Wigbold", new LatLng(-3.598178, -42.293813), 21, 1200, 3000, "Destroyer squadron", 20, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Wimund", new LatLng(49.097396, -20.4694), 25, 1500, 4000,"Submarin squadron", 15,ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
        }
        return pirates;
    }

    public static Pirate getTutorialPirate() {
        // Unlike the other getters this builds a new Pirate on every call, placed at the same
        // coordinates as the first pirate in getPirates, so changes to it are not kept.
        return new Pirate("Edward Blackbeard", new LatLng(22.775375, 7.531612), 3, 5, 30, "Infantry platoon", 100, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10)));
    }

    public static List<MapInterest> getMapInterests() {
        if(mapInterests == null) {
            mapInterests = new ArrayList<>();
            mapInterests.add(new MapInterest(ArmyConstants.ROULLETE, new LatLng(43.766477, 24.787945), ArmyConstants.ROULLETE,"Casino", 100, R.drawable.flag_ro, 0.6f));
            mapInterests.add(new MapInterest(ArmyConstants.WHEEL_OF_FORTUNE, new LatLng(36.116044, -115.209340), ArmyConstants.WHEEL_OF_FORTUNE,"Casino", 150, R.drawable.flag_us, 0.6f));
        }
        return mapInterests;
    }

    public static boolean completeTrade(Trader trader, int qty, Activity activity) {
        // The natural resource named by the trader is zeroed whatever qty is, and qty is added to
        // the army's resources; the result is always true.
        ArmyManager.getNaturalResourceByName(trader.getTradeWith()).setAmount(0f);
        ArmyManager.army.setResources(ArmyManager.army.getResources() + qty);
        // Saving here persists both changes together; the activity is only used as the Context.
        ArmyManager.saveArmyOnLocal(activity);
        return true;
    }

    public static boolean canAttackPirate(Pirate pirate, Activity activity, View view) {
        // Attacking needs at least one unit of the attack unit the pirate names; an amount of zero
        // or less returns false.
        if(ArmyManager.getAttackUnitByName(pirate.getRequiresAttackUnit()).getAmount() > 0) {
            return true;
        }
        return false;
    }

    public static boolean attackPirate(Pirate pirate) {
        int random = MathUtils.getRandom(0, 100);
        // With a success odd of 75 the threshold is 25, so a roll of 30 wins and a roll of 25 or
        // less loses; higher odds lower the threshold.
        if(random > (100 - pirate.getSuccessOdd()) ) {
            return true;
        }
        return false;
    }

    /**
     * Sustract daily trading relation
     *
     * @param context
     */
    public static void sustractDailyTradingRelationValue(Context context) {
        int tradingRelationValue = LocalStorageManager.getValue(ArmyManager.TRADING_RELATIONS);
        // The value stops at zero: once there, nothing is saved or shown.
        if (tradingRelationValue == 0) {
            return;
        }
        LocalStorageManager.setValue(ArmyManager.TRADING_RELATIONS, tradingRelationValue - 1);
        // Saved before the toast, so the new value is stored even if showing it fails; context
        // must be an Activity, or the cast below throws ClassCastException.
        LocalStorageManager.saveNumbersStorageOnLocal(context);
        //Show the change as an action result toast
        ArmyManager.showActionResultsToast((Activity) context, new ActionResult(null, null, -1l, null, null, false));
    }
}
