/*
 * Tests the HQ page of the home base pager: the production cycle that credits the mines' gold, the
 * finish-now action priced in crystals, the gold made while away with its ad bonus, and the
 * crystal-pack offers shown when crystals run out. Time is moved by backdating
 * CountersManager.actionsCounter and calling tick. The HQ page's buttons are reached through hq(),
 * which finds the pager's page by its fragment tag.
 */
package com.brivofen.gota;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.LocalStorageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class HQFragmentTest extends JobTest {

    @Test
    public void eachCycleCreditsTheMinesGoldAndFinishNowCompletesOneAtOnce() {
        HomeBaseActivity home = homeBase("Miners");
        ArmyManager.getProductionUnitByName("Gold Mine").setAmount(2);
        // cycle is the gold one production cycle pays with two mines, read before any time passes.
        long cycle = ArmyManager.getGoldBalanceOnAction(), gold = ArmyManager.army.getResources();
        // Backdated by 30,500 ms, which the assert below expects to pay exactly one cycle.
        CountersManager.actionsCounter = System.currentTimeMillis() - 30500;
        tick();
        assertEquals(gold + cycle, ArmyManager.army.getResources());

        // Finishing now credits another full cycle, so the stored army holds two cycles above the
        // start.
        hq(home).findViewById(R.id.actionIv).performClick();
        tapInDialog(R.id.btnOk);
        assertEquals(gold + 2 * cycle, ArmyManager.loadArmyFromLocal(home).getResources());
        assertEquals(4, (int) LocalStorageManager.getValue(LocalStorageManager.COMPLETE_NOW));

        // The remaining HQ buttons: level opens a dialog for level 1, while war log and settings
        // each start their screen.
        hq(home).findViewById(R.id.levelContainer).performClick();
        assertEquals("LEVEL 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvLevelSubTitle)).getText().toString());
        hq(home).findViewById(R.id.flWarlog).performClick();
        assertEquals(WarLogActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        hq(home).findViewById(R.id.ivSettings).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void finishNowAtLevelThreeIsPricedOnItsTwoMinuteCycle() {
        HomeBaseActivity home = homeBase("Climbers");
        ArmyManager.army.setLevel(3);
        // Zeroing COMPLETE_NOW and backdating by only a second leave the price to the level's
        // cycle, which at level three is 11 crystals.
        LocalStorageManager.setValue(LocalStorageManager.COMPLETE_NOW, 0);
        CountersManager.actionsCounter = System.currentTimeMillis() - 1000;

        hq(home).findViewById(R.id.actionIv).performClick();

        assertEquals("Complete now for 11 crystals?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDescription)).getText().toString());
    }

    @Test
    public void goldMadeWhileAwayIsCreditedWithTheAdBonusTheButtonOffers() {
        homeBase("Sleepers");
        ArmyManager.getProductionUnitByName("Gold Mine").setAmount(2);
        long gold = ArmyManager.army.getResources();
        // 100,000 ms away counts as three cycles, which the tick reports in a dialog offering an
        // ad for 45 more gold.
        CountersManager.actionsCounter = System.currentTimeMillis() - 100000;
        tick();
        long away = 3 * ArmyManager.getGoldBalanceOnAction();
        Button watch = ShadowDialog.getLatestDialog().findViewById(R.id.btnOk);
        assertEquals("Watch video ad\n+45 gold", watch.getText().toString());
        watch.performClick();
        waitFor(() -> ArmyManager.army.getResources() > gold);
        // The away gold and the ad's 45 are both credited.
        assertEquals(gold + away + 45, ArmyManager.army.getResources());
    }

    @Test
    public void finishNowShortOfCrystalsOpensTheBuyCrystalsOfferInstead() throws Exception {
        HomeBaseActivity home = homeBase("Paupers");
        LocalStorageManager.setValue(LocalStorageManager.COMPLETE_NOW, 0);
        // With no crystals, confirming finish-now opens a pack offer instead and gold is left
        // unchanged.
        ArmyManager.army.setBlackCoins(0);
        long gold = ArmyManager.army.getResources();
        assertEquals("Buy first timer pack", finishNow(home));
        assertEquals(gold, ArmyManager.army.getResources());

        // A successful update for the first timer pack credits 100 crystals; once that pack is
        // bought, the next offer is the ultra pack.
        InAppManager.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(
                new Purchase("{\"productId\":\"first_timer_pack\",\"purchaseToken\":\"t\",\"purchaseState\":1}", "")));
        waitFor(() -> ArmyManager.army.getBlackCoins() == 100);
        ArmyManager.army.setBlackCoins(0);
        assertEquals("Buy ultra pack", finishNow(home));
    }

    /** Taps "finish production cycle now", confirms, and gives the word on the offer that opens. */
    private static String finishNow(HomeBaseActivity home) {
        hq(home).findViewById(R.id.actionIv).performClick();
        tapInDialog(R.id.btnOk);
        return ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)).getText().toString();
    }

    /**
     * FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, and position 2
     * holds the HQ page.
     */
    private static View hq(HomeBaseActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.informationViewPager + ":2").getView();
    }
}
