/*
 * Starts the follow-up for a chosen point-of-interest action. Phone, SMS, e-mail, web and map
 * directions go out as intents to other apps, while picture, audio and video open dialogs inside
 * this app. A picture is first fetched on a background AsyncTask behind a progress dialog. Then it
 * is either shown, or, on failure, the caller's Handler is messaged so the labels come back.
 * Facebook and Twitter posts are handed to their managers, and the authorization results must be
 * routed back through the two process methods.
 */
package com.solnedex.arbrowser.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

class ActionManager {
	
	private Context mContext;
	private HttpConnector connectionFunctions;
	private boolean isTablet;
	
	public ActionManager(Context context,boolean myisTablet){
		mContext=context;
		connectionFunctions = new HttpConnector(context);
		// Created up front, so the Twitter credential and callback methods can be called before
		// any post.
		myTwitterManager=new TwitterManager(context);
		isTablet=myisTablet;
	}
	
	// Starts a phone call to the given number.
	public void startPhoneCallAction(String phoneNumber) {
		// For "12345" the intent data becomes "tel:12345". Any failure in starting the call ends
		// silently.
		String phoneInetntString = "tel:" + phoneNumber;
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse(phoneInetntString));
			mContext.startActivity(callIntent);
			
		} catch (Throwable t) {

		}
	}
	
	// Start web page show.
	public void startWebAction(String webUrl) {
		Uri uri;
		try {
			uri = Uri.parse(webUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);		
			// If the browsing activity already runs in the task, CLEAR_TOP removes the activities
			// above it. SINGLE_TOP then delivers this intent to that activity instead of creating
			// a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP	| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("AR Browser", "Failed to invoke web", e);
		}
	}
	
	// Start email client.
	public void startEmailAction(String email, String emailSubject, String emailMessage) {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			String[] recipients = { email, "" };
			// Each extra is added only when its value is non-null, so a missing subject or body is
			// simply not sent. Any exception while building or starting the chooser is swallowed.
			if (email != null)
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,recipients);
			if (emailSubject != null)
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,emailSubject);
			if (emailMessage != null)
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,emailMessage);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(Intent.createChooser(emailIntent,"Send mail..."));

		} catch (Exception e) {

		}
	}
	
	// Start SMS send activity (Standard sms client).	
	public void startSmsAction(String phoneNumber) {
		String phoneInetntString = "sms:" + phoneNumber;
		try {
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setData(Uri.parse(phoneInetntString));
			mContext.startActivity(smsIntent);
			
		} catch (Throwable t) {

		}
	}
	
	
	// Starts Google maps and draw directions between the user's current location and selected POI.
	public void startMapDirectionsAction(POI myPoi,Location MyLocationPoint) {
		if (MyLocationPoint!=null) {
			// With the user at 48.1,11.5 and the POI at 48.2,11.6, the query becomes
			// "saddr=48.1,11.5&daddr=48.2,11.6".
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?saddr=" + MyLocationPoint.getLatitude() + "," + MyLocationPoint.getLongitude()+ "&daddr=" + myPoi.getLatitude() + ","+ myPoi.getLongitude()));
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Names the maps app's activity explicitly, so the intent goes only to that component
			// and not to any app that can view the URL.
			intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
			mContext.startActivity(intent);	
		}else Toast.makeText(mContext, "Your current location not availble !", Toast.LENGTH_SHORT).show();
	}
	
	 
    // start Picture show Dialog
    public void startPictureViewActionDialog(String pictureURL,int orientationMode,Handler ResumeBotomLabelHandler){
		// Runs asynchronously and returns at once. The handler is either passed on to the picture
		// dialog or messaged when loading fails.
		getPictureFromWeb getPictureFromWeb = new getPictureFromWeb(pictureURL,orientationMode,ResumeBotomLabelHandler);
		getPictureFromWeb.execute();
	}
	
    // Starts Audio streaming player Dialog.
	public void startAudioActionDialog(String audioURL,int orientationMode,Handler ResumeBotomLabelHandler) {
		AudioStreamingPlayerDialog audioDialog = new AudioStreamingPlayerDialog(
				mContext,audioURL,orientationMode,ResumeBotomLabelHandler,isTablet);
		audioDialog.show();
	}
	
	// Starts Video streaming player Dialog.	
	public void startVideoActionDialog(String videoURL,Handler resumeARHandler,int orientationMode) {
		// Here the handler comes before the orientation mode, unlike the picture and audio
		// methods.
		VideoStreamingPlayerTopDialog videoDialog = new VideoStreamingPlayerTopDialog(
				mContext,videoURL,resumeARHandler,orientationMode,isTablet);
		videoDialog.show();
	}
	
	// gets picture from web and creates a dialog to be shown.
	protected class getPictureFromWeb extends AsyncTask<Void, Void, Bitmap> {
		
		protected String picURL;
		protected int orientationMode;
		protected ProgressDialog pDialog;
		protected Handler ResumeBotomLabelHandler;
		
		public getPictureFromWeb(String picURL, int orientationMode,Handler ResumeBotomLabelHandler) {
			this.picURL=picURL;
			this.orientationMode=orientationMode;
			this.ResumeBotomLabelHandler=ResumeBotomLabelHandler;
			
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// displays progress bar
	        pDialog = ProgressDialog.show(mContext, "","Loading image...", true,false);
		}

		protected Bitmap doInBackground(Void... voids) {
			Bitmap result = null;
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// Decodes at half the width and height, a quarter of the pixels, to limit memory use.
			bmOptions.inSampleSize = 2;
			try {
				// Tries to connect 5 times
				int numOfConnectionTries=5;
				// Makes up to five attempts and stops at the first non-null bitmap. An exception
				// ends the attempts with the result still null.
				while (numOfConnectionTries>0) {
					// gets picture from web.
					result = connectionFunctions.LoadImage(picURL,bmOptions);
					if (result!=null) break;
					numOfConnectionTries--;}
			} catch (Exception e) {}
			return result;
		}
		
		protected void onPostExecute(Bitmap result) {
			// removes the progress bar
			pDialog.dismiss();
			
			if (result!=null) {
			// start pic dialog
			PictureActionShowDialog picDialog = new PictureActionShowDialog(mContext,result,orientationMode,ResumeBotomLabelHandler,isTablet);
			picDialog.show();
			}else{
				// Message 0 asks the caller to show the labels again. On the success path the
				// handler goes to the picture dialog instead.
				ResumeBotomLabelHandler.sendEmptyMessage(0);// resume show labels
				Toast.makeText(mContext, "Unable to load picture..!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/// FaceBook Connect preperations
	
	private String FaceBookAppID=null;
	private FaceBookManager faceBookManager;
	 
	public void startFaceBookAction(String title,String description,String message,String picLink) {
		// Without an ID set through setFaceBookappId, only a toast is shown. Each call replaces
		// faceBookManager, so later authorization callbacks reach the newest manager.
		if (FaceBookAppID!=null) {
		faceBookManager = new FaceBookManager(mContext,FaceBookAppID);
		faceBookManager.startFaceBookAction(title,description, message,picLink);
		} else Toast.makeText(mContext,"No valid FaceBook app ID !",Toast.LENGTH_LONG).show();
	}
	
	/// Twitter Connect preperations
	
	
	private TwitterManager myTwitterManager;

	public void startTwitterAction(String twittText) {
		// Null or empty text is refused with a toast before it reaches the TwitterManager.
		if (twittText!=null && !twittText.equals("")) {
		myTwitterManager.startTwitterPost(twittText);
		} else Toast.makeText(mContext,"Not valid Twitt text!",Toast.LENGTH_LONG).show();
	}
	
	public void setFaceBookappId(String appId) {
		FaceBookAppID=appId;
	}
	
	public void processAuthorizationCallback(Intent intent) {
		myTwitterManager.processAuthorizationCallback(intent);
	}
	
	// Hands the login's result to the FaceBookManager that started it; none yet, nothing to do.
	public void processFaceBookAuthorizationCallback(int requestCode, int resultCode, Intent data) {
		if (faceBookManager!=null) faceBookManager.processAuthorizationCallback(requestCode, resultCode, data);
	}
	
	public void setTwitterAppCredentials(String consumerKey,String consumerSecret,String scheme,String host){
		myTwitterManager.setTwitterAppCredentials(consumerKey, consumerSecret, scheme, host);
	}
}
