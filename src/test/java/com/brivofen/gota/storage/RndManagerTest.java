/*
 * Drives the R&D upgrade dialog the way the screen does and checks the costs and cap of gold
 * mining technology. setNaturalResources fills the first five natural resources with the level 1
 * cost times the level, optionally leaving uranium short. pressUpgrade opens the dialog, clicks OK
 * and counts onOk calls. The test expects a paid upgrade to empty the store exactly, raise the
 * mine produce and be saved. A short store must buy nothing, and level 5 must refuse any further
 * upgrade.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.RndItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RndManagerTest {
    // Timber, Iron, Oil, Diamonds, Uranium paid for level 1; level n costs n times as much
    private static final int[] LEVEL_1_COST = {100, 40, 40, 20, 4};

    private Activity activity;
    /**
     * Counts onOk calls across all presses in one test and is never reset, so later checks expect
     * it to stay at 1.
     */
    private int upgrades;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArmyManager.initMissions();
        ArmyManager.initArmy("Research");
    }

    /**
     * Expects the army's natural resources in the same order as LEVEL_1_COST, with index 4 lowered
     * by uraniumShort. For example, level 2 with 1 short gives timber 200 and uranium 7.
     */
    private void setNaturalResources(int level, int uraniumShort) {
        for (int i = 0; i < LEVEL_1_COST.length; i++) {
            NaturalResource naturalResource = ArmyManager.army.getNaturalResources().get(i);
            naturalResource.setAmount(LEVEL_1_COST[i] * level - (i == 4 ? uraniumShort : 0));
        }
    }

    /** Opens the R&D dialog the way RnDActivity does and presses its upgrade button. */
    private void pressUpgrade(RndItem rndItem) {
        DialogManager.openRndialog(activity.getLayoutInflater(), activity, rndItem, new GeneralDialogCallBack() {
            @Override
            public void onOk() {
                upgrades++;
            }

            @Override
            public void onCancel() {
            }
        });
        // The dialog under test is taken to be the latest AlertDialog shown, so nothing else may
        // open one between these two steps.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Button) dialog.findViewById(R.id.btnOk)).performClick();
    }

    @Test
    public void upgradeIsPaidInNaturalResourcesRaisesTheEffectAndStopsAtLevelFive() {
        RndItem goldMining = RndManager.getRndItemByName("Gold mining technology");
        // This is the produce per mine action before any research.
        assertEquals(50, ArmyManager.getResourceMineActionProduce());

        setNaturalResources(1, 0);
        pressUpgrade(goldMining);
        assertEquals(1, upgrades);
        assertEquals(1, goldMining.getLevel());
        // Paying exactly the level 1 cost leaves every resource at zero, compared with no
        // tolerance.
        for (NaturalResource naturalResource : ArmyManager.army.getNaturalResources()) {
            assertEquals(naturalResource.getName(), 0f, naturalResource.getAmount(), 0f);
        }
        // 5% more gold per mine action, rounded up: 50 -> 53
        assertEquals(53, ArmyManager.getResourceMineActionProduce());
        // saved with the army
        ArmyManager.loadArmyFromLocal(activity);
        goldMining = RndManager.getRndItemByName("Gold mining technology");
        assertEquals(1, goldMining.getLevel());

        // level 2 costs twice as much; one uranium short buys nothing
        setNaturalResources(2, 1);
        // Uranium is one short, so this press must neither call onOk nor raise the level.
        pressUpgrade(goldMining);
        assertEquals(1, upgrades);
        assertEquals(1, goldMining.getLevel());
        // Timber still holds the full 200, which shows nothing was taken for the failed upgrade.
        assertEquals(LEVEL_1_COST[0] * 2, ArmyManager.army.getNaturalResources().get(0).getAmount(), 0f);

        // level 5 is the cap, whatever is in store
        goldMining.setLevel(5);
        setNaturalResources(100, 0);
        pressUpgrade(goldMining);
        assertEquals(1, upgrades);
        assertEquals(5, goldMining.getLevel());
        // Timber stays untouched at 100 times 100, that is 10000.
        assertEquals(LEVEL_1_COST[0] * 100, ArmyManager.army.getNaturalResources().get(0).getAmount(), 0f);
    }
}
