/*
 * Drives the app from an attack to a new target against the test game server. An enemy army e1 is
 * seeded and our army is set up at home base. A PUT on the attack endpoint then records e1's win
 * against us. The test expects the war log page to list exactly that one attack, and expects
 * tapping its row and the put-on-target button to store e1 as the first local target.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.widget.ListView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.OnTargetManager;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;

public class WarLogActivityTest extends JobTest {

    @Test
    public void anAttackOnUsIsLoggedAndItsAttackerPutOnTarget() throws IOException {
        server.hold("armies", "{id:'e1',name:'Red Wolves',countryCode:'FR'}");
        homeBase("Blue Lions");
        // the enemy's app reports the battle it won against us
        HttpURLConnection attack = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/wartycoon/v3/attack/"
                + ArmyManager.army.getId() + "?attackerId=e1&type=1&attackResult=MAJOR_SUCCESS").openConnection();
        attack.setRequestMethod("PUT");
        // Anything but 200 means the attack was not accepted, and the war log below would have
        // nothing to show.
        assertEquals(200, attack.getResponseCode());

        Activity home = start(nextStarted(launch().get())).get();
        tapInDialog(R.id.showWarLog);
        Activity log = start(nextStarted(home)).get();
        ListView attacks = page(log, WarlogColonyFragment.class).findViewById(R.id.warLogListView);
        // There is one row because the single PUT above is the only attack recorded.
        assertEquals(1, attacks.getAdapter().getCount());
        tapRow(attacks, 0);
        tapInDialog(R.id.btnPutOnTarget);

        assertEquals("e1", OnTargetManager.loadFromLocal(log).get(0).getId());
    }
}
