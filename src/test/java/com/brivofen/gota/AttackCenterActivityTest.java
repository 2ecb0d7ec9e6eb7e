/*
 * Tests the attack centre screen. With units and no daily attacks left, nothing starts until an ad
 * refills the allowance. An attack whose units are missing shows a requirements dialog that leads
 * to AttackForcesActivity. Starting an attack opens the world map with an AttackDescriptor,
 * whether the attack is tapped or To Battle is pressed, and the first-attack tutorial supplies its
 * own units.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.vo.client.AttackDescriptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttackCenterActivityTest extends JobTest {

    /**
     * Opens the screen with the tutorial flag given as FIRST_ATTACK_SEQUENCE.
     */
    private AttackCenterActivity open(boolean firstAttack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttackCenterActivity.class);
        intent.putExtra(AttackCenterActivity.FIRST_ATTACK_SEQUENCE, firstAttack);
        return (AttackCenterActivity) start(intent).get();
    }

    /**
     * Asserts that the world-map attack screen was started and returns the descriptor stored under
     * AttackPowerPointsActivity's key.
     */
    private static AttackDescriptor descriptor(Intent intent) {
        assertEquals(WorldMapAttackActivity.class.getName(), intent.getComponent().getClassName());
        return (AttackDescriptor) intent.getSerializableExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAnAttackWithItsUnitsOpensTheWorldMapAndAnAdRefillsTheDailyAllowance() {
        createArmy("Blue Lions");
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(10);
        ArmyManager.getAttackUnitByName("Special reconnaissance team").setAmount(5);
        // Zero attacks left, so the first tap on Steal gold must start nothing.
        LocalStorageManager.setValue(LocalStorageManager.DAILY_ATTACKS_REMAINING, 0);
        AttackCenterActivity center = open(false);

        assertEquals("No daily attacks remaining!", text(center.getWindow().getDecorView(), R.id.tvDailyAttacksRemaining));
        tap(center, 0);
        assertNull(shadowOf(center).peekNextStartedActivity());
        tap(center, R.id.btnWatchToRefill);
        // Watching the ad sets the allowance to 5, and the test waits for that.
        waitFor(() -> LocalStorageManager.getValue(LocalStorageManager.DAILY_ATTACKS_REMAINING) == 5);
        assertEquals("5", text(center.getWindow().getDecorView(), R.id.tvDailyAttacksRemainingValue));

        tap(center, R.id.showAttackPoints);
        AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("40", text(points.getWindow().getDecorView(), R.id.tvInfantryPoints)); // 10 x 2 + 5 x 4

        tap(center, 0); // "Steal gold"
        // Steal gold is attack type 10, and To Battle then repeats the same selected attack.
        assertEquals(10, descriptor(nextStarted(center)).getType());
        tap(center, R.id.btnToBattle);
        assertEquals(10, descriptor(nextStarted(center)).getType());
    }

    @Test
    public void toBattleBeforeAnAttackIsPickedTakesTheFirstAttack() {
        createArmy("Blue Lions");
        ArmyManager.selectedAttack = null; // as on a fresh start
        AttackCenterActivity center = open(false);

        tap(center, R.id.btnToBattle);

        // With no attack selected, To Battle falls back to Steal gold.
        assertEquals("Steal gold", descriptor(nextStarted(center)).getTitle());
    }

    @Test
    public void anAttackWithoutTheUnitsItNeedsShowsItsRequirements() {
        createArmy("Blue Lions");
        AttackCenterActivity center = open(false);

        // A new army lacks the units Steal gold needs, so a dialog titled STEAL GOLD appears in
        // place of the map.
        tap(center, 0);

        assertNull(shadowOf(center).peekNextStartedActivity());
        AlertDialog requirements = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(requirements.isShowing());
        assertEquals("STEAL GOLD", text(requirements.getWindow().getDecorView(), R.id.tvAttackName));
        // OK in the requirements dialog leads to the screen for getting units.
        requirements.findViewById(R.id.btnBuyOk).performClick();
        assertEquals(AttackForcesActivity.class.getName(), nextStarted(center).getComponent().getClassName());
    }

    @Test
    public void firstAttackTutorialGivesTheUnitsAndAttacksWithTheStealGoldItShows() {
        createArmy("Blue Lions");
        AttackCenterActivity center = open(true);
        // The tutorial hands out 20 infantry platoons when the screen opens.
        assertEquals(20, ArmyManager.getAttackUnitByName("Infantry platoon").getAmount());

        tap(center, R.id.nextTutorial);
        Intent map = nextStarted(center);
        // The tutorial flag reaches the map as the string "true", not a boolean.
        assertEquals("true", map.getStringExtra(WorldMapAttackActivity.FIRST_ATTACK));
        assertEquals("Steal gold", descriptor(map).getTitle());

        tap(center, R.id.btnToBattle);
        assertEquals("Steal gold", descriptor(nextStarted(center)).getTitle());
    }
}
