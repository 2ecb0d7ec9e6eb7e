/*
 * Tests the account screen against the test server that JobTest provides. The first test restores
 * an army by access token, first with a wrong token and then with the right one. The second checks
 * that the token is mailed, that a bonus code adds crystals and that an admin update is applied.
 * Each step waits for its exact toast text before asserting.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends JobTest {

    /**
     * Types text into one field, taps one button and blocks until the latest toast equals the
     * expected text, so steps run in order.
     */
    private static void send(Activity account, int field, String text, int button, String toast) {
        ((EditText) account.findViewById(field)).setText(text);
        tap(account, button);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTokenRestoresTheArmyFromTheWelcomeLinkAndAWrongOneFails() {
        // An army record whose token is tok-1, the token the second send uses.
        server.hold("armies", "{id: 'a1', accessToken: 'tok-1', name: 'Old Guard', lastUpdate: 1}");
        Activity welcome = launch().get();
        tap(welcome, R.id.restoreYourAccount);
        Activity account = start(nextStarted(welcome)).get();
        assertEquals(View.GONE, account.findViewById(R.id.btnUpdateArmy).getVisibility()); // no army to update yet

        // The wrong token comes first, and the right one must still succeed after that failure.
        send(account, R.id.etToken, "wrong", R.id.btnRestore, "Failed to restore account!");
        send(account, R.id.etToken, "tok-1", R.id.btnRestore, "Account restored successfully!");

        // A successful restore closes the screen.
        assertTrue(account.isFinishing());
        // Reloading from local storage proves the restored army was saved, not only held in
        // memory.
        ArmyManager.loadArmyFromLocal(RuntimeEnvironment.getApplication());
        assertEquals("Old Guard", ArmyManager.army.getName());
    }

    @Test
    public void theTokenIsSentABonusAddsCrystalsAndAnAdminUpdateIsApplied() {
        createArmy("Blue Lions");
        String token = ArmyManager.army.getAccessToken();
        long crystals = ArmyManager.army.getBlackCoins();
        Activity account = start(new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).get();

        // The mail goes out as a chooser wrapping an ACTION_SEND intent whose text holds the
        // army's token.
        tap(account, R.id.sendMail);
        Intent chooser = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(token));

        // A bonus named GIFT worth 50 crystals, matched by the code typed below.
        server.hold("bonuses", "{name: 'GIFT', crystals: 50}");
        send(account, R.id.etBonus, "GIFT", R.id.btnBonus, "Bonus applied successfully!");
        assertEquals(crystals + 50, ArmyManager.army.getBlackCoins());

        // An update addressed to this army by name, adding 5 crystals and setting resources to
        // 700.
        server.hold("army_updates", "{armyName: 'Blue Lions', addCrystals: 5, setResources: 700}");
        tap(account, R.id.btnUpdateArmy);
        // The expected toast ends in "!." and must match exactly.
        waitFor(() -> "Update found and applied successfully!.".equals(ShadowToast.getTextOfLatestToast()));
        ArmyManager.loadArmyFromLocal(account);
        // 50 from the bonus plus 5 from the update gives 55 over the starting crystals.
        assertEquals(crystals + 55, ArmyManager.army.getBlackCoins());
        assertEquals(700, ArmyManager.army.getResources());
    }
}
