/*
 * Keeps the army's id and token together with per-type flags in one string map. The map is saved
 * as Gson JSON under the "notifications" key of the preferences of the same name. init replaces
 * and saves the map and sets an inexact repeating alarm that broadcasts to the receiver.
 * loadFromLocal reloads the map into the static field, and showNotification builds and posts a
 * notification on a single shared channel.
 */
package com.brivofen.gota.storage;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.RepeatingNotificationReciever;
import com.brivofen.gota.WelcomeActivity;
import com.brivofen.gota.vo.client.ColonyNotification;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Background notifications. init stores the army id and access token in the "notifications"
 * preferences and schedules RepeatingNotificationReciever, which polls the server and keeps its
 * shown flags in the same map.
 */
public class NotificationsManager {
    /**
     * These are keys of notificationsFlags. Every value is stored as a String, so dates and flags
     * are kept as text.
     */
    public static final String LAST_NOTIFICATION_DATE = "LAST_NOTIFICATION_DATE";
    public static final String ARMY_ID = "ARMY_ID";
    public static final String ARMY_ACCESS_TOKEN = "ARMY_ACCESS_TOKEN";
    public static final String ATTACKED_FLAG = "ATTACKED_FLAG";
    public static final String PRIVATE_MESSAGE_FLAG = "PRIVATE_MESSAGE_FLAG";
    public static final String CLAN_MESSAGE_FLAG = "CLAN_MESSAGE_FLAG";
    public static final String GOLD_STORAGE_FULL_FLAG = "GOLD_STORAGE_FULL_FLAG";

    /**
     * Polling stops when the last notification was shown longer ago than this (3 days) and the
     * game has not been opened since.
     */
    public static final long SKIP_NOTIFICATION_AFTER_TIME = 3 * 86400000L;
    /**
     * Created on every post on Android 8 and later. Creating a channel whose id already exists
     * does not add a second one.
     */
    private static final String CHANNEL_ID = "army_notifications";

    /**
     * The ordinal is used as the notification id, so reordering these constants changes which id
     * each type replaces.
     */
    public enum NotificationType {
        ATTACKED,
        PRIVATE_MESSAGE,
        CLAN_MESSAGE,
        GOLD_STORAGE_FULL
    }

    /**
     * Shared by init, loadFromLocal and saveOnLocal; it is null until init or loadFromLocal has
     * run.
     */
    public static Map<String, String> notificationsFlags;

    /**
     * Called after the army is created or updated on the server. It starts a new flags map, so
     * every type may be shown again, and schedules the receiver every 15 minutes.
     */
    public static void init(Context context) {
        notificationsFlags = new HashMap<>();
        notificationsFlags.put(ARMY_ID, ArmyManager.army.getId());
        notificationsFlags.put(ARMY_ACCESS_TOKEN, ArmyManager.army.getAccessToken());
        NotificationsManager.saveOnLocal(context);

        Intent intent = new Intent(context, RepeatingNotificationReciever.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent on each call,
        // so running init again replaces the alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot and can wake the device. The first broadcast
        // comes about 15 minutes from now, and the system may shift later ones to batch them.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }

    /**
     * Posts one notification per type; tapping it opens the game.
     */
    public static void showNotification(Context context, NotificationType type, ColonyNotification colonyNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Every notification shares this one PendingIntent to WelcomeActivity, because the request
        // code is always 0.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, WelcomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.attack_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(getText(type))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A new notification of a type replaces the one already showing for that type, while
        // different types show side by side; ATTACKED uses id 0 and GOLD_STORAGE_FULL uses id 3.
        notificationManager.notify(type.ordinal(), builder.build());
    }

    /**
     * GOLD_STORAGE_FULL is reached through the default branch.
     */
    private static String getText(NotificationType type) {
        switch (type) {
            case ATTACKED:
                return "Your army has been attacked!";
            case PRIVATE_MESSAGE:
                return "You have a new private message";
            case CLAN_MESSAGE:
                return "Your clan has a new message";
            default:
                return "Your gold storage is full!";
        }
    }

    /**
     * With nothing stored the flags map is empty, never null.
     */
    public static Map<String, String> loadFromLocal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        notificationsFlags = NotificationsManager.create(prefs.getString("notifications", null));
        if (notificationsFlags == null) {
            notificationsFlags = new HashMap<>();
        }
        return notificationsFlags;
    }

    public static void saveOnLocal(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit();
            editor.putString("notifications", new Gson().toJson(notificationsFlags));
            // commit writes the change synchronously; a failure is only logged.
            editor.commit();
        } catch (Exception e) {
            Log.i("NOTIFICATIONS_MANAGER", "Create notifications on local failed!" + e.getMessage());
        }
    }

    public static Map<String, String> create(String json) {
        if (json == null) {
            // No stored JSON gives null, which loadFromLocal replaces with an empty map.
            return null;
        }
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        return new Gson().fromJson(json, type);
    }
}
