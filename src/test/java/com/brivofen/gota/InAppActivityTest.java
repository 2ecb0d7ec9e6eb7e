/*
 * Checks the in-app shop screen against an army saved on the device before each test: the list
 * shows every purchase InAppManager defines, and a tapped crate is paid for in crystals and saved
 * as a reward. Unlike the job tests, it reads only the locally saved army and needs no game
 * server.
 */
package com.brivofen.gota;

import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.vo.client.InAppPurchase;
import com.brivofen.gota.vo.server.Army;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    /**
     * Runs before each test. The media provider lets any sound load with a 100 ms length, and
     * MediaManager is created first so the screen can play sounds. The army "Shopper" gets 20
     * crystals and is saved locally, because the screen reads the saved army when it opens.
     */
    @Before
    public void savedArmy() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MediaManager.getInstance(RuntimeEnvironment.getApplication());
        ArmyManager.initMissions();
        ArmyManager.initArmy("Shopper");
        ArmyManager.army.setBlackCoins(20);
        ArmyManager.saveArmyOnLocal(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsTheShopAndBuysAResearchCrateWithCrystals() {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvInApp);
        List<InAppPurchase> items = InAppManager.initInAppPurchases();
        // With no category chosen beforehand, the list holds every purchase, in the same order as
        // initInAppPurchases, so the index found for the crate is also its row position.
        assertEquals(items.size(), list.getAdapter().getCount());
        int crate = items.indexOf(InAppManager.getInAppPurchaseBySku(InAppManager.INTERNAL_RESEARCH_CRATE));
        TextView title = list.getAdapter().getView(crate, null, list).findViewById(R.id.title);
        assertEquals("Research Crate", title.getText().toString());

        // The click passes no view, because the screen's handler goes by position; the click alone
        // must charge and save the purchase.
        list.performItemClick(null, crate, 0);

        Army saved = ArmyManager.loadArmyFromLocal(activity);
        // Starting from 20 crystals, the "15" shown below means the crate costs the 5 crystals of
        // INTERNAL_COST_5. A single reward of the crate type is saved.
        assertEquals(20 - InAppManager.INTERNAL_COST_5, saved.getBlackCoins());
        assertEquals(1, saved.getRewards().size());
        assertEquals(RewardManager.REWARD_TYPE.RESEARCH_CRATE, saved.getRewards().get(0).getRewardType());
        assertEquals("15", ((TextView) activity.findViewById(R.id.blackCoinsValue)).getText().toString());
    }

    @Test
    public void goldButtonListsOnlyGoldItems() {
        // The category is read from this static field when the screen is created, so it must be
        // set before the build.
        ArmyManager.lastInAppCategory = "GOLD";
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvInApp);
        assertEquals(InAppManager.getInAppsByCategory(InAppManager.CATEGORY_GOLD).size(), list.getAdapter().getCount());
    }
}
