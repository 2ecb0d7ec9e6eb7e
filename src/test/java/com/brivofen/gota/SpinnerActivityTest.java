/*
 * Drives the prize wheel: a spin costs 100 gold, hides the power button until the wheel stops and
 * then pays the prize named in the info text. The wheel starts with the given gold and no
 * crystals, so any crystal prize shows directly in the saved crystal count. With less than 100
 * gold the spin is refused, the gold-bar dialog opens and the button stays visible.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpinnerActivityTest extends JobTest {

    /** The wheel as WorldMapFragment's wheel site opens it, for an army holding the given gold. */
    private static Activity wheel(long gold) {
        Activity home = homeBase("Gamblers");
        ArmyManager.army.setResources(gold);
        ArmyManager.army.setBlackCoins(0);
        return start(new Intent(home, SpinnerActivity.class)).get();
    }

    /** Presses the power button and lets it go. */
    private static void spin(Activity wheel) {
        View power = wheel.findViewById(R.id.powerButton);
        // A press and a release 50 ms later form the tap the power button listens for as touch
        // events.
        power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        power.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aSpinCosts100GoldAndPaysThePrizeItLandsOn() {
        Activity wheel = wheel(1000);
        spin(wheel);
        // The 100-gold cost is taken and saved as soon as the spin starts: 1000 - 100 = 900.
        assertEquals(900, ArmyManager.loadArmyFromLocal(wheel).getResources());
        assertEquals(View.INVISIBLE, wheel.findViewById(R.id.powerButton).getVisibility());

        // Sixteen seconds of main-looper time lets the spin animation finish and the prize be
        // paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        Matcher prize = Pattern.compile("Prize is: (\\d+) (GOLD|CRYSTALS)").matcher(((TextView) wheel.findViewById(R.id.info)).getText());
        assertTrue(prize.matches());
        boolean gold = prize.group(2).equals("GOLD");
        Army saved = ArmyManager.loadArmyFromLocal(wheel);
        // A gold prize adds its number to the 900 left; a crystal prize leaves gold at 900 and the
        // crystals are asserted to be 3.
        assertEquals(900 + (gold ? Integer.parseInt(prize.group(1)) : 0), saved.getResources());
        assertEquals(gold ? 0 : 3, saved.getBlackCoins());
        assertEquals(View.VISIBLE, wheel.findViewById(R.id.powerButton).getVisibility());
    }

    @Test
    public void withoutTheGoldTheSpinIsRefusedAndTheButtonStays() {
        // 50 gold is less than the 100 a spin costs.
        Activity wheel = wheel(50);
        spin(wheel);

        assertEquals(50, ArmyManager.army.getResources());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnFillGoldBar) != null);
        assertEquals(View.VISIBLE, wheel.findViewById(R.id.powerButton).getVisibility());
    }
}
