package com.brivofen.gota.vo.client;

/**
 * A notification the server holds for the army, one per NotificationsManager.NotificationType. Its
 * type alone says what happened.
 */
public class ColonyNotification {
}
