package com.brivofen.gota.vo.server;

/**
 * What the server reports about itself: its current time in milliseconds.
 */
public class ServerInfo {
	private long serverTime;

	public long getServerTime() {
		return serverTime;
	}
}
