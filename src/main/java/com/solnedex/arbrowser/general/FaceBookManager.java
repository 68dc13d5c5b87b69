package com.solnedex.arbrowser.general;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Posts to the user's wall, asking for a login first when no valid session exists; the session is
 * kept in private preferences under KEY.
 */
class FaceBookManager {

	private static final String[] PERMS = new String[] {"publish_stream","offline_access"};
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "FacebookUserSession";

	private Context mContext;
	private Facebook mFacebook;

	
	public FaceBookManager(Context context,String FaceBook_App_Id) {
		mContext=context;
		
		// sets FaceBook application ID
		mFacebook = new Facebook(FaceBook_App_Id);		
		
		// restore Facebook User Session
		try{
			// Any restore failure is ignored, and construction continues.
			restore(mFacebook,mContext);
		}catch (Exception e) {
			
		}
	}
	
	// Start posting on logged-in users FaceBook wall.
	public void startFaceBookAction(String title,String descritpion,String message,String picLink) {
		
		// start FaceBook Authorization if User is not logged in FaceBook.
		if (!mFacebook.isSessionValid()) {
			// mContext must be an Activity, since authorize casts it. Logging in does not post;
			// the user has to start the share again afterwards.
			StartFacebookAuthorization();
		
		// or just start posting on User's wall.
		} else {
			PostOnUsersFaceBookWall(title,descritpion, message,picLink);
		}
	}
	
	// Method for user Authentication on FaceBook.
	public void StartFacebookAuthorization(){
		// -1 forces the dialog based authorization
		mFacebook.authorize((Activity) mContext, PERMS,
                -1, new DialogListener() {
                	
  	      // Only a successful login is saved; errors and cancel store nothing.
  	      public void onComplete(Bundle values) {
  	    	  		Toast.makeText(mContext,"Successful Login !  ",Toast.LENGTH_LONG).show();
  	                save(mFacebook, mContext);
  	      }

  	      public void onFacebookError(FacebookError error) {
  	    	  	Toast.makeText(mContext,"FaceBook Connection Error",Toast.LENGTH_LONG).show();
  	      }

  	      public void onError(DialogError e) {
  	    	Toast.makeText(mContext,"FaceBook Error",Toast.LENGTH_LONG).show();
  	      }

  	      public void onCancel() {}
  	    });
	}
	
	// The login's result reaches the listener above only through authorizeCallback.
	public void processAuthorizationCallback(int requestCode, int resultCode, Intent data) {
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	// Asynctask for posting on FaceBook wall in order not to
	// make user wait.
	class FacebookAsyncConnector extends AsyncTask<Void, Void,String> {
		
		ProgressDialog progressDialog;
		Bundle parameters;
		
		public FacebookAsyncConnector(Bundle parameters) {	
			this.parameters=parameters;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			// shows progress bar to user.
			progressDialog = ProgressDialog.show(mContext,"", "Posting message...", true,	false);
		}
		
		protected String doInBackground(Void... Status) {
			String response=null;
			
			int ConnectionNumTRIES=2;
			// Up to two requests while the response is null; any IO exception ends at once with
			// null.
			while (ConnectionNumTRIES>0) {
	        try {
	            response = mFacebook.request("me/feed", parameters,"POST");
	        } catch (FileNotFoundException e) {
	        	return null;
	        } catch (MalformedURLException e) {
	        	return null;
	        } catch (IOException e) {
	        	return null;
	        }
	        
	        if (response!=null) break;
	        ConnectionNumTRIES--;
			}
			return response;
	        
        }
		
		/**
		 * An empty response, the text "false" or the server's error body counts as a failure, just
		 * like null.
		 */
		protected void onPostExecute(String response) {
			// removes progress dialog.
			progressDialog.dismiss();

			// notifies user that the post was successfull or not.
			if (response!=null && !response.equals("") && !response.equals("false") && !response.contains("\"error\"")){
	    		Toast.makeText(mContext,"You successfully shared :) !", Toast.LENGTH_LONG).show();
	    	}
	        else Toast.makeText(mContext,"Unable to post a message", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("deprecation")
	private boolean PostOnUsersFaceBookWall(String title,String description,String message,String picLink) {
		try {
			Bundle parameters = new Bundle();
	        parameters.putString("message", message);
	        parameters.putString("name", title);
	        parameters.putString("description", description);
	        // The picture is sent only when a link is given; the other fields are put even when
	        // null.
	        if (picLink!=null) parameters.putString("picture", picLink);
	        
	        // Starts async posting on User's FaceBook wall
	        // in order User not to wait
	        FacebookAsyncConnector connector=new FacebookAsyncConnector(parameters);
	        connector.execute();
	   		
	   		// true only means the task was started, not that the post succeeded.
	   		return true;
	    }catch (Throwable e) {
			return false;
	   }
	}

	// saves the Facebook user session
	public static boolean save(Facebook session, Context context) {
	      	// Token and expiry are stored together so restore can rebuild the session; commit
	      	// writes synchronously and returns whether it succeeded.
	      	Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	      	editor.putString(TOKEN, session.getAccessToken());
	      	editor.putLong(EXPIRES, session.getAccessExpires());
	      	return editor.commit();
	}

	// restores the Facebook user session
	public static boolean restore(Facebook session, Context context) {
	      	SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	      	// Missing values give a null token and expiry 0, and the result comes from
	      	// isSessionValid.
	      	session.setAccessToken(savedSession.getString(TOKEN, null));
	      	session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
	      	return session.isSessionValid();
	}

	// clears the saved Facebook user session
	public static void clear(Context context) {
	    Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	    // Removes every value stored under KEY, so the next restore finds no token.
	    editor.clear();
	    editor.commit();
	}
}
