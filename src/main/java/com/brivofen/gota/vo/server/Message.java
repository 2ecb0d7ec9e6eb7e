package com.brivofen.gota.vo.server;

/**
 * A private or clan message: who sent it to whom, its text and when.
 */
public class Message {
	private String from;
	private String fromId;
	private String to;
	private String toId;
	private String message;
	private long date;

	public String getFrom() {
		return from;
	}

	public String getFromId() {
		return fromId;
	}

	public String getTo() {
		return to;
	}

	public String getToId() {
		return toId;
	}

	public String getMessage() {
		return message;
	}

	public long getDate() {
		return date;
	}
}
