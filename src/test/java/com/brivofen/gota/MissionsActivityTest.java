package com.brivofen.gota;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.vo.server.Army;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers the missions screens reached from the home base and opened directly. It checks supply
 * missions that take gold and give crystals and a crate, clan missions counted from the server's
 * attack records, the battle missions list, and surrendering a mission battle. The game server's
 * held answers supply the clan and the enemy army.
 */
public class MissionsActivityTest extends JobTest {

    @Test
    public void aMissionTakesItsRequirementsAndCreditsItsReward() {
        Activity home = homeBase("Blue Lions");
        tap(home, R.id.tvMissionsContainer);
        Activity missions = start(nextStarted(home)).get();
        // Gold and crystals are read before any supply, so the changes are measured from this
        // point.
        long gold = ArmyManager.army.getResources(), crystals = ArmyManager.army.getBlackCoins();

        supply(missions, 3); // 30 000 gold asked, 20 000 held
        assertEquals("Gold requirement is not met! Produce more gold", ShadowToast.getTextOfLatestToast());
        // The refused row must change nothing, so the deltas below come only from this accepted
        // supply.
        supply(missions, 0); // 15 000 gold asked

        Army saved = ArmyManager.loadArmyFromLocal(missions);
        assertEquals(gold - 15000, saved.getResources());
        assertEquals(crystals + 2, (long) saved.getBlackCoins());
        assertEquals(RewardManager.REWARD_TYPE.SPECIAL_CRATE, saved.getRewards().get(saved.getRewards().size() - 1).getRewardType());
        assertEquals(100, (int) saved.getMissionsProgress().get(1));
        // Entry 1 at 100 and entry 4 still at 0 are what the test expects after one accepted
        // supply and one refused one.
        assertEquals(0, (int) saved.getMissionsProgress().get(4));
    }

    @Test
    public void clanMissionsShowTheClansSuccessfulAttacks() {
        Activity home = homeBase("Blue Lions");
        String me = ArmyManager.army.getId();
        // The held clan lists this army as a member, and the held enemy army has one MAJOR_SUCCESS
        // attack by this army, made now, so one successful attack is counted.
        server.hold("clans", "{id:'c1',name:'Lions',memberIds:['" + me + "']}");
        server.hold("armies", "{id:'e1',name:'Red Wolves',attacks:[{attackerId:'" + me + "',attackResult:'MAJOR_SUCCESS',time:"
                + System.currentTimeMillis() + "}]}");
        ArmyManager.army.setClanId("c1");

        tap(home, R.id.tvMissionsContainer);
        Activity missions = start(nextStarted(home)).get();
        // The clan arrives from the server on the main looper, and its missions are only shown
        // once it is loaded.
        waitFor(() -> ArmyManager.clan != null);

        ListView list = missions.findViewById(R.id.clanMissionsView);
        assertEquals("1/50", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.progressValue)).getText().toString());
        // Both clan missions count the same single attack, against targets of 50 and 300.
        assertEquals("1/300", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.progressValue)).getText().toString());
    }

    @Test
    public void theBattleMissionsScreenListsTheMissionsInTheirOrder() {
        homeBase("Blue Lions");
        Activity battles = start(new Intent(RuntimeEnvironment.getApplication(), BattleActionActivity.class)).get();

        ListView list = battles.findViewById(R.id.missionsView);
        assertEquals(ArmyManager.missions.size(), list.getAdapter().getCount());
        // Titles are read from the row view that has the support library's title id.
        assertEquals(ArmyManager.missions.get(1).getTitle(), ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.support.v4.R.id.title)).getText().toString());
    }

    @Test
    public void aSurrenderedMissionBattleShowsItsResult() {
        homeBase("Blue Lions");
        Activity battle = start(new Intent(RuntimeEnvironment.getApplication(), MissionsBattleActivity.class)
                .putExtra(MissionsBattleActivity.MISSION_ID, 1)).get();

        // Pressing back during a mission battle asks for confirmation, and the positive button
        // surrenders. Idling then runs the work that shows the result panel.
        battle.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(battle.getString(R.string.surrender_text), ((TextView) battle.findViewById(R.id.tvResultRank)).getText().toString());
        assertEquals(View.VISIBLE, battle.findViewById(R.id.resultContainer).getVisibility());
    }

    /**
     * Taps a mission row and confirms with OK in whichever dialog on screen holds that button.
     */
    private static void supply(Activity missions, int position) {
        tapRow(missions.findViewById(R.id.missionsView), position);
        tapInDialog(R.id.btnOk);
    }
}
