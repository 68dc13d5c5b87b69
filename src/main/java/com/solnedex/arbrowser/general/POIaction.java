package com.solnedex.arbrowser.general;

/**
 * 
 * This class holds the action performed by a single Point of interest
 * 
 */
public class POIaction {
		
	// POI action flags
	public static final int NO_ACTION_SET = -1;
	/**
	 * These values are what getCurrentSetAction returns. NO_ACTION_SET (-1) is also the initial
	 * value.
	 */
	public static final int AUDIO_ACTION = 0;
	public static final int VIDEO_ACTION= 1;
	public static final int PHONE_ACTION = 2;
	public static final int WEB_ACTION = 3;
	public static final int EMAIL_ACTION = 4;
	public static final int SMS_ACTION = 5;
	public static final int FACEBOOK_ACTION = 6;
	public static final int TWITER_ACTION = 7;
	public static final int MAP_DIRECTION_ACTION = 8;
	public static final int PICTURE_ACTION = 9;
		
	/**
	 * Only one action is current at a time. Each setter replaces it, but the data of earlier
	 * actions is kept.
	 */
	private int PoiCurrentAction=-1;
	
	/**
	 * Text fields default to an empty string, but the picture URL defaults to null. Callers should
	 * check it before use.
	 */
	private String audioURL="";
	private String videoURL="";
	private String phoneNumber ="";
	private String webURL ="";
	private String emailID="";
	private String emailSubject="";
	private String emailMessage="";
	private String smsNumber="";
	private String picturURL = null;
	private String FaceBookMessage ="";
	private String TwitterMessage ="";

	/**
	 * Sets the POI Audio action property 
	 * 
	 * @param audioURL - audio file URL
	 */
	public void setAudioAction(String audioURL) {
		this.audioURL = audioURL;
		PoiCurrentAction=AUDIO_ACTION;
	}
	
	/**
	 * Sets the POI Video action property
	 * 
	 * @param videoURL - Video file URL
	 */
	public void setVideoAction(String videoURL) {
		this.videoURL = videoURL;
		PoiCurrentAction=VIDEO_ACTION;
	}

	/**
	 * Sets the POI Call action property
	 * 
	 * @param phoneNumber - contains the phone number string 
	 */
	public void setPhoneAction(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		PoiCurrentAction=PHONE_ACTION;
	}
	
	/**
	 * Sets the POI Web action property
	 * 
	 * can be a simple web address string
	 * 
	 * @param webURL - contains the web URL address string 
	 */
	public void setWebAction(String webURL) {
		this.webURL = webURL;
		PoiCurrentAction=WEB_ACTION;
	}
		
    /**
     * Sets the POI SMS action property
     * 
     * @param phoneNumber - contains the phone number string
     */
	public void setSmsAction(String phoneNumber) {
		smsNumber = phoneNumber;
		PoiCurrentAction=SMS_ACTION;
	}
	
	/**
	 * Sets the POI Email action property
	 * @param emailAdress - contains the email adress data
	 * @param emailSubject - contains the subject of the email
	 * @param emailMessage - contains the email message data
	 */
	public void setEmailAction(String emailAdress, String emailSubject, String emailMessage){
		emailID=emailAdress;
		this.emailSubject=emailSubject;
		this.emailMessage=emailMessage;
		PoiCurrentAction = EMAIL_ACTION;
	}

	/**
	 * Sets the POI FACEBOOK action property
	 * @param faceBookMessage - contains FACEBOOK message string
	 */
	public void setFaceBookAction(String faceBookMessage) {
		// Sets the action and the message together, like the other setters. Calling a different
		// setter afterwards switches the action.
		PoiCurrentAction = FACEBOOK_ACTION;
		FaceBookMessage = faceBookMessage;
	}
	
	/**
	 * Sets the POI TWITTER action property
	 * @param twitterMessage - contains TWITTER message string
	 */
	public void setTwitterAction(String twitterMessage) {
		this.TwitterMessage = twitterMessage;
		PoiCurrentAction=TWITER_ACTION;
	}
	
	/**
	 * Sets the POI map direction action property 
	 * @param allowExternalMapApp
	 */
	public void setMapDirectionAction(boolean allowExternalMapApp) {
		// Only switches the action. No data is stored for it.
		PoiCurrentAction = MAP_DIRECTION_ACTION;
	}
	
	/**
	 * Sets the POI picture action property 
	 * @param pictureURL
	 */
	public void setPictureAction(String pictureURL) {
		PoiCurrentAction = PICTURE_ACTION;
		this.picturURL = pictureURL;
	}
	
	public String getFaceBookMessage() {
		return FaceBookMessage;
	}
	
	public String getTwitterMessage() {
		return TwitterMessage;
	}

	/**
	 * Gets the current POI´s action property
	 * @return PoiCurrentAction - a custom integer value to represent the performing action by the POI item
	 */
	public int getCurrentSetAction() {
		return PoiCurrentAction;
	}
	
	/**
	 * Gets the audio URL path
	 * @return audioURL - a  string value which represent a URL path
	 */
	public String getAudioURL() {
		return audioURL;
	}
		
	/**
	 * Gets the video URL path
	 * @return videoURL - a  string value which represent a URL path
	 */
	public String getVideoURL() {
		return videoURL;
	}

	/**
	 * Gets the phone number
	 * @return phoneNumber - a  string value which represent a phone number
	 */
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Gets the web address
	 * @return webURL - a  string value which represent a WEB URL address
	 */
	public String getWebURL() {
		return webURL;
	}

    /**
     * Gets the email address
     * @return emailID - a  string value which represent an email address
     */
	
	public String getEmailID() {
		return emailID;
	}
	
    /**
     * Gets the email subject
     * @return getEmailSubject - a  string value which represent the email subject
     */
	public String getEmailSubject() {
		return emailSubject;
	}
	
    /**
     * Gets the email message
     * @return EmailMessage - a  string value which represent the email message
     */
	public String getEmailMessage() {
		return emailMessage;
	}
		
    /**
     * Gets the SMS phone number
     * @return smsNumber - a  string value which represent a phone number
     */
	public String getSmsNumber() {
		return smsNumber;
	}
	
    /**
     * Gets the picture URL
     * @return picturURL - a  string value which represent a picture URL string
     */
	public String getPicturURL() {
		return picturURL;
	}
	
}
