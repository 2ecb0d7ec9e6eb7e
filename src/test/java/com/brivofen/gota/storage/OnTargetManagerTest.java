/*
 * Checks that the on-target list keeps one entry per army and moves a re-added army to the front.
 * After the in-memory list is dropped, init must read it back from storage, and init with true is
 * expected to empty it.
 */
package com.brivofen.gota.storage;

import android.app.Activity;

import com.brivofen.gota.vo.server.ArmyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnTargetManagerTest {

    private static ArmyItem army(String id, String name) {
        ArmyItem armyItem = new ArmyItem();
        armyItem.setId(id);
        armyItem.setName(name);
        return armyItem;
    }

    @Test
    public void latestTargetComesFirstAndSurvivesRestart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnTargetManager.init(activity, false);
        OnTargetManager.setArmy(army("a1", "Alpha"), activity);
        OnTargetManager.setArmy(army("b2", "Bravo"), activity);
        // Adding a1 again must not duplicate it: the list stays at two, with a1 moved ahead of b2.
        OnTargetManager.setArmy(army("a1", "Alpha"), activity);

        // restart: the list is read back from the preferences
        OnTargetManager.armyItems = null;
        OnTargetManager.init(activity, false);
        assertEquals(2, OnTargetManager.armyItems.size());
        assertEquals("a1", OnTargetManager.armyItems.get(0).getId());
        assertEquals("Alpha", OnTargetManager.armyItems.get(0).getName());
        assertEquals("b2", OnTargetManager.armyItems.get(1).getId());

        // With true as the second argument, init leaves the list empty instead of loading it.
        OnTargetManager.init(activity, true);
        assertTrue(OnTargetManager.armyItems.isEmpty());
    }
}
