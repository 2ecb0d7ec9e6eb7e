package com.brivofen.gota.vo.server;

import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.storage.EventsManager.AwardType;
import com.brivofen.gota.storage.EventsManager.EventStatus;
import com.brivofen.gota.storage.EventsManager.EventType;

import java.util.Map;

/**
 * Plain value object for a server event. Every field is filled through a constructor or a setter,
 * and any field not given a value stays null or zero.
 */
public class Event {
	/**
	 * Represents a vote cast for an event.
	 */
	private EventVote eventVote;
	
	private String id;
	
	private EventScore leader;
	
	/**
	 * The award type of the previous event.
	 */
	private EventsManager.AwardType previousAwardType;
	
	/**
	 * The id of the previous event.
	 */	
	private String previousEventId; 

	/**
	 * A key - value pair that can have any type of information related to an event.
	 */
	private Map<String, String> properties;
	
	/**
	 * Leaves every field null or zero, including id. getId fails until setId has been called.
	 */
	public Event() {}
	
	/**
	 * Builds an event from its descriptor. startTime and duration stay 0 and id stays null, so set
	 * them afterwards if they are needed.
	 */
	public Event(String eventDescriptorId, EventStatus eventStatus, EventType eventType,
			String name, String description, AwardType awardType) {
		this.eventDescriptorId = eventDescriptorId;
		this.eventStatus = eventStatus;
		this.eventType = eventType;
		this.name = name;
		this.description = description;
		this.awardType = awardType;
	}

	/**
	 * Builds an event with explicit timing. eventDescriptorId and id stay null here.
	 */
	public Event(long startTime, long duration, EventStatus eventStatus, EventType eventType,
			String name, String description, AwardType awardType) {
		this.startTime = startTime;
		this.duration = duration;
		this.eventStatus = eventStatus;
		this.eventType = eventType;
		this.name = name;
		this.description = description;
		this.awardType = awardType;
	}

	/**
	 * The id of the event descriptor that this event was launched with.
	 */
	private String eventDescriptorId;

	/**
	 * Zero unless given by the timed constructor or setStartTime.
	 */
	private long startTime;
	

	/**
	 * Zero unless given by the timed constructor or setDuration.
	 */
	private long duration;

	/**
	 * Indicates what is the current status of this event
	 */
	private EventStatus eventStatus;
	
	private EventType eventType;
	
	private String name;
	
	private String description;
	
	/**
	 * If a User retrieves this event then it corresponds to a user. If it is returned from a country
	 * e.g. a war event then it will correspond to a country level. 
	 */
	private AwardType awardType;

	/**
	 * Set only through setServerTime. No constructor assigns it.
	 */
	private long serverTime;
	
	/**
	 * Calls toString on the field, so a null id throws NullPointerException here instead of
	 * returning null.
	 */
	public String getId() {
		return id.toString();
	}
	
	public void setId(String id){
		this.id = id;
	}

	public String getEventDescriptorId() {
		return eventDescriptorId;
	}

	public void setEventDescriptorId(String eventDescriptorId) {
		this.eventDescriptorId = eventDescriptorId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public EventStatus getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(EventStatus eventStatus) {
		this.eventStatus = eventStatus;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public AwardType getAwardType() {
		return awardType;
	}

	public void setAwardType(AwardType awardType) {
		this.awardType = awardType;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
	
	public String getPreviousEventId() {
		return previousEventId;
	}

	public void setPreviousEventId(String previousEventId) {
		this.previousEventId = previousEventId;
	}

	public AwardType getPreviousAwardType() {
		return previousAwardType;
	}

	public void setPreviousAwardType(AwardType previousAwardType) {
		this.previousAwardType = previousAwardType;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public EventVote getEventVote() {
		return eventVote;
	}

	public void setEventVote(EventVote eventVote) {
		this.eventVote = eventVote;
	}
	
	public EventScore getLeader() {
		return leader;
	}

	public void setLeader(EventScore leader) {
		this.leader = leader;
	}
}
