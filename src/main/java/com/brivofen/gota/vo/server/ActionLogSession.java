package com.brivofen.gota.vo.server;

import com.brivofen.gota.vo.client.ActionLog;
import com.google.gson.Gson;

import java.util.List;

/**
 * The player's actions since a start time, kept on the device and then sent to the server.
 */
public class ActionLogSession {
	private long startTime;
	private List<ActionLog> actionLogList;

	public ActionLogSession(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Reads a session from its JSON. No JSON, or the JSON null, gives null.
	 */
	public static ActionLogSession create(String json) {
		if (json == null)
			return null;
		return new Gson().fromJson(json, ActionLogSession.class);
	}

	public List<ActionLog> getActionLogList() {
		return actionLogList;
	}

	public void setActionLogList(List<ActionLog> actionLogList) {
		this.actionLogList = actionLogList;
	}
}
