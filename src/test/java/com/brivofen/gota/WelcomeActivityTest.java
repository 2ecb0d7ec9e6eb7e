/*
 * Tests the welcome screen's start paths against the test game server under Robolectric. A first
 * start with a typed name posts a new army and moves to locating its headquarters. A pause and
 * resume during creation must not post it twice, and an empty name posts nothing. A returning
 * start with a saved army updates it on the server and opens the home base. The last test checks
 * that action logs from starts without an army are sent together with the first start that updates
 * one.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends JobTest {

    @Test
    public void firstStartCreatesTheArmyOnTheServerAndAsksForTheHQ() {
        Context app = RuntimeEnvironment.getApplication();
        // The SIM country is set in lower case as fr, and the assertion below expects the server
        // to hold it upper-cased as FR.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        Intent next = createArmy("Blue Lions");

        assertEquals(LocateArmyMapActivity.class.getName(), next.getComponent().getClassName());
        // The army read back from local storage must carry the same id and access token as the
        // server's only record.
        JsonObject held = server.held("armies").get(0).getAsJsonObject();
        assertEquals("FR", held.get("countryCode").getAsString());
        ArmyManager.loadArmyFromLocal(app);
        assertEquals(held.get("id").getAsString(), ArmyManager.army.getId());
        assertEquals(held.get("accessToken").getAsString(), ArmyManager.army.getAccessToken());
    }

    @Test
    public void comingBackWhileTheArmyIsBeingCreatedCreatesItOnce() {
        ActivityController<? extends Activity> controller = launch();
        Activity welcome = controller.get();
        ((EditText) welcome.findViewById(R.id.armyName)).setText("Twins");
        welcome.findViewById(R.id.createBtn).performClick();
        // Pausing and resuming right after the click repeats the lifecycle while creation may
        // still be under way; a single held army afterwards shows the resume did not post a second
        // one.
        controller.pause().resume();
        nextStarted(welcome);

        assertEquals(1, server.held("armies").size());
    }

    @Test
    public void anEmptyNameIsRefused() {
        Activity welcome = launch().get();
        // No SIM country is set in this test, and the screen is expected to toast at launch that
        // it cannot determine the country.
        assertEquals(welcome.getString(R.string.cant_determine_country), ShadowToast.getTextOfLatestToast());

        // The name field is left empty, so the click must start no activity, leave no army in
        // memory and post nothing.
        tap(welcome, R.id.createBtn);

        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(ArmyManager.army);
        assertEquals(0, server.held("armies").size());
    }

    @Test
    public void returningStartUpdatesTheArmyChecksTheClanCountsMessagesAndOpensHomeBase() {
        createArmy("Blue Lions");
        String id = ArmyManager.army.getId();
        // Clan c1 is held with an empty memberIds list, and the start is expected to clear the
        // army's clan id against it.
        server.hold("clans", "{id: 'c1', name: 'Left', memberIds: []}");
        // One private message addressed to this army and dated now is expected to make
        // totalMessagesCount equal 1.
        server.hold("messages", "{messageType: 'PRIVATE', fromId: 'x', toId: '" + id + "', date: " + System.currentTimeMillis() + "}");
        ArmyManager.army.setClanId("c1");
        ArmyManager.army.setLatLng(new LatLng(32.08, 34.78));
        ArmyManager.saveArmyOnLocal(RuntimeEnvironment.getApplication());

        Intent next = nextStarted(launch().get());

        assertEquals(HomeBaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.held("armies").size());
        // The saved latitude 32.08 reaching the server's only army record shows the start updated
        // the existing army instead of posting a second one.
        assertEquals(32.08, server.held("armies").get(0).getAsJsonObject().getAsJsonObject("latLng").get("latitude").getAsDouble(), 0);
        assertNull(ArmyManager.army.getClanId());
        assertEquals(1, ArmyManager.totalMessagesCount);
    }

    @Test
    public void startsWithoutAnArmyKeepTheirLogForTheFirstStartThatUpdatesOne() throws Exception {
        // This first launch runs with no saved army, so the actions it logs have no army to be
        // sent with yet.
        launch();
        createArmy("Blue Lions"); // a second start with no army, then the army is made
        ArmyManager.army.setLatLng(new LatLng(32.08, 34.78));
        ArmyManager.saveArmyOnLocal(RuntimeEnvironment.getApplication());
        // getDeclaredField plus setAccessible reach the private field, and set with a null
        // receiver works because the field is static.
        Field session = ActionsLogManager.class.getDeclaredField("actionLogSession");
        session.setAccessible(true);
        session.set(null, null); // the next start is a new process

        nextStarted(launch().get());

        // Sending is not finished when the start returns, so the test polls. Both actions, the
        // first-time login and the update login, must arrive in one action_logs record.
        waitFor(() -> server.held("action_logs").size() == 1);
        String sent = server.held("action_logs").get(0).toString();
        assertTrue(sent.contains("login_first_time_server"));
        assertTrue(sent.contains("login_update_server"));
        // After the send the local log is expected to be cleared, which shows up as the stored
        // text "null" rather than a missing value.
        waitFor(() -> "null".equals(RuntimeEnvironment.getApplication().getSharedPreferences("actionsLog", Context.MODE_PRIVATE).getString("actionsLog", null)));
    }
}
