/*
 * Enumerates four message kinds: clan, country, group and private.
 */
package com.brivofen.gota.vo.server;

public enum MessageType{
	CLAN,
	COUNTRY,
	GROUP,
	PRIVATE
}
