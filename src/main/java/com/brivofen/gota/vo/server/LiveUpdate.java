/*
 * Holds one server-pushed notice whose kind is given by Type: a version update, a plain message or
 * an in-app purchase promotion. It is a plain data holder with no logic. Each field has its own
 * getter and setter, and which fields matter depends on the chosen Type, as the enum's own
 * comments describe.
 */
package com.brivofen.gota.vo.server;

public class LiveUpdate {
	public enum Type{
		/**
		 * Notifies about a version update, checked against currentVersionNumber.
		 */
		UPDATE_VERSION, 
		
		/**
		 * Just textual information. If you wish to redirect the user upon clicking that message,
		 * fill accordingly the redirectLink
		 */
		MESSAGE, 
		
		/**
		 * Promotes an in-app purchase.
		 */
		PROMOTION
	}
	
	private String id;
	
	private LiveUpdate.Type type;
	
	private String title;
	
	private String description;
	
	private String inAppPurchaseId;
	
	private String inAppPurchaseImageUrl;
	
	/**
	 * This is a boxed Integer rather than an int so that null can mean no version is given, which
	 * an int could not tell apart from version 0.
	 */
	private Integer currentVersionNumber = null;
	
	/**
	 * Could be url to page, url to IAP, url to external source 
	 */
	private String redirectLink = null;
	
	public LiveUpdate() {}

	/**
	 * Sets every field at once, overwriting the null defaults above, so fields the chosen type
	 * does not use must be passed as null to stay unset.
	 */
	public LiveUpdate(String id, LiveUpdate.Type type, String title, String description, String inAppPurchaseId,
			String inAppPurchaseImageUrl, Integer currentVersionNumber, String redirectLink) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.description = description;
		this.inAppPurchaseId = inAppPurchaseId;
		this.inAppPurchaseImageUrl = inAppPurchaseImageUrl;
		this.currentVersionNumber = currentVersionNumber;
		this.redirectLink = redirectLink;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LiveUpdate.Type getType() {
		return type;
	}

	public void setType(LiveUpdate.Type type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInAppPurchaseId() {
		return inAppPurchaseId;
	}

	public void setInAppPurchaseId(String inAppPurchaseId) {
		this.inAppPurchaseId = inAppPurchaseId;
	}

	public String getInAppPurchaseImageUrl() {
		return inAppPurchaseImageUrl;
	}

	public void setInAppPurchaseImageUrl(String inAppPurchaseImageUrl) {
		this.inAppPurchaseImageUrl = inAppPurchaseImageUrl;
	}

	public Integer getCurrentVersionNumber() {
		return currentVersionNumber;
	}

	public void setCurrentVersionNumber(Integer currentVersionNumber) {
		this.currentVersionNumber = currentVersionNumber;
	}

	public String getRedirectLink() {
		return redirectLink;
	}

	public void setRedirectLink(String redirectLink) {
		this.redirectLink = redirectLink;
	}
}
