/*
 * Robolectric tests of the attack forces screen: each test opens it from a home base with power
 * plants, a gold mine and barracks, then buys platoons through a row's dialog and checks the gold,
 * the build counters, the crystal balance and the attack points dialog. The tests read and set the
 * static state in ArmyManager and CountersManager directly. Setting a build counter's start time
 * to 0 and then calling tick makes that build count as finished. Tapping a row while its build is
 * still running opens the finish-now dialog, whose button is btnOk, instead of the buy dialog,
 * whose button is btnBuyOk.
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

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AttackForcesActivityTest extends JobTest {

    @Test
    public void boughtPlatoonsAreChargedAndFinishOnTheirTimer() {
        Activity screen = attackForces();
        buy(screen, "Infantry platoon", 4);
        // The army starts with 20000 gold and a platoon costs 50, so four cost 200 and leave
        // 19800.
        assertEquals(20000 - 4 * 50, ArmyManager.army.getResources());

        // A start time of 0 puts the build's start at the epoch, so its timer has run out by the
        // next tick.
        CountersManager.buildCounters.get("Infantry platoon").setStartTime(0);
        tick();

        // The army is read back from local storage, so the four finished platoons must have been
        // saved, not only kept in memory.
        assertEquals(4, ArmyManager.loadArmyFromLocal(screen).getAttackUnits().get(0).getAmount());
    }

    @Test
    public void aBuildFinishesNowForACrystal() {
        Activity screen = attackForces();
        buy(screen, "Infantry platoon", 2);
        // This tick runs while the timer is still going, so the build stays open and the row's tap
        // opens finish-now.
        tick();

        row(screen, "Infantry platoon").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();

        // 15 crystals less the one that finish-now costs leaves 14.
        assertEquals(14, ArmyManager.army.getBlackCoins());
        assertEquals(2, ArmyManager.getAttackUnitByName("Infantry platoon").getAmount());
    }

    @Test
    public void aBuildTheTimerFinishesWhileFinishNowIsOpenIsNeitherPaidNorCreditedAgain() {
        Activity screen = attackForces();
        buy(screen, "Infantry platoon", 2);
        tick();
        row(screen, "Infantry platoon").performClick();
        // The dialog is kept before the timer runs out, so its OK can be pressed after the build
        // has already finished.
        AlertDialog finishNow = ShadowAlertDialog.getLatestAlertDialog();
        CountersManager.buildCounters.get("Infantry platoon").setStartTime(0);
        tick();

        finishNow.findViewById(R.id.btnOk).performClick();

        // 15 is the balance untouched, and 2 rather than 4 shows the platoons were credited once.
        assertEquals(15, ArmyManager.army.getBlackCoins());
        assertEquals(2, ArmyManager.getAttackUnitByName("Infantry platoon").getAmount());
    }

    @Test
    public void theAttackPointsDialogSumsTheUnitsByCategory() {
        Activity screen = attackForces();
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(3);
        tap(screen, R.id.showAttackPoints);

        TextView infantry = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvInfantryPoints);
        // Three infantry platoons at 2 points each make 6.
        assertEquals("6", infantry.getText().toString());
    }

    @Test
    public void withTooFewActionsNothingIsBuilt() {
        Activity screen = attackForces();
        ArmyManager.army.setActions(4);
        buy(screen, "Infantry platoon", 1);

        assertEquals(20000, ArmyManager.army.getResources());
        // The counters map may still be null when no build was ever started, so both null and
        // empty pass.
        assertTrue(CountersManager.buildCounters == null || CountersManager.buildCounters.isEmpty());
    }

    /** A home base with plants, a mine and barracks, then the attack forces panel its colony page opens. */
    private static Activity attackForces() {
        // The production amounts are set after the home base exists, so they act on its army.
        Activity home = homeBase("Spears");
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(5);
        ArmyManager.getProductionUnitByName("Gold Mine").setAmount(1);
        ArmyManager.getProductionUnitByName("Barracks").setAmount(1);
        return start(new Intent(home, AttackForcesActivity.class)).get();
    }

    /**
     * Opens the row's buy dialog, sets the amount on its number picker and confirms it.
     */
    private static void buy(Activity screen, String name, int amount) {
        row(screen, name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.buildAmountNumberPicker)).setValue(amount);
        dialog.findViewById(R.id.btnBuyOk).performClick();
    }
}
