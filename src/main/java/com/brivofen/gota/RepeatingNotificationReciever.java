/*
 * Polls the notifications service on each broadcast and shows at most one local notification.
 * onReceive reloads the stored flags and gives up if the last shown notification is older than
 * NotificationsManager.SKIP_NOTIFICATION_AFTER_TIME. It requests notifications only when a stored
 * army id and access token exist. On success runLogic checks types in a fixed priority order, and
 * showNotificationWrapper shows the first one the server returned that has no stored flag. It then
 * records that flag and the time and saves the flags locally.
 */
package com.brivofen.gota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.vo.client.ColonyNotification;
import com.brivofen.gota.vo.server.ColonyNotifications;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RepeatingNotificationReciever extends BroadcastReceiver {
    public RepeatingNotificationReciever() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Flags are reloaded on each broadcast so the checks below see what earlier runs saved.
        NotificationsManager.loadFromLocal(context);

        if(NotificationsManager.notificationsFlags.containsKey(NotificationsManager.LAST_NOTIFICATION_DATE)) {
            String lastNotificationDateStr = NotificationsManager.notificationsFlags.get(NotificationsManager.LAST_NOTIFICATION_DATE);
            // The stored value is a millisecond timestamp as written by showNotificationWrapper;
            // if now minus it exceeds the skip time, the receiver returns.
            long lastNotificationDate = Long.valueOf(lastNotificationDateStr);
            Date now = new Date();

            // The date is refreshed only after a notification is shown, so once this gap is
            // exceeded, later broadcasts keep returning here while the stored date stays
            // unchanged.
            if((now.getTime() - lastNotificationDate) > NotificationsManager.SKIP_NOTIFICATION_AFTER_TIME) return;
        }

        if(NotificationsManager.notificationsFlags.containsKey(NotificationsManager.ARMY_ID)){
            String armyId = NotificationsManager.notificationsFlags.get(NotificationsManager.ARMY_ID);
            String armyAccessToken = NotificationsManager.notificationsFlags.get(NotificationsManager.ARMY_ACCESS_TOKEN);

            // Both must be present, though only the token is sent with the request.
            if(armyId == null || armyAccessToken == null) return;

            Date now = new Date();

            // The current time in milliseconds is sent along with the token.
            RemoteService.getInstance().getNotificationsServiceApi().getNotifications(armyAccessToken, now.getTime(), new Callback<ColonyNotifications>() {
                @Override
                public void success(ColonyNotifications colonyNotifications, Response response) {
                    RepeatingNotificationReciever.this.runLogic(colonyNotifications, context, intent);
                }

                // Failures are ignored; nothing is shown or saved for this broadcast.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    private void runLogic(ColonyNotifications colonyNotifications, Context context, Intent intent){
        // Any exception raised while showing a notification or saving is caught and ignored, so
        // the receiver ends quietly.
        try {
            if(colonyNotifications.getNotifications() == null) return;

            // Priority is attacked, private message, clan message, then gold storage full; the
            // first type shown ends the run, so one broadcast shows at most one notification.
            if (showNotificationWrapper(context, colonyNotifications, NotificationsManager.NotificationType.ATTACKED, NotificationsManager.ATTACKED_FLAG)) return;
            if (showNotificationWrapper(context, colonyNotifications, NotificationsManager.NotificationType.PRIVATE_MESSAGE, NotificationsManager.PRIVATE_MESSAGE_FLAG)) return;
            if (showNotificationWrapper(context, colonyNotifications, NotificationsManager.NotificationType.CLAN_MESSAGE, NotificationsManager.CLAN_MESSAGE_FLAG)) return;
            if (showNotificationWrapper(context, colonyNotifications, NotificationsManager.NotificationType.GOLD_STORAGE_FULL, NotificationsManager.GOLD_STORAGE_FULL_FLAG)) return;

        }catch (Exception e){

        }
    }

    private boolean showNotificationWrapper(Context context, ColonyNotifications colonyNotifications, NotificationsManager.NotificationType type, String flag){
        ColonyNotification colonyNotification = colonyNotifications.getNotifications().get(type);

        // A flagged type is not shown again while its key stays in notificationsFlags; the stored
        // value is always "true", but only the key's presence is checked.
        if (colonyNotification != null && !NotificationsManager.notificationsFlags.containsKey(flag)) {
            NotificationsManager.showNotification(context, type, colonyNotification);
            NotificationsManager.notificationsFlags.put(flag, "true");
            // The time, in milliseconds, feeds the skip check in onReceive.
            NotificationsManager.notificationsFlags.put(NotificationsManager.LAST_NOTIFICATION_DATE, String.valueOf(new Date().getTime()));

            // Saving persists the flag and date for the next broadcast, which reloads them.
            NotificationsManager.saveOnLocal(context);

            // true tells runLogic to stop checking lower-priority types.
            return true;
        }
        return false;
    }
}
