/*
 * Checks WarLogManager's log. Entries are kept newest first by time whatever the insertion order,
 * they come back after init with false, and the oldest is dropped once LOG_MAX_SIZE is reached. A
 * last test lets ProductionActivity handle an hour-old build counter and expects the units added
 * plus one war log entry titled with the count and unit name. setUp calls init with true before
 * each test.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.os.Looper;

import com.brivofen.gota.ProductionActivity;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.LogItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.ProductionUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarLogManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        WarLogManager.init(context, true);
    }

    /**
     * Both the title and the time come from time; the other fields are fixed, and the Attack is
     * empty.
     */
    private void addAttack(long time, boolean isAttackSuccess) {
        Attack attack = new Attack();
        WarLogManager.addAttackLog(new LogItem("Attack " + time, "", time, 0, "enemy", "Enemy", isAttackSuccess, attack), context);
    }

    @Test
    public void keepsTheLogNewestFirstAndStoresIt() {
        addAttack(2000L, true);
        addAttack(3000L, false);
        addAttack(1000L, true);

        // The items were inserted as 2000, 3000 and 1000, and they are expected back sorted by
        // time, highest first.
        assertEquals(3000L, WarLogManager.warLog.get(0).getTime());
        assertEquals(2000L, WarLogManager.warLog.get(1).getTime());
        assertEquals(1000L, WarLogManager.warLog.get(2).getTime());

        // a new start reads the same log back
        WarLogManager.init(context, false);
        assertEquals(3, WarLogManager.warLog.size());
        assertEquals(3000L, WarLogManager.warLog.get(0).getTime());
        assertEquals("Enemy", WarLogManager.warLog.get(0).getAttackerName());
        assertEquals(false, WarLogManager.warLog.get(0).getIsAttackSuccess());
        assertTrue(WarLogManager.warLog.get(1).getIsAttackSuccess());
    }

    @Test
    public void fullLogDropsItsOldestEntry() {
        // Times 1 to LOG_MAX_SIZE fill the log exactly.
        for (long time = 1; time <= WarLogManager.LOG_MAX_SIZE; time++) {
            addAttack(time, true);
        }

        addAttack(100L, true);

        assertEquals(WarLogManager.LOG_MAX_SIZE, WarLogManager.warLog.size());
        assertEquals(100L, WarLogManager.warLog.get(0).getTime());
        // The last slot holds 2, which shows that time 1, the oldest entry, was dropped to make
        // room for 100.
        assertEquals(2L, WarLogManager.warLog.get(WarLogManager.LOG_MAX_SIZE - 1).getTime());
    }

    @Test
    public void finishedBuildIsLoggedAndKept() {
        MediaManager.getInstance(context);
        ArmyManager.initMissions();
        ArmyManager.initArmy("Builders");
        ArmyManager.saveArmyOnLocal(context);
        ProductionUnit powerPlant = ArmyManager.getProductionUnitByName("Power Plant");
        int owned = powerPlant.getAmount();
        // This reset means no counters from earlier tests remain alongside the one below.
        CountersManager.buildCounters = null;
        // The counter was started an hour ago for 3 units, and the assertions below expect it to
        // be done when the activity checks it.
        CountersManager.putBuildCounter(new BuildCounter(powerPlant, System.currentTimeMillis() - 3600000L, 3, CountersManager.PRODUCTION));

        Robolectric.buildActivity(ProductionActivity.class).setup();
        // Two seconds of main looper time let the activity's posted work complete the build.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(owned + 3, ArmyManager.getProductionUnitByName("Power Plant").getAmount());
        List<LogItem> warLog = WarLogManager.loadWarLogFromLocal(context);
        assertEquals(1, warLog.size());
        // The title joins count and unit name, so 3 and Power Plant give "3 Power Plant".
        assertEquals("3 Power Plant", warLog.get(0).getTitle());
    }
}
