package com.brivofen.gota;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.RndManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Unit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Drives the production panel opened from the home base. Units are bought, sold, upgraded and
 * downgraded through a row's dialogs, charged in gold and finished by build counters that the
 * screen checks each second. The tests shorten a build by setting its counter's start time to 0,
 * then tick once. Gold starts at 20,000 in these tests, and the expected totals are counted from
 * that.
 */
public class ProductionActivityTest extends JobTest {

    @Test
    public void boughtPowerPlantsAreChargedAndFinishOnTheirTimer() {
        Activity screen = production(1, 0);
        // Three plants take 150 gold, so one costs 50.
        buy(screen, "Power Plant", 3);
        assertEquals(20000 - 3 * 50, ArmyManager.army.getResources());
        // One tick of the refresh does not finish the build, so the amount is still 0.
        tick();
        assertEquals(0, unit("Power Plant").getAmount());

        // A start time of 0 makes the counter look long elapsed, so the next refresh finishes it.
        CountersManager.buildCounters.get("Power Plant").setStartTime(0);
        tick();

        assertEquals(3, ArmyManager.loadArmyFromLocal(screen).getProductionUnits().get(0).getAmount());
        // A finished build must also drop its counter, or the screen would keep counting it.
        assertFalse(CountersManager.buildCounters.containsKey("Power Plant"));
    }

    @Test
    public void aBuildFinishesNowForACrystal() {
        Activity screen = production(1, 0);
        buy(screen, "Power Plant", 2);

        // While a build is running, tapping its row opens the finish-now dialog instead of the buy
        // dialog.
        row(screen, "Power Plant").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();

        // Both plants count at once, with no tick, and the crystal balance drops to 14.
        assertEquals(14, ArmyManager.army.getBlackCoins());
        assertEquals(2, unit("Power Plant").getAmount());
    }

    @Test
    public void sellingPaysHalfTheCostAndUpdatesTheWorth() {
        Activity screen = production(1, 4);
        row(screen, "Power Plant").performClick();
        // The row dialog's sell button opens a second dialog with the amount picker, so the latest
        // dialog is looked up again.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSellOk).performClick();
        AlertDialog sell = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) sell.findViewById(R.id.buildAmountNumberPicker)).setValue(3);
        sell.findViewById(R.id.btnSellOk).performClick();

        Army saved = ArmyManager.loadArmyFromLocal(screen);
        // Three plants sold at half of 50 bring back 25 each; one plant stays, as does the mine
        // that production(1, 4) gave.
        assertEquals(20000 + 3 * 25, saved.getResources());
        assertEquals(1, saved.getProductionUnits().get(0).getAmount());
        assertEquals(10 + 10, saved.getWorth());
    }

    @Test
    public void anArmyBuildingIsUpgradedOnItsTimerAndDowngraded() {
        Activity screen = production(2, 5);
        row(screen, "Barracks").performClick();
        // The Barracks upgrade at army level 2 costs 400 gold, charged when the upgrade starts.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnUpgrade).performClick();
        assertEquals(20000 - 400, ArmyManager.army.getResources());

        CountersManager.buildCounters.get("Barracks").setStartTime(0);
        tick();
        assertEquals(1, unit("Barracks").getAmount());

        row(screen, "Barracks").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDowngrade).performClick();
        // The downgrade takes the Barracks back to 0 in the saved army, where it is at index 2 of
        // the production units.
        assertEquals(0, ArmyManager.loadArmyFromLocal(screen).getProductionUnits().get(2).getAmount());
    }

    @Test
    public void theFirstBuySequenceBuildsPlantsAndMinesThenCloses() {
        Activity home = homeBase("Builders");
        // The home tutorial moves on in steps, and the tick between them lets the next step
        // appear. The second tap opens the production screen.
        tap(home, R.id.nextTutorial);
        tick();
        tap(home, R.id.nextTutorial);
        Activity screen = start(nextStarted(home)).get();

        tap(screen, R.id.nextTutorial);
        // Each tutorial step opens a buy dialog, and confirming it with its preset amount builds
        // the units that the later asserts find.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnBuyOk).performClick();
        tick();
        tap(screen, R.id.nextTutorial);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnBuyOk).performClick();
        tick();
        tap(screen, R.id.nextTutorial);

        // The last tutorial tap closes the screen and saves the production tutorial as done.
        assertTrue(screen.isFinishing());
        assertEquals(1, unit("Power Plant").getAmount());
        assertTrue(unit("Gold Mine").getAmount() > 0);
        assertTrue(TutorialManager.getTutorialValue("HOME_BASE_PRODUCTION"));
    }

    @Test
    public void thePowerShownCountsThePlantEfficiencyUpgrade() {
        Activity home = homeBase("Builders");
        unit("Power Plant").setAmount(3);
        unit("Gold Mine").setAmount(2);
        // Amounts and the research level are set before the screen opens, so its power value is
        // worked out from them.
        RndManager.getRndItemByName("Power plant efficiency").setLevel(1);
        tap(home, R.id.productionContainer);
        Activity screen = start(nextStarted(home)).get();

        assertEquals("295", ((TextView) screen.findViewById(R.id.powerValue)).getText().toString()); // 300 + 5%, less 2 mines x 10
    }

    @Test
    public void buyingMoreThanTheGoldCoversIsRefused() {
        Activity screen = production(1, 0);
        ArmyManager.army.setResources(120);
        // At 50 gold each, 120 gold covers only 2 plants, and 120 / 50 gives the 2 in the message.
        buy(screen, "Power Plant", 5);

        assertEquals("Not enough gold! Max amount to build is: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(120, ArmyManager.army.getResources());
        // A refused buy must start no counter; the map may never have been created.
        assertTrue(CountersManager.buildCounters == null || CountersManager.buildCounters.isEmpty());
    }

    /** Home base at the given level with the given plants (and one mine), then its production panel. */
    private static Activity production(int level, int plants) {
        // The level and amounts are changed on the army in memory before the production panel
        // opens, so the panel reads them. The mine count is 1 only when there are plants.
        Activity home = homeBase("Builders");
        ArmyManager.army.setLevel(level);
        unit("Power Plant").setAmount(plants);
        unit("Gold Mine").setAmount(plants > 0 ? 1 : 0);
        tap(home, R.id.productionContainer);
        return start(nextStarted(home)).get();
    }

    private static void buy(Activity screen, String name, int amount) {
        // The latest dialog is taken right after the row tap, because that tap is what opens the
        // buy dialog.
        row(screen, name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.buildAmountNumberPicker)).setValue(amount);
        dialog.findViewById(R.id.btnBuyOk).performClick();
    }

    private static Unit unit(String name) {
        // Tests set amounts on the unit this returns and read them back to see what the screen
        // did.
        return ArmyManager.getProductionUnitByName(name);
    }

}
