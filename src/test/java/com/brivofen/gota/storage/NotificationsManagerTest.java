/*
 * Runs NotificationsManager against a local game server. setUp starts the server and points both
 * the system properties and RemoteService.SERVER_ADDRESS at its port, and tearDown stops it. The
 * test expects init to schedule one repeating alarm aimed at RepeatingNotificationReciever. Firing
 * that alarm after a PUT attack on the army must post one notification whose text mentions the
 * attack. The attacked flag must stay stored until init runs again.
 */
package com.brivofen.gota.storage;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.brivofen.gota.RepeatingNotificationReciever;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.server.Army;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // The port is not fixed but read back with getPort, so every setting below follows
        // whatever port the server got.
        server = GameServer.start(0);
        System.setProperty("gota.server.host", "127.0.0.1");
        System.setProperty("gota.server.port", String.valueOf(server.getPort()));
        // SERVER_ADDRESS is static, so it keeps pointing at this server for the rest of the test
        // process until reassigned.
        RemoteService.SERVER_ADDRESS = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 800 times with 25 ms sleeps, about 20 seconds in all, and idles the main looper
     * each round so that posted work runs. It returns whatever is active at the end, which may be
     * an empty array.
     */
    private StatusBarNotification[] waitForNotifications(NotificationManager notificationManager) throws InterruptedException {
        for (int i = 0; i < 800 && notificationManager.getActiveNotifications().length == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return notificationManager.getActiveNotifications();
    }

    @Test
    public void initSchedulesTheReceiverWhichPostsAnAttackOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both armies are held so the attack below has a known defender d1 and attacker r2.
        server.hold("armies", "{\"id\":\"d1\",\"accessToken\":\"token-d1\",\"name\":\"Defender\"}");
        server.hold("armies", "{\"id\":\"r2\",\"accessToken\":\"token-r2\",\"name\":\"Raider\"}");
        Army army = new Army();
        army.setId("d1");
        army.setAccessToken("token-d1");
        // The army in memory gets the same id and token as the held defender d1.
        ArmyManager.army = army;

        NotificationsManager.init(app);

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        // A positive interval shows the alarm is a repeating one.
        assertTrue(alarm.getIntervalMs() > 0);
        assertEquals(RepeatingNotificationReciever.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // the server reports an attack on the army
        HttpURLConnection attack = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/wartycoon/v3/attack/d1?attackerId=r2&type=1&attackResult=SUCCESS").openConnection();
        attack.setRequestMethod("PUT");
        assertEquals(200, attack.getResponseCode());

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing the alarm runs the receiver, and the notification is then awaited rather than
        // checked at once.
        shadowOf(alarmManager).fireAlarm(alarm);
        StatusBarNotification[] notifications = waitForNotifications(notificationManager);
        assertEquals(1, notifications.length);
        assertTrue(notifications[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("attacked"));

        // shown once: the flag is kept until the next init
        assertTrue(NotificationsManager.loadFromLocal(app).containsKey(NotificationsManager.ATTACKED_FLAG));
        // A second init is expected to remove ATTACKED_FLAG from the stored map.
        NotificationsManager.init(app);
        assertTrue(!NotificationsManager.loadFromLocal(app).containsKey(NotificationsManager.ATTACKED_FLAG));
    }
}
