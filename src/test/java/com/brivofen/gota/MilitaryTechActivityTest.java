package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.MilitaryTechManager;
import com.brivofen.gota.vo.client.MilitaryTechCapability;
import com.brivofen.gota.vo.client.MilitaryTechCapabilityCounter;
import com.brivofen.gota.vo.client.MilitaryTechLevelCounter;
import com.brivofen.gota.vo.server.ArmyItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises the military technology screen opened from the home base. Its first tab upgrades the
 * stored tech level on a timed counter paid in gold, and its second tab activates level-gated
 * capabilities with a cooldown that a rewarded ad can shorten. Stored level n shows as level n +
 * 1. The last two tests reach the tech bonus through the attack-points screen and
 * MilitaryTechManager directly, without the tech screen.
 */
public class MilitaryTechActivityTest extends JobTest {

    /** The screen, opened by HomeBase's technologies button, of an army whose technology stands at the given level ("Level 1" is stored as 0). */
    private static Activity techAt(int storedLevel, long gold) {
        // The level and gold are set after the home base opens but before the tech screen does, so
        // the screen picks them up when it loads.
        Activity home = homeBase("Engineers");
        LocalStorageManager.setValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL, storedLevel);
        ArmyManager.army.setResources(gold);
        tap(home, R.id.layout_technologies);
        Activity tech = start(nextStarted(home)).get();
        TabLayout tabs = tech.findViewById(R.id.tab_layout);
        // The screen fills its tabs only after its data arrives, so two tabs mark it as ready.
        waitFor(() -> tabs.getTabCount() == 2);
        return tech;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void upgradesTheTechLevelForGoldOnTheServersClock() {
        Activity tech = techAt(0, 3000000);
        Button upgrade = tech.findViewById(R.id.btnUpgrade);
        // The button text is filled in once the level is known, so an empty label means the screen
        // is still loading.
        waitFor(() -> upgrade.getText().length() > 0);
        assertEquals("Upgrade to level 2", upgrade.getText().toString());
        long before = System.currentTimeMillis();

        upgrade.performClick();
        waitFor(() -> MilitaryTechManager.loadMilitaryTechLevelCounterFromLocal(tech) != null);
        MilitaryTechLevelCounter counter = MilitaryTechManager.loadMilitaryTechLevelCounterFromLocal(tech);
        // Going from 3,000,000 to 2,000,000 gold, the upgrade from level 1 to 2 costs 1,000,000,
        // and the saved army already shows the charge.
        assertEquals(2000000, ArmyManager.loadArmyFromLocal(tech).getResources());
        // The counter's start must fall between the click and now, so it is the moment of the tap
        // and not an older time.
        assertTrue(counter.getStartTime() >= before && counter.getStartTime() <= System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Upgrading to level 2", text(tech, R.id.tvUpgrading));
        assertEquals(View.VISIBLE, tech.findViewById(R.id.llUpgrading).getVisibility());

        for (int second = 0; second < TechLevelFragment.LEVEL_UPGRADE_TIME / 1000; second++) { // the screen counts the day down
            tick();
        }
        // Each tick moves the clock on one second. After LEVEL_UPGRADE_TIME / 1000 ticks the
        // counter has run out, the stored level is 1 (shown as level 2), and the button offers the
        // next level.
        assertEquals(1, LocalStorageManager.getValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL).intValue());
        assertEquals("Upgrade to level 3", upgrade.getText().toString());
    }

    @Test
    public void aSecondTapBeforeTheServersClockAnswersChargesNothingMore() {
        Activity tech = techAt(0, 3000000);
        Button upgrade = tech.findViewById(R.id.btnUpgrade);
        waitFor(() -> upgrade.getText().length() > 0);

        upgrade.performClick();
        // The second click comes before the first one's answer is handled on the looper. The
        // single 1,000,000 charge checked below proves the second tap was not billed.
        upgrade.performClick();
        waitFor(() -> MilitaryTechManager.loadMilitaryTechLevelCounterFromLocal(tech) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2000000, ArmyManager.loadArmyFromLocal(tech).getResources());
    }

    /** Taps the Capabilities tab and the Defense hacking row ("Level 6"), and activates it in its dialog. */
    private static Activity activateDefenseHacking() {
        // Stored level 5 is shown as level 6, which Defense hacking needs. It is the first of the
        // four capability rows, and activating it brings 600,000 gold down to the 100,000 the
        // caller checks, a cost of 500,000.
        Activity tech = techAt(5, 600000);
        ((TabLayout) tech.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) tech.findViewById(R.id.pager)).getCurrentItem());
        ViewGroup rows = tech.findViewById(R.id.llItemsContainer);
        waitFor(() -> rows.getChildCount() == 4);
        rows.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnActivate).performClick();
        // Activation is finished once a counter exists for the capability.
        waitFor(() -> MilitaryTechManager.getMilitaryTechCapabilityCounter(tech, MilitaryTechManager.DEFENSE_HACKING) != null);
        return tech;
    }

    @Test
    public void activatesACapabilityOnceItsLevelIsReached() {
        Activity tech = activateDefenseHacking();

        assertEquals("6", ((TextView) page(tech, TechCapabilitiesFragment.class).findViewById(R.id.tvTechLevel)).getText().toString());
        assertEquals(100000, ArmyManager.army.getResources());
        // The charge appears both in memory and in the saved army.
        assertEquals(100000, ArmyManager.loadArmyFromLocal(tech).getResources());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Another second of looper time lets the row refresh its status to "Active".
        assertEquals("Active", ((TextView) ((ViewGroup) tech.findViewById(R.id.llItemsContainer)).getChildAt(0).findViewById(R.id.building)).getText().toString());
    }

    @Test
    public void aRewardedAdShortensTheCooldownByTwoHours() {
        Activity tech = activateDefenseHacking();
        MilitaryTechCapabilityCounter counter = MilitaryTechManager.getMilitaryTechCapabilityCounter(tech, MilitaryTechManager.DEFENSE_HACKING);
        long start = counter.getStartTime();

        tap(tech, R.id.btnSpeedCooldown);
        // The ad reward is handled on the looper, so the test waits until the counter's start has
        // moved.
        waitFor(() -> counter.getStartTime() != start);

        // Moving the start back by 2 × 3,600,000 ms (two hours) shortens the remaining cooldown by
        // that much.
        assertEquals(start - 2 * 3600000L, counter.getStartTime());
        MilitaryTechManager.loadMilitaryTechCapabilitiesCounter(tech);
        // Reloading the counters from storage shows the moved start time, so the shortened
        // cooldown was saved and not only changed in memory.
        assertEquals(start - 2 * 3600000L, MilitaryTechManager.militaryTechCapabilityCounters.get(0).getStartTime());
    }

    @Test
    public void theCooldownAdBeforeAnyActivationShortensNothing() {
        Activity tech = techAt(5, 600000);
        ((TabLayout) tech.findViewById(R.id.tab_layout)).getTabAt(1).select();

        tap(tech, R.id.btnSpeedCooldown);
        // The ad handler loads the counter list; a list that is non-null but empty shows that
        // nothing was created or shortened when nothing was active.
        waitFor(() -> MilitaryTechManager.militaryTechCapabilityCounters != null);

        assertTrue(MilitaryTechManager.militaryTechCapabilityCounters.isEmpty());
    }

    @Test
    public void level2BringsItsInfantryBonusToTheAttack() {
        createArmy("Engineers");
        // Stored level 1 is level 2, the level whose infantry bonus the expected total includes.
        LocalStorageManager.setValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL, 1);
        ArmyManager.selectedArmyToAttack = new ArmyItem();
        ArmyManager.selectedArmyToAttack.setCountryCode("US");
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(100);
        ArmyManager.getAttackUnitByName("Special reconnaissance team").setAmount(50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttackPowerPointsActivity.class) // as the world map opens it for "Steal gold"
                .putExtra(AttackPowerPointsActivity.ATTACK_DESCRIPTOR, ArmyManager.attackDescriptors.get(0));
        Activity points = start(intent).get();
        ((SeekBar) points.findViewById(R.id.unit1Sb)).setProgress(80);
        tap(points, R.id.btnAction);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("378", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvYourPoints)).getText().toString()); // 80 x 2 + 50 x 4, +5%
    }

    @Test
    public void inBattleInstantHelpIsReadyFromLevel30() {
        createArmy("Engineers");
        LocalStorageManager.setValue(LocalStorageManager.MILITARY_TECHNOLOGIES_LEVEL, 29);
        List<MilitaryTechCapability> active = new ArrayList<>();

        MilitaryTechManager.isCapabilitiesActive(Robolectric.setupActivity(Activity.class),
                Collections.singletonList(MilitaryTechManager.IN_BATTLE_INSTANT_HELP), active::addAll);

        // waitFor only returns once the callback has added an active capability, and otherwise
        // fails with "timed out"; at stored level 29 (level 30), the instant help is expected to
        // be active.
        waitFor(() -> !active.isEmpty());
    }
}
