/*
 * Tests the war screen for the home army "Blue Lions" with one enemy army held in France. Starting
 * a war sends it to the server with both country codes and switches to the active-war view, which
 * shows names, the score and a countdown. The screen's buttons must each start its own activity.
 * Waits cover the asynchronous country load and the switch to the active view.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WarActivityTest extends JobTest {

    @Test
    public void aStartedWarShowsItsScoreboardAndTimer() {
        server.hold("armies", "{id:'e1',name:'Red Wolves',countryCode:'FR',worth:10}");
        Activity home = homeBase("Blue Lions");
        Activity war = start(new Intent(home, WarActivity.class)).get();
        // Countries must be loaded before a war can start, so the test waits for the list.
        waitFor(() -> CountriesManager.countryItems != null);

        tap(war, R.id.btnStartWar);
        // The confirm dialog reuses the id btnStartWar, so the same id is tapped again inside it.
        tapInDialog(R.id.btnStartWar);
        waitFor(() -> war.findViewById(R.id.activeWarContent).getVisibility() == View.VISIBLE);

        // The war is checked as the server holds it: the attacker is the army's own country and
        // the enemy is FR.
        JsonObject held = server.held("wars").get(0).getAsJsonObject();
        assertEquals(ArmyManager.army.getCountryCode(), held.get("attackerCountryCode").getAsString());
        assertEquals("FR", held.get("enemyCountryCode").getAsString());
        assertEquals("Blue Lions", text(war, R.id.tvChiefName));
        assertEquals("France", text(war, R.id.tvEnemyName));
        assertEquals("0", text(war, R.id.tvYourCountryScore));
        // The countdown starts near a full day, so seconds after the start it shows 23:5 followed
        // by a digit.
        assertTrue(text(war, R.id.line2Value).startsWith("23:5"));
    }

    @Test
    public void itsButtonsOpenRanksClansWarLogMessagesAndAccount() {
        Activity war = start(new Intent(homeBase("Blue Lions"), WarActivity.class)).get();
        // Buttons and screens are parallel arrays: each button at index i must start the activity
        // at the same index.
        int[] buttons = {R.id.showRanks, R.id.showClans, R.id.showWarLog, R.id.showMessages, R.id.showAccount};
        Class<?>[] screens = {RanksActivity.class, ClansActivity.class, WarLogActivity.class, ChatRoomActivity.class, AccountActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(war, buttons[i]);
            assertEquals(screens[i].getName(), nextStarted(war).getComponent().getClassName());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
