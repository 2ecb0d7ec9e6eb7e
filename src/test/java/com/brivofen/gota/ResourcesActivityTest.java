/*
 * Exercises the natural-resources panel for Timber, priced by the server at 2 gold: buying, mining
 * on a timer, selling, finishing mining with crystals, and opening the trend screen. Each test
 * first calls resources(), which holds a price, builds a powered home base and waits until the
 * panel has loaded the trends. With no price held, the panel treats the game as offline and starts
 * no mining counter. Gold asserts take 20000 as the home base's starting gold.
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
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.vo.server.NaturalResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResourcesActivityTest extends JobTest {

    @Test
    public void timberBoughtAtTheTrendPriceIsMinedOnItsTimer() {
        Activity screen = resources(true);
        buy(screen, 7);
        // Seven units at the trend price of 2 cost 14 gold: 20000 - 14 = 19986.
        assertEquals(20000 - 7 * 2, ArmyManager.army.getResources());

        // A start time of 0 makes the Timber counter look long finished, so one tick() completes
        // it and stores the mined units.
        CountersManager.buildCounters.get("Timber").setStartTime(0);
        tick();

        assertEquals(7, ArmyManager.loadArmyFromLocal(screen).getNaturalResources().get(0).getAmount(), 0);
    }

    @Test
    public void timberSellsAtTheTrendPrice() {
        Activity screen = resources(true);
        timber().setAmount(10);
        row(screen, "Timber").performClick();
        // The first dialog's sell button opens a second dialog, so the latest dialog is read again
        // for the amount picker.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSellOk).performClick();
        AlertDialog sell = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) sell.findViewById(R.id.buildAmountNumberPicker)).setValue(4);
        sell.findViewById(R.id.btnSellOk).performClick();

        assertEquals(6, timber().getAmount(), 0);
        // Selling 4 of 10 leaves 6 and adds 4 × 2 = 8 gold, and the balance is checked on the
        // saved army.
        assertEquals(20000 + 4 * 2, ArmyManager.loadArmyFromLocal(screen).getResources());
    }

    @Test
    public void miningFinishesNowForACrystal() {
        Activity screen = resources(true);
        buy(screen, 3);

        // A second tap on the row while mining runs offers to finish it now, and OK pays in
        // crystals.
        row(screen, "Timber").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();

        // The crystal balance after finishing is asserted to be 14, and the three bought units are
        // already in stock.
        assertEquals(14, ArmyManager.army.getBlackCoins());
        assertEquals(3, timber().getAmount(), 0);
    }

    @Test
    public void theTrendButtonOpensTheTradeMarket() {
        Activity screen = resources(true);
        tap(screen, R.id.showTrend);

        assertEquals(TradeMarketActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void withoutAPriceNothingCanBeBought() {
        // No price is held, so the trend list never gets a Timber value.
        Activity screen = resources(false);
        row(screen, "Timber").performClick();

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvMessage);
        assertEquals("You are offline!", message.getText().toString());
        // The counter map may be null or empty here, and both count as "no mining started".
        assertTrue(CountersManager.buildCounters == null || CountersManager.buildCounters.isEmpty());
    }

    /** A powered home base, the server's Timber price (2 gold) if priced, then the resources panel. */
    private static Activity resources(boolean priced) {
        // The price is dated one minute in the past, so it is the latest value the trend load
        // finds.
        if (priced) server.hold("natural_resources", "{\"name\":\"TIMBER\",\"date\":" + (System.currentTimeMillis() - 60000) + ",\"value\":2}");
        Activity home = homeBase("Miners");
        // Five power plants are set before the panel opens, which these tests need for mining to
        // proceed.
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(5);
        // Clearing the trends first lets waitFor tell the panel's own load apart from data left by
        // an earlier test.
        NaturalResourcesManager.naturalResourceTrends = null;
        Activity screen = start(new Intent(home, ResourcesActivity.class)).get();
        waitFor(() -> NaturalResourcesManager.naturalResourceTrends != null);
        return screen;
    }

    private static void buy(Activity screen, int amount) {
        row(screen, "Timber").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.buildAmountNumberPicker)).setValue(amount);
        dialog.findViewById(R.id.btnBuyOk).performClick();
    }

    /**
     * Timber is taken as the first natural resource of the army.
     */
    private static NaturalResource timber() {
        return ArmyManager.army.getNaturalResources().get(0);
    }
}
