package com.brivofen.gota;

import android.content.Intent;

import com.brivofen.gota.storage.ArmyManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class WelcomeActivityTest extends JobTest {

    @Test
    public void firstStartCreatesTheArmyOnTheServerAndAsksForTheHQ() {
        Intent next = createArmy("Blue Lions");

        assertEquals(LocateArmyMapActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(ArmyManager.army.getId());
        assertEquals(1, server.held("armies").size());
    }
}
