/*
 * Tests the defence panel of a level 2 home base: a unit row opens a buy dialog whose picker sets
 * the amount, gold is taken at once, and the unit count rises only when the build counter
 * finishes. The number of power plants set against gold mines decides whether a build may start. A
 * build under way can be finished early for crystals.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class DefenseActivityTest extends JobTest {

    @Test
    public void boughtBunkersAreChargedAndFinishOnTheirTimer() {
        Activity screen = defense(5, 1);
        buy(screen, "Bunker", 4);
        // Gold starts at 20000 and a bunker costs 100, so four leave 19600, which the resources
        // label shows comma-separated.
        assertEquals(20000 - 4 * 100, ArmyManager.army.getResources());
        assertEquals(DateUtils.getCommaSeperatedNumber(20000 - 4 * 100), ((TextView) screen.findViewById(R.id.resourcesValue)).getText().toString());

        // A start time of zero makes the build look long overdue, so the next tick finishes it and
        // the stored army holds all four.
        CountersManager.buildCounters.get("Bunker").setStartTime(0);
        tick();

        assertEquals(4, ArmyManager.loadArmyFromLocal(screen).getDefenceUnits().get(0).getAmount());
    }

    @Test
    public void aBuildFinishesNowForACrystal() {
        Activity screen = defense(5, 1);
        buy(screen, "Counter RAM", 2);
        // After the tick, tapping the same row again opens a finish-now dialog whose OK pays in
        // crystals.
        tick();

        row(screen, "Counter RAM").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();

        // Both units are in place without waiting for their timer, and 14 crystals remain.
        assertEquals(14, ArmyManager.army.getBlackCoins());
        assertEquals(2, ArmyManager.getDefenceUnitByName("Counter RAM").getAmount());
    }

    @Test
    public void theDefencePointsDialogSumsTheUnitsByCategory() {
        Activity screen = defense(5, 1);
        ArmyManager.getDefenceUnitByName("Bunker").setAmount(3);
        ArmyManager.getDefenceUnitByName("Counter RAM").setAmount(2);
        tap(screen, R.id.showDefensePoints);

        AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
        // Bunkers count as infantry and Counter RAM as artillery, one point per unit in these
        // numbers.
        assertEquals("3", ((TextView) points.findViewById(R.id.tvInfantryPoints)).getText().toString());
        assertEquals("2", ((TextView) points.findViewById(R.id.tvArtilleryPoints)).getText().toString());
    }

    @Test
    public void withoutPowerNothingIsBuilt() {
        // One plant against ten mines is too little power, so the build is refused with a toast
        // and gold stays at 20000.
        Activity screen = defense(1, 10);
        buy(screen, "Bunker", 1);

        assertEquals("Insufficient power! Build more power plants", ShadowToast.getTextOfLatestToast());
        assertEquals(20000, ArmyManager.army.getResources());
    }

    /** A level 2 home base with the given plants and mines, then the defence panel its colony page opens. */
    private static Activity defense(int plants, int mines) {
        Activity home = homeBase("Wall");
        ArmyManager.army.setLevel(2);
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(plants);
        ArmyManager.getProductionUnitByName("Gold Mine").setAmount(mines);
        return start(new Intent(home, DefenseActivity.class)).get();
    }

    /**
     * The amount must be set on the picker before the buy button is clicked; the dialog is taken
     * as the latest one shown.
     */
    private static void buy(Activity screen, String name, int amount) {
        row(screen, name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.buildAmountNumberPicker)).setValue(amount);
        dialog.findViewById(R.id.btnBuyOk).performClick();
    }
}
