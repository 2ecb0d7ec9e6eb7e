/*
 * Drives the R&D panel for an army holding 500 of each natural resource. An upgrade confirmed in
 * the level dialog raises the item one level and charges natural resources, and the result is read
 * back from the saved army. At level five the panel refuses with a toast and opens no dialog.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.RndManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.NaturalResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class RnDActivityTest extends JobTest {

    @Test
    public void anItemIsUpgradedForNaturalResources() {
        Activity screen = rnd();
        row(screen, "Gold mining technology").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();

        Army saved = ArmyManager.loadArmyFromLocal(screen);
        // "Gold mining technology" is the R&D item at index 1, now at level 1 after one upgrade.
        assertEquals(1, saved.getRndItems().get(1).getLevel());
        // The upgrade costs 100 of the first resource and 4 of the fifth, so 400 and 496 remain of
        // 500.
        assertEquals(500 - 100, saved.getNaturalResources().get(0).getAmount(), 0);
        assertEquals(500 - 4, saved.getNaturalResources().get(4).getAmount(), 0);
    }

    @Test
    public void noItemGoesBeyondLevelFive() {
        Activity screen = rnd();
        RndManager.getRndItemByName("Gold mining technology").setLevel(5);
        // The dialog count is taken before the tap, so an unchanged count proves the refusal
        // opened none.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        row(screen, "Gold mining technology").performClick();

        assertEquals("You are at maximum level!", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
    }

    /** A home base holding 500 of each natural resource, then the R&D panel its level dialog opens. */
    private static Activity rnd() {
        Activity home = homeBase("Labs");
        // Every resource is set to 500 so the upgrade cost can be paid and the leftovers checked
        // as exact numbers.
        for (NaturalResource resource : ArmyManager.army.getNaturalResources()) resource.setAmount(500);
        return start(new Intent(home, RnDActivity.class)).get();
    }
}
