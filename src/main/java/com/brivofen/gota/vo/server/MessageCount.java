package com.brivofen.gota.vo.server;

/**
 * A count of messages and the time it was taken.
 */
public class MessageCount {
	private Long count;
	private long lastUpdate;

	public MessageCount(Long count, long lastUpdate) {
		this.count = count;
		this.lastUpdate = lastUpdate;
	}

	public Long getCount() {
		return count;
	}
}
