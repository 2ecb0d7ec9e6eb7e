/*
 * Tests the home base screen as a whole: its four-page pager and the buttons that turn it, the
 * world map after a recreate, the menu buttons and the screens they start, level and rank rises
 * with their reward dialogs, what a returning start reports, and the daily reward and live updates
 * after the tutorial. Several tests relaunch the app with launch() and start the screen it asks
 * for, so state kept in ArmyManager and on the test server carries across launches. Dialogs are
 * found through Robolectric's list of shown dialogs, by the views they contain.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.WorldMapManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.brivofen.gota.vo.server.Attack;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeBaseActivityTest extends JobTest {

    @Test
    public void opensOnTheHqPageAndItsButtonsTurnThePages() {
        HomeBaseActivity home = homeBase("Pagers");
        ViewPager pager = home.findViewById(R.id.informationViewPager);
        // The pager opens on page 2, the HQ; page 0 is ranks, 1 colony and 3 the world map.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(home, 2) instanceof HQFragment);
        page(home, 2).getView().findViewById(R.id.btnLeft).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(home, 1) instanceof ColonyFragment);
        pager.setCurrentItem(2);
        page(home, 2).getView().findViewById(R.id.btnRight).performClick();
        assertTrue(page(home, 3) instanceof WorldMapFragment);
        page(home, 3).getView().findViewById(R.id.btnLeft).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(page(home, 0) instanceof RanksFragment);
        page(home, 0).getView().findViewById(R.id.btnRight).performClick();
        assertEquals(1, pager.getCurrentItem());

        PagerAdapter adapter = pager.getAdapter();
        // Pausing and resuming must keep the same adapter rather than build a new one.
        getInstrumentation().callActivityOnPause(home);
        getInstrumentation().callActivityOnResume(home);
        assertSame(adapter, pager.getAdapter());
    }

    @Test
    public void aRecreatedHomeBaseDrawsTheWorldMapOnItsOwnMap() {
        ActivityController<? extends Activity> home = homeBaseController("Mappers");
        // The first map must be ready before the recreate, so that the recreated activity's own
        // map can be checked apart from it.
        waitFor(() -> WorldMapManager.mMap != null);

        home.recreate();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page((HomeBaseActivity) home.get(), 3).getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        // Markers on the new map show the world map was drawn on it and not only on the old one.
        assertFalse(map[0].getMarkers().isEmpty());
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndTheLockedOnesAreDimmed() {
        HomeBaseActivity home = homeBase("Menus");
        // A locked menu entry is dimmed to alpha 0.1, while an open one stays at 1.
        assertEquals(0.1f, home.findViewById(R.id.layout_missions).getAlpha(), 0.01f);
        assertEquals(1f, home.findViewById(R.id.layout_attack).getAlpha(), 0.01f);

        // Parallel arrays: each button's index matches the screen it must start.
        int[] buttons = {R.id.tvAttackCenterContainer, R.id.btnProduction, R.id.btnDefense, R.id.layout_diplomacy,
                R.id.layout_medals, R.id.layout_trade, R.id.layout_technologies, R.id.layout_rd, R.id.tvMissionsContainer, R.id.layout_nature};
        Class<?>[] screens = {AttackCenterActivity.class, ProductionActivity.class, DefenseActivity.class, DiplomacyActivity.class,
                CountryRanksActivity.class, TradeMarketActivity.class, MilitaryTechActivity.class, RnDActivity.class, MissionsActivity.class, ResourcesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(home, buttons[i]);
            Intent next = nextStarted(home);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each requested screen is also started, so its creation runs too.
            start(next);
        }
        // The map button turns the pager to page 3 instead of starting a screen.
        tap(home, R.id.layout_map);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.informationViewPager)).getCurrentItem());
    }

    @Test
    public void levelAndRankRiseWhenTheirRulesAreMetAndTheLevelRewardIsClaimed() {
        HomeBaseActivity home = homeBase("Climbers");
        // Thirty power plants raise the worth and five successful attacks go toward the rank; a
        // single tick must bring the level to 2 and the aggressive rank above 1.
        ArmyManager.getProductionUnitByName("Power Plant").setAmount(30);
        ArmyManager.updateWorth(home);
        ArmyManager.army.setTotalSuccessfullAttacks(5);
        tick();
        assertEquals(2, ArmyManager.army.getLevel());
        assertTrue(ArmyManager.army.getAggressiveRank() > 1);

        // Closes the level-up dialog, leaving the reward dialog behind it.
        tapInDialog(R.id.btnClose);
        rewardDialog().onBackPressed();
        assertTrue(rewardDialog().isShowing()); // Back leaves the credited crate to be claimed, once
        // The claim must be saved, leaving no rewards and level 2 in the stored army.
        claimReward();
        assertEquals(0, ArmyManager.loadArmyFromLocal(home).getRewards().size());
        assertEquals(2, ArmyManager.loadArmyFromLocal(home).getLevel());

        tapInDialog(R.id.btnClose); // the rank-up dialog
        assertEquals("Action bar full!", ShadowToast.getTextOfLatestToast());
        assertEquals(150, ArmyManager.loadArmyFromLocal(home).getActions());
    }

    @Test
    public void aReturningStartReportsTheAttacksOnUsAndTheWarsWeFought() {
        homeBase("Targets");
        String country = ArmyManager.army.getCountryCode();
        // The raider army is in FR, and startTime 1 with duration 1 puts the war, with my country
        // scoring 5, long in the past.
        server.hold("armies", "{\"id\":\"raider\",\"name\":\"Raider\",\"countryCode\":\"FR\"}");
        server.hold("events", "{\"id\":\"w1\",\"eventType\":\"WAR\",\"startTime\":1,\"duration\":1,\"properties\":"
                + "{\"attackerCountryCode\":\"" + country + "\",\"enemyCountryCode\":\"FR\"},\"scores\":{\"" + country + "\":5}}");
        boolean[] attacked = {false};
        // Records an attack between my army and the raider through the attack API; the callback
        // only flags success so the test can wait for it.
        RemoteService.getInstance().getAttackServiceApi().attackArmyV3(ArmyManager.army.getId(), "raider", 10, "MAJOR_SUCCESS", new Callback<Attack>() {
            public void success(Attack attack, Response response) { attacked[0] = true; }
            public void failure(RetrofitError error) { }
        });
        waitFor(() -> attacked[0]);
        long gold = ArmyManager.army.getResources();

        // A fresh launch starts the home base, which then reports the attack and the war.
        HomeBaseActivity home = (HomeBaseActivity) start(nextStarted(launch().get())).get();
        waitFor(() -> ArmyManager.army.getResources() > gold);
        // The report credits 500 gold, read back from the stored army.
        assertEquals(gold + 500, ArmyManager.loadArmyFromLocal(home).getResources());
        tapInDialog(R.id.btnCancel);
        // Cancelling the first dialog leaves one with an info container, whose war-log button
        // starts the war log.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.infoContainer) != null);
        tapInDialog(R.id.showWarLog);
        assertEquals(WarLogActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void afterTheTutorialADailyRewardComesAndEachLiveUpdateShowsOnce() {
        HomeBaseActivity home = homeBase("Veterans");
        // Five steps run the tutorial to its end, which starts the production screen.
        for (int step = 0; step < 5; step++) {
            tap(home, R.id.nextTutorial);
        }
        assertEquals(ProductionActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        long crystals = ArmyManager.army.getBlackCoins();
        // Held before relaunching, so the new launch finds and shows it.
        server.hold("live_updates", "{\"id\":\"u1\",\"type\":\"MESSAGE\",\"title\":\"Double gold\",\"description\":\"\"}");
        home = (HomeBaseActivity) start(nextStarted(launch().get())).get();
        waitFor(() -> shown("Double gold") == 1);
        claimReward();
        // The daily reward adds one crystal and leaves no reward pending.
        assertEquals(crystals + 1, ArmyManager.loadArmyFromLocal(home).getBlackCoins());
        assertEquals(0, ArmyManager.army.getRewards().size());

        server.hold("live_updates", "{\"id\":\"u2\",\"type\":\"MESSAGE\",\"title\":\"New pirates\",\"description\":\"\"}");
        home = (HomeBaseActivity) start(nextStarted(launch().get())).get();
        waitFor(() -> shown("New pirates") == 1);
        // The earlier update is not shown again on the later launch, so its count stays at 1.
        assertEquals(1, shown("Double gold"));

        home.onBackPressed();
        // Back on the home base asks to confirm leaving.
        assertEquals("REALLY EXIT?", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
    }

    /**
     * Counts shown dialogs whose message text matches, so an update shown twice would count 2.
     */
    private static long shown(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> text(d, R.id.tvMessage).equals(message)).count();
    }

    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Gives an empty string when the view is absent or not text, so dialogs without it never
        // match a message.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The newest reward dialog. */
    private static Dialog rewardDialog() {
        // The reduce keeps the last match, the most recently shown; get() throws if no reward
        // dialog has shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.rewardIndex) != null)
                .reduce((first, second) -> second).get();
    }

    /** Taps the newest reward dialog until it closes, which claims one reward. */
    private static void claimReward() {
        // Must be showing at the start, or the loop below would claim nothing.
        Dialog reward = rewardDialog();
        assertTrue(reward.isShowing());
        // Taps the parent view of rewardIndex again and again; the reward is claimed when the
        // dialog closes.
        while (reward.isShowing()) {
            ((View) reward.findViewById(R.id.rewardIndex).getParent()).performClick();
        }
        // Runs work posted to the main looper so the claim takes effect before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment the pager holds at the given page. */
    private static Fragment page(HomeBaseActivity home, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so a page is
        // found by its position.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.informationViewPager + ":" + position);
    }
}
