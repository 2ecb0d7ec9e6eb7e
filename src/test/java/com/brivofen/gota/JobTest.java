package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.LatLng;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the host's part of a run. The game-server stand-in runs on 127.0.0.1
 * (one per sandbox, emptied before each test) and RemoteService is pointed at it; the device
 * plays any sound; the app starts from its launcher intent, as Android starts it.
 * Surefire gives every test class a fresh JVM, so the app's static state starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static GameServer server;

    @Before
    public void startHost() throws IOException {
        if (server == null) {
            server = GameServer.start(0);
            System.setProperty("gota.server.host", "127.0.0.1");
            System.setProperty("gota.server.port", String.valueOf(server.getPort()));
        }
        server.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Lets the main looper run until the condition holds (server answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's MAIN/LAUNCHER activity, built from the launcher intent. */
    protected static ActivityController<? extends Activity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    /** Builds the activity the intent names and runs it to the resumed state. */
    @SuppressWarnings("unchecked")
    protected static ActivityController<? extends Activity> start(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : resolve(intent);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.name;
    }

    /** Waits for the activity that the given one starts next, and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** First start: types the army's name on the welcome screen and taps "create". */
    protected static Intent createArmy(String name) {
        Activity welcome = launch().get();
        ((EditText) welcome.findViewById(R.id.armyName)).setText(name);
        welcome.findViewById(R.id.createBtn).performClick();
        return nextStarted(welcome);
    }

    /** A saved army with its HQ placed, then the launcher again: the returning start. */
    protected static <T extends Activity> T homeBase(String name) {
        @SuppressWarnings("unchecked")
        T home = (T) homeBaseController(name).get();
        return home;
    }

    /** The returning start, as its controller, for a test that recreates the screen. */
    protected static ActivityController<? extends Activity> homeBaseController(String name) {
        createArmy(name);
        ArmyManager.army.setLatLng(new LatLng(32.08, 34.78));
        ArmyManager.saveArmyOnLocal(RuntimeEnvironment.getApplication());
        return start(nextStarted(launch().get()));
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view shown", view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a screen's list whose item (unit, resource, R&D item) bears the name. */
    protected static View row(Activity screen, String name) {
        ViewGroup rows = screen.findViewById(R.id.attackUnitsItemsContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            try {
                Object item = rows.getChildAt(i).getTag();
                if (name.equals(item.getClass().getMethod("getName").invoke(item))) return rows.getChildAt(i);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(name);
    }

    /** Lets a second pass: the build screens refresh their rows once a second. */
    protected static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view with this id in the newest dialog on screen that holds one. */
    protected static void tapInDialog(int id) {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).findViewById(id);
            if (view != null && dialogs.get(i).isShowing()) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog on screen holds the view");
    }

    /** HomeBase's page 0 (RanksFragment), swiped to, once its list has come. */
    protected static android.widget.ListView ranksPage(HomeBaseActivity home) {
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.informationViewPager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = page(home, RanksFragment.class).findViewById(R.id.ranksListView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The view of the screen's page (fragment) of this type. */
    protected static View page(Activity screen, Class<?> type) {
        return ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().getView();
    }

    /** Taps a row of a list as a player does. */
    protected static void tapRow(android.widget.ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
