/*
 * Robolectric tests of clans: joining an existing clan, creating one as founder, the level 3 gate,
 * and the clan HQ that btnCreateClan opens once the army is in a clan. The clans helper opens the
 * screen from a home base at the given level. The test server's held clan record and the army
 * saved in local storage are both checked after each change. joinAs has a second army join through
 * the app's own Retrofit clans service with its own token, so the founder sees two members after
 * the home base is opened again.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ClansActivityTest extends JobTest {

    /**
     * A second army, r1, used as the founder of the seeded clan and as the member that joins.
     */
    private static final String RED = "{id:'r1',name:'Red Wolves',countryCode:'FR',worth:900,accessToken:'t1'}";

    /** Clans as HomeBase's level-3 dialog opens them. */
    private static Activity clans(int level) {
        HomeBaseActivity home = homeBase("Blue Lions");
        // The level is set after the home base exists and before clans opens, because clans checks
        // it when it opens.
        ArmyManager.army.setLevel(level);
        return start(new Intent(home, ClansActivity.class)).get();
    }

    private static JsonObject clan() {
        // The first clan on the server, the only one each test creates.
        return server.held("clans").get(0).getAsJsonObject();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void joinsAClanSeesItsHQWaitsForItsChatAndLeaves() {
        server.hold("armies", RED);
        // The seeded clan has one member, so joining makes 2.
        server.hold("clans", "{id:'c1',name:'Wolves',about:'We hunt',symbolCode:'FR',founder:'Red Wolves',founderId:'r1',memberIds:['r1']}");
        Activity clans = clans(3);
        ListView list = clans.findViewById(R.id.clansListView);
        waitFor(() -> list.getAdapter() != null);

        tapRow(list, 0);
        tapInDialog(R.id.btnOk);
        waitFor(() -> ArmyManager.army.getClanId() != null);
        assertEquals(2, clan().getAsJsonArray("memberIds").size());
        // The clan id must also have been saved to the local army.
        assertEquals("c1", ArmyManager.loadArmyFromLocal(clans).getClanId());

        // For an army already in a clan, this button opens the clan HQ instead of creation.
        tap(clans, R.id.btnCreateClan);
        Activity hq = start(nextStarted(clans)).get();
        // Waits for the member count to load. 2 of a limit of 50.
        waitFor(() -> text(hq, R.id.membersValue).equals("2/50"));
        assertEquals("Wolves Clan Member", text(hq, R.id.clanTitleValue));
        tap(hq, R.id.showMessages);
        // A plain member's chat opens 8 hours after joining, so the button shows the wait dialog
        // and starts no activity.
        assertEquals("8 hours left!", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvDescription)).getText().toString());
        assertNull(shadowOf(hq).getNextStartedActivity());

        tap(hq, R.id.btnLeave);
        waitFor(() -> ArmyManager.army.getClanId() == null);
        // Leaving takes the member count back to 1, on the server and in local storage.
        assertEquals(1, clan().getAsJsonArray("memberIds").size());
        assertNull(ArmyManager.loadArmyFromLocal(hq).getClanId());
    }

    @Test
    public void createsAClanAndAsFounderChatsAtOnceAndThrowsAMember() {
        server.hold("armies", RED);
        Activity clans = clans(3);
        tap(clans, R.id.btnCreateClan);
        Activity create = start(nextStarted(clans)).get();
        ((EditText) create.findViewById(R.id.etName)).setText("Lions");
        ((EditText) create.findViewById(R.id.etAbout)).setText("Pride first");
        tap(create, R.id.btnCreateClan);
        // Creation finishes the screen once the server has stored the clan.
        waitFor(create::isFinishing);

        String id = clan().get("id").getAsString();
        assertEquals("Lions", clan().get("name").getAsString());
        assertEquals("Pride first", clan().get("about").getAsString());
        assertEquals(ArmyManager.army.getId(), clan().get("founderId").getAsString());
        assertEquals(id, ArmyManager.loadArmyFromLocal(create).getClanId());
        // r1 joins through the service after creation, so the founder's clan now has 2 members on
        // the server.
        joinAs("t1", "r1", id);
        // The app is launched again and its next screen opened, so the clan and its members are
        // loaded afresh.
        Activity home = start(nextStarted(launch().get())).get();
        waitFor(() -> ArmyManager.clan.getMembers().size() == 2);
        // The level is set back to 3 before clans opens again.
        ArmyManager.army.setLevel(3);
        Activity again = start(new Intent(home, ClansActivity.class)).get();

        tap(again, R.id.btnCreateClan);
        Activity hq = start(nextStarted(again)).get();
        assertEquals("Lions Clan Founder", text(hq, R.id.clanTitleValue));
        assertEquals("2/50", text(hq, R.id.membersValue));
        tap(hq, R.id.showMessages);
        Activity room = start(nextStarted(hq)).get();
        // The founder's chat opens at once, on pager tab 4.
        assertEquals(4, ((ViewPager) room.findViewById(R.id.pager)).getCurrentItem());

        // Row 1 is the other member. Confirming throws them out, which takes the server's count
        // back to 1.
        tapRow(hq.findViewById(R.id.membersListView), 1);
        tapInDialog(R.id.btnOk);
        waitFor(() -> clan().getAsJsonArray("memberIds").size() == 1);
    }

    @Test
    public void belowLevelThreeTheGateDialogKeepsClansShut() {
        Activity clans = clans(1);
        // Below level 3 the gate dialog appears as soon as clans opens.
        assertEquals("Level 3 is Required", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvTitle)).getText().toString());

        tap(clans, R.id.btnCreateClan);
        // Tapping create behind the gate starts no screen.
        assertNull(shadowOf(clans).getNextStartedActivity());
    }

    /** Another army joins through the app's own service, with its own token. */
    private static void joinAs(String token, String armyId, String clanId) {
        ArmyItem member = new ArmyItem();
        member.setId(armyId);
        // A Clan whose member list holds only the joining army, sent with the JOIN action.
        Clan join = new Clan();
        join.setMembers(Collections.singletonList(member));
        // A one-element array, so the anonymous callback can set the flag.
        boolean[] done = {false};
        RemoteService.getInstance().getClansServiceApi().updateClan(token, clanId, "JOIN", join, new Callback<Clan>() {
            @Override
            public void success(Clan clan, Response response) {
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the RetrofitError is thrown again and the flag stays false.
                throw error;
            }
        });
        // Waits until the server has answered the join.
        waitFor(() -> done[0]);
    }
}
