/*
 * End-to-end battle tests. They seed enemy armies on the test server with server.hold and read
 * back the attacks the app posts with server.held. The attack helper picks the enemy on the world
 * map and returns the attack points screen. The started helper advances the main looper until the
 * next activity is launched. The battle helper runs the libGDX battle, reaches into DragListener's
 * private bubble list and drags onto bubbles on the render thread until the result screen is
 * started. The static managers keep state between tests in one process, so worldMap and attack
 * clear the fields they wait on before they use them.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.battle.BattleActionRunner;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.LocalStorageManager;
import com.brivofen.gota.storage.MissionsManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WorldMapManager;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Attack;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import main.java.createix.com.battleactionlib.DragListener;
import main.java.createix.com.battleactionlib.bubbles.Bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attacks from the attack centre and the world map through the attack points and the battle to its result; trades. */
@Config(qualifiers = "w1220dp-h686dp-land-mdpi")
public class BattleTest extends JobTest {

    @Before
    public void longSounds() { // the battle music loops; short sounds would flood the clock the tests run on
        // Each data source reports a duration of 600000 ms, ten minutes, with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** An enemy army the server holds, with infantry, artillery and armoured defence of the given power each. */
    private static void enemy(String id, double latitude, int defence) {
        // The template takes the unit name, its defence power and its category, in that order.
        String unit = "{\"name\":\"%s\",\"amount\":1,\"defencePower\":%d,\"unitCategory\":\"%s\"}";
        // Resources of 5000 are the pool that a steal-gold win takes its 10% from. The latitude
        // spreads the armies apart on the map.
        server.hold("armies", "{\"id\":\"" + id + "\",\"name\":\"Army " + id + "\",\"countryCode\":\"US\",\"level\":3,"
                + "\"aggressiveRank\":1,\"worth\":100,\"resources\":5000,\"latLng\":{\"latitude\":" + latitude + ",\"longitude\":10},"
                + "\"defenceUnits\":[" + String.format(unit, "Bunker", defence, "INFANTRY_CORPS") + ","
                + String.format(unit, "Cannon", defence, "ARTILLERY_CORPS") + "," + String.format(unit, "Tank trap", defence, "ARMOURED_CORPS") + "]}");
    }

    /** Idles the main looper, its clock running, until the activity starts the next one. */
    private static Intent started(Activity from) {
        // Each step advances the main looper by 100 ms of clock time. peek leaves the intent in
        // place, so the intent taken below is the same one.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        // Taking the intent here clears it, so a later call waits for the next launch.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The world map with its enemies loaded; taps the chosen one and ATTACK; returns the attack points screen. */
    private static AttackPowerPointsActivity attack(Intent toMap, String enemyId) {
        // Cleared so the wait below passes only once this map has loaded and chosen an enemy.
        ArmyManager.selectedArmyToAttack = null;
        WorldMapAttackActivity map = (WorldMapAttackActivity) start(toMap).get();
        List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(maps::add);
        // Both the selected enemy and the GoogleMap from the async callback are needed before a
        // marker can be clicked.
        waitFor(() -> ArmyManager.selectedArmyToAttack != null && !maps.isEmpty());
        assertEquals(enemyId, ArmyManager.selectedArmyToAttack.getId());
        for (Marker marker : maps.get(0).getMarkers()) {
            // Markers carry the enemy's id in their snippet.
            if (enemyId.equals(marker.getSnippet())) {
                maps.get(0).clickMarker(marker);
            }
        }
        tap(map, R.id.btnAction);
        // The ATTACK tap starts the attack points screen, which is then launched from that intent.
        return (AttackPowerPointsActivity) start(started(map)).get();
    }

    /** Plays the battle: drags onto the given number of bubbles (all: -1) once they are on screen; returns the result screen's intent. */
    @SuppressWarnings("unchecked")
    private static Intent battle(Intent toBattle, int pops) throws Exception {
        ActivityController<? extends Activity> runner = start(toBattle);
        // The battle is ready once libGDX's input processor is the DragListener.
        waitFor(() -> Gdx.input != null && Gdx.input.getInputProcessor() instanceof DragListener);
        InputProcessor input = Gdx.input.getInputProcessor();
        // The private bubbles field is read by reflection. The list it returns is the live one, so
        // bubbles added later appear in it.
        Field field = DragListener.class.getDeclaredField("bubbles");
        field.setAccessible(true);
        List<Bubble> bubbles = (List<Bubble>) field.get(input);
        // An AtomicInteger because the count is changed inside runnables that run on the libGDX
        // render thread.
        AtomicInteger popped = new AtomicInteger();
        // Each wait step posts one pass over the bubbles to the render thread, then checks whether
        // the result screen has been launched.
        waitFor(() -> {
            Gdx.app.postRunnable(() -> {
                int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
                // Iterates over a copy, so the list can change while the touches are handled.
                for (Bubble bubble : new ArrayList<>(bubbles)) {
                    int x = Math.round(bubble.circle.x), y = Math.round(bubble.circle.y);
                    // A pops of -1 never equals the count, so every bubble is popped. Bubbles off
                    // screen are skipped.
                    if (!bubble.isPopped && popped.get() != pops && x > 0 && x < width && y > 0 && y < height) {
                        popped.incrementAndGet();
                        // Touch y is measured from the top and the bubble's circle y from the
                        // bottom, so height - y - 1 flips it. With a height of 686 and y at 100,
                        // the touch lands at 585. Down, dragged and up at one point make one drag
                        // onto the bubble.
                        input.touchDown(x + 1, height - y - 1, 0, 0);
                        input.touchDragged(x + 1, height - y - 1, 0);
                        input.touchUp(x + 1, height - y - 1, 0, 0);
                    }
                }
            });
            return shadowOf(runner.get()).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(runner.get()).getNextStartedActivity();
        // Waits until the battle has finished and destroys it, so the next battle starts from a
        // fresh activity.
        waitFor(runner.get()::isFinishing);
        runner.destroy();
        return result;
    }

    private static JsonObject lastAttackOn(String id) {
        // Finds the held army with the given id and returns the first entry of its attacks array.
        // If no army matches, it fails with the id.
        for (JsonElement army : server.held("armies")) {
            if (army.getAsJsonObject().get("id").getAsString().equals(id)) {
                return army.getAsJsonObject().getAsJsonArray("attacks").get(0).getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void stealGoldWonByPoppingTheBubbles() throws Exception {
        createArmy("Blue Lions");
        enemy("e1", 40, 7);
        // 150 units in all. Only 80 of the platoons are sent, through the seek bar below.
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(100);
        ArmyManager.getAttackUnitByName("Special reconnaissance team").setAmount(50);
        // The gold before the attack, so the win's payout can be checked as a difference.
        long gold = ArmyManager.army.getResources();
        AttackCenterActivity center = (AttackCenterActivity) start(new Intent(RuntimeEnvironment.getApplication(), AttackCenterActivity.class)).get();
        tap(center, 0); // "Steal gold"

        AttackPowerPointsActivity points = attack(nextStarted(center), "e1");
        assertEquals("STEAL GOLD", text(points, R.id.tvAttackName));
        ((SeekBar) points.findViewById(R.id.unit1Sb)).setProgress(80);
        assertEquals("360", text(points, R.id.totalAttackPointsTv)); // 80 x 2 + 50 x 4
        tap(points, R.id.btnAction);
        Intent toBattle = started(points);
        // The dialog and the battle's extra both carry the enemy's 7 defence points.
        assertEquals("7", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvEnemyPoints)).getText().toString());
        assertEquals(7, toBattle.getIntExtra(BattleActionRunner.DEFENSE_POINTS, 0));

        // -1 pops every bubble, which gives the major success.
        Intent toResult = battle(toBattle, -1);
        assertEquals("MAJOR_SUCCESS", toResult.getStringExtra(BattleActivity.ENEMY_ATTACK_RESULT));
        BattleActivity result = (BattleActivity) start(toResult).get();
        // The result text is waited for because it appears after the result screen has started.
        waitFor(() -> text(result, R.id.tvBattleResult).equals("MAJOR SUCCESS"));

        JsonObject attack = lastAttackOn("e1");
        // 10 is the type that the steal-gold attack is posted with.
        assertEquals(10, attack.get("type").getAsInt());
        assertEquals("MAJOR_SUCCESS", attack.get("attackResult").getAsString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ivStarResult3).getVisibility());
        assertEquals("+600", text(result, R.id.tvGoldEarned)); // 10% of 5000 and 100 for the win
        assertEquals(gold + 600, ArmyManager.army.getResources());
        assertEquals("+45", text(result, R.id.tvXpGained));
        assertEquals(45, ArmyManager.army.getBattleExperience());
        // Losses are the 150 units held at the start less those still held after the battle.
        int lost = 150 - ArmyManager.getAttackUnitByName("Infantry platoon").getAmount() - ArmyManager.getAttackUnitByName("Special reconnaissance team").getAmount();
        assertTrue(lost == 2 || lost == 3); // 1 or 2% of 80 and of 50
        assertEquals(lost + " of your units lost in battle!", text(result, R.id.tvResultRank));
        // 9 daily attacks remain after this one.
        assertEquals(9, (int) LocalStorageManager.getValue(LocalStorageManager.DAILY_ATTACKS_REMAINING));
    }

    @Test
    public void anAttackTheServerRefusesStillShowsTheWayHome() {
        createArmy("Blue Lions");
        // An army the server does not hold, so posting the attack on it is refused.
        ArmyItem gone = new ArmyItem();
        gone.setId("gone");
        ArmyManager.selectedArmyToAttack = gone;
        ArmyManager.selectedAttack = ArmyManager.initAttacksDescriptors().get(0);
        BattleActivity result = (BattleActivity) start(new Intent(RuntimeEnvironment.getApplication(), BattleActivity.class)
                .putExtra(BattleActivity.ENEMY_ATTACK_RESULT, "MAJOR_SUCCESS").putExtra("attackTypeForBackground", "INFANTRY")
                .putExtra("attackAmounts", new java.util.HashMap<String, Integer>())).get();
        // The result panel still appears after the refusal.
        waitFor(() -> result.findViewById(R.id.resultContainer).getVisibility() == View.VISIBLE);

        tap(result, R.id.btnReturnHome);
        assertTrue(result.isFinishing());
    }

    @Test
    public void totalWarOnTargetLostWithAThirdOfTheBubblesPopped() throws Exception {
        createArmy("Blue Lions");
        for (int i = 1; i <= 4; i++) {
            // Four enemies at latitudes 41 to 44, each with defence far above what 300 units can
            // beat.
            enemy("e" + i, 40 + i, 100000);
        }
        ArmyItem target = new ArmyItem();
        target.setId("e3");
        target.setName("Army e3");
        // e3 is added to the on-target list, so the on-target button leads to it.
        OnTargetManager.init(RuntimeEnvironment.getApplication(), true);
        OnTargetManager.armyItems.add(target);
        for (String unit : new String[] {"Infantry platoon", "Heavy artillery battery", "Heavy tanks platoon"}) {
            ArmyManager.getAttackUnitByName(unit).setAmount(100);
        }
        AttackCenterActivity center = (AttackCenterActivity) start(new Intent(RuntimeEnvironment.getApplication(), AttackCenterActivity.class)).get();
        tap(center, 8); // "Total war": three attack types
        // The attack center has already launched a screen for the attack type. That intent is
        // taken and dropped, so the next one read is the on-target map.
        nextStarted(center);
        tap(center, R.id.btnOnTarget);

        // The on-target map preselects e3.
        AttackPowerPointsActivity points = attack(nextStarted(center), "e3");
        tap(points, R.id.btnAction);
        Intent toResult = battle(started(points), 20); // 20 of 60
        assertEquals("MAJOR_FAILURE", toResult.getStringExtra(BattleActivity.ENEMY_ATTACK_RESULT));

        BattleActivity result = (BattleActivity) start(toResult).get();
        waitFor(() -> text(result, R.id.tvBattleResult).equals("MAJOR FAILURE"));
        // 12 is the type that the total war attack is posted with.
        assertEquals(12, lastAttackOn("e3").get("type").getAsInt());
        assertEquals("+0", text(result, R.id.tvXpGained));
        assertEquals("0", text(result, R.id.tvGoldEarned));
        // 300 is three unit types at 100 each.
        int lost = 300 - ArmyManager.getAttackUnitByName("Infantry platoon").getAmount()
                - ArmyManager.getAttackUnitByName("Heavy artillery battery").getAmount() - ArmyManager.getAttackUnitByName("Heavy tanks platoon").getAmount();
        assertTrue(lost >= 21 && lost <= 27); // 7 to 9%
        assertEquals(lost + " of your units lost in battle!", text(result, R.id.tvResultRank));
    }

    @Test
    public void backSurrendersTheBattleAsAMajorFailure() throws Exception {
        createArmy("Blue Lions");
        enemy("e1", 40, 7);
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(100);
        ArmyManager.getAttackUnitByName("Special reconnaissance team").setAmount(50);
        AttackCenterActivity center = (AttackCenterActivity) start(new Intent(RuntimeEnvironment.getApplication(), AttackCenterActivity.class)).get();
        tap(center, 0);
        AttackPowerPointsActivity points = attack(nextStarted(center), "e1");
        tap(points, R.id.btnAction);
        ActivityController<? extends Activity> runner = start(started(points));
        waitFor(() -> Gdx.input != null && Gdx.input.getInputProcessor() instanceof DragListener);

        runner.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // libGDX hands Back on to the activity
        runner.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back opens the quit dialog instead of leaving at once.
        Dialog surrender = ShadowDialog.getLatestDialog();
        assertEquals("Quit battle", ((TextView) surrender.findViewById(R.id.tvMessage)).getText().toString());
        surrender.findViewById(R.id.btnOk).performClick(); // SURRENDER

        // Surrendering launches the result screen and finishes the battle.
        Intent toResult = shadowOf(runner.get()).getNextStartedActivity();
        assertTrue(runner.get().isFinishing());
        runner.destroy();
        assertEquals("MAJOR_FAILURE", toResult.getStringExtra(BattleActivity.ENEMY_ATTACK_RESULT));
        // The posted attack is stored only after the result screen is started, so it is waited for
        // on the server.
        start(toResult);
        waitFor(() -> server.held("armies").toString().contains("MAJOR_FAILURE"));
        // The surrender is posted with the steal-gold type, 10.
        assertEquals(10, lastAttackOn("e1").get("type").getAsInt());
    }

    /** HomeBase's world map page (3), reached by HQ's right button, with the marker of the given tag tapped. */
    private static WorldMapFragment worldMap(Object tag) {
        WorldMapManager.mMap = null; // the tests of this class share one process
        // Cleared like the map, so the wait below passes only once this home base has loaded them
        // again.
        NaturalResourcesManager.naturalResourceTrends = null;
        HomeBaseActivity home = homeBase("Blue Lions");
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HQFragment) {
                // HQ's right button moves to the world map page.
                fragment.getView().findViewById(R.id.btnRight).performClick();
            }
        }
        waitFor(() -> WorldMapManager.mMap != null && NaturalResourcesManager.naturalResourceTrends != null);
        for (Marker marker : WorldMapManager.mMap.getMarkers()) {
            // The marker is matched by identity, so the tag must be the very object the map holds.
            if (marker.getTag() == tag) {
                WorldMapManager.mMap.clickMarker(marker);
            }
        }
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorldMapFragment) {
                return (WorldMapFragment) fragment;
            }
        }
        throw new AssertionError("no world map");
    }

    @Test
    public void pirateBeatenFromTheWorldMapStaysDefeatedAcrossARestart() throws Exception {
        Pirate alday = WorldMapManager.getPirates().get(0); // defence 50 to 150, needs an infantry platoon
        WorldMapFragment map = worldMap(alday);
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(100);
        // This leaves an earlier steal-gold result of 540 gold in ArmyManager. The +100 checked
        // below shows that none of it is paid out for the pirate.
        ArmyManager.lastAttack = new Attack(); // an earlier steal-gold win of 540 on an army
        ArmyManager.lastAttack.setType(10);
        ArmyManager.lastAttack.setUnits(Collections.singletonMap("Resources", 540L));
        long gold = ArmyManager.army.getResources();
        // The map's action button opens the dialog whose OK starts the attack.
        map.getView().findViewById(R.id.btnAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // ATTACK
        Intent toPoints = nextStarted(map.getActivity());
        // The pirate travels to the attack points screen as a serializable extra.
        assertEquals(alday.getName(), ((Pirate) toPoints.getSerializableExtra(BattleActivity.PIRATE)).getName());
        AttackPowerPointsActivity points = (AttackPowerPointsActivity) start(toPoints).get();
        tap(points, R.id.btnAction);

        Intent toResult = battle(started(points), -1);
        assertTrue(toResult.getBooleanExtra(BattleActivity.IS_PIRATE, false));
        BattleActivity result = (BattleActivity) start(toResult).get();
        assertEquals("MAJOR SUCCESS", text(result, R.id.tvBattleResult));
        assertEquals("+100", text(result, R.id.tvGoldEarned)); // the win's bonus alone
        assertEquals(gold + 100, ArmyManager.army.getResources());
        // One pirate win counts as one point of military deterrence.
        assertEquals(1, (int) LocalStorageManager.getValue(ArmyManager.MILITARY_DETERRENCE));

        TutorialManager.init(RuntimeEnvironment.getApplication()); // what the next start reads
        LocalStorageManager.init(RuntimeEnvironment.getApplication());
        // After storage is loaded again, the pirate still reads as defeated.
        assertTrue(MissionsManager.getIsDefeatedPirate(alday));
        assertEquals(1, (int) LocalStorageManager.getValue(ArmyManager.MILITARY_DETERRENCE));
    }

    @Test
    public void traderBuysTheNaturalResourceForGoldAndTheRelationIsKept() {
        // Iron is quoted at 2.0 as of a minute ago, which the trader prices its offer from.
        server.hold("natural_resources", "{\"name\":\"IRON\",\"value\":2.0,\"date\":" + (System.currentTimeMillis() - 60000) + "}");
        Trader artyom = WorldMapManager.getTraders().get(0); // buys iron
        WorldMapFragment map = worldMap(artyom);
        // The army's level is set to 3 and it holds 100 iron before the trader is visited.
        ArmyManager.army.setLevel(3);
        ArmyManager.getNaturalResourceByName("Iron").setAmount(100f);
        long gold = ArmyManager.army.getResources();
        map.getView().findViewById(R.id.btnAction).performClick(); // VISIT
        Dialog trader = ShadowDialog.getLatestDialog();
        int offer = Integer.parseInt(((TextView) trader.findViewById(R.id.tvGivesUnitAmount)).getText().toString());
        assertTrue(offer >= 180 && offer <= 220); // 90 to 110% of 100 iron at 2

        // Accepting the offer trades all 100 iron for the offered gold.
        trader.findViewById(R.id.btnOk).performClick();

        assertEquals(gold + offer, ArmyManager.army.getResources());
        assertEquals(0f, ArmyManager.getNaturalResourceByName("Iron").getAmount(), 0f);
        LocalStorageManager.init(RuntimeEnvironment.getApplication()); // what the next start reads
        // One completed trade counts as one point of trading relations.
        assertEquals(1, (int) LocalStorageManager.getValue(ArmyManager.TRADING_RELATIONS));
    }
}
