/*
 * Tests the roulette screen against a saved army of 1000 gold: a number bet pays 36 times the
 * stake or loses it, and a stake above the army's gold is refused. It runs on Robolectric
 * directly, without JobTest, so setup builds the media manager, missions and army itself before
 * creating the activity. bet() picks a number, types the stake and spins, and the result is read
 * from the ball number shown in the info text.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MediaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RouletteActivityTest {

    private RouletteActivity activity;

    @Before
    public void savedArmy() {
        // Every media source reports a duration of 100 so sounds the screen plays can be prepared
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MediaManager.getInstance(RuntimeEnvironment.getApplication());
        ArmyManager.initMissions();
        ArmyManager.initArmy("Gambler");
        ArmyManager.army.setResources(1000);
        // The army is saved before the activity starts, so the screen loads the 1000-gold army
        // from the device.
        ArmyManager.saveArmyOnLocal(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(RouletteActivity.class).setup().get();
    }

    /**
     * Selects the bet by spinner position and spins; position 17 stands for number 17 in the
     * assertions below.
     */
    private void bet(int number, String stake) {
        ((Spinner) activity.findViewById(R.id.spBets)).setSelection(number);
        ((EditText) activity.findViewById(R.id.etStake)).setText(stake);
        activity.findViewById(R.id.btnSpin).performClick();
    }

    @Test
    public void numberBetPaysThirtySixTimesTheStakeOrLosesIt() {
        // With 1,000,000 gold, even 2000 losing spins of 100 leave 800,000, so no spin is refused
        // for lack of gold.
        ArmyManager.army.setResources(1000000);
        boolean won = false;
        // Spins until the ball lands on 17, at most 2000 times, and checks the balance after every
        // spin, win or loss.
        for (int spin = 0; spin < 2000 && !won; spin++) {
            long before = ArmyManager.army.getResources();
            bet(17, "100");

            Matcher ball = Pattern.compile("Ball: (\\d+)").matcher(((TextView) activity.findViewById(R.id.tvInfo)).getText());
            assertTrue(ball.find());
            won = Integer.parseInt(ball.group(1)) == 17;
            // A win pays 36 × 100 = 3600 on top of losing the stake, a net gain of 3500; a loss
            // only removes the 100.
            assertEquals(won ? before - 100 + 3600 : before - 100, ArmyManager.army.getResources());
        }
        assertTrue("the ball landed on 17", won);
        // After the last spin, the saved balance and the on-screen gold label must both equal the
        // in-memory balance.
        assertEquals(ArmyManager.army.getResources(), ArmyManager.loadArmyFromLocal(activity).getResources());
        assertEquals(String.valueOf(ArmyManager.army.getResources()), ((TextView) activity.findViewById(R.id.resourcesValue)).getText().toString());
    }

    @Test
    public void stakeAboveTheArmysGoldIsRefused() {
        // Staking 1001 against 1000 gold must leave the balance as it was and open a dialog
        // offering to fill the gold bar.
        bet(0, "1001");

        assertEquals(1000, ArmyManager.army.getResources());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no-gold dialog shown", dialog != null && dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btnFillGoldBar) != null);
    }
}
