/*
 * ColonyNotifications links an army id to a map of client ColonyNotification objects, at most one
 * per NotificationType.
 */
package com.brivofen.gota.vo.server;

import com.brivofen.gota.storage.NotificationsManager.NotificationType;
import com.brivofen.gota.vo.client.ColonyNotification;

import java.util.Map;

public class ColonyNotifications {
	private String id;
	private String armyId;
	private Map<NotificationType, ColonyNotification> notifications;

	public String getId() {
		// Throws NullPointerException when id has not been set.
		return id.toString();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArmyId() {
		return armyId;
	}

	public void setArmyId(String armyId) {
		this.armyId = armyId;
	}

	public Map<NotificationType, ColonyNotification> getNotifications() {
		return notifications;
	}

	public void setNotifications(
			Map<NotificationType, ColonyNotification> notifications) {
		this.notifications = notifications;
	}

}
