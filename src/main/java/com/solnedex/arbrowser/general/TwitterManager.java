/*
 * Posts a status text to Twitter through twitter4j, signing in with OAuth through signpost when no
 * access token is saved. setTwitterAppCredentials must run before startTwitterPost, which either
 * posts at once with the token stored in SharedPreferences or starts askAuth, which fetches a
 * request token off the UI thread and opens the authorization page in a browser. The caller then
 * passes the callback Intent to processAuthorizationCallback, which trades the verifier for an
 * access token, stores it and posts the kept text. Each post runs in AsyncTwittSender behind a
 * progress dialog.
 */
package com.solnedex.arbrowser.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

class TwitterManager 
{
	private Twitter twitter;
	/**
	 * Combined with the consumer key to name the preferences file, so tokens are kept separately
	 * for each set of app credentials.
	 */
	private static final String TWITTER_PREFERENCES_NAME = "twitter_pref";
	/**
	 * Static so the request token from askAuth is still held when processAuthorizationCallback
	 * runs, even on another instance in the same process.
	 */
	private  static OAuthProvider provider;
	private  static CommonsHttpOAuthConsumer consumer; 
	private Context mContext;
	private AccessToken accesToken;

	private class AsyncTwittSender extends AsyncTask<Void,Void,Boolean>
	{
		 private Twitter twitter;
		 private String text;
		 private ProgressDialog m_ProgressDialog;
		
		@SuppressWarnings("deprecation")
		public AsyncTwittSender(Twitter twitter,String text)
		{
			// Shown from the constructor, so it appears before execute() is called; it is
			// indeterminate and not cancelable, and only onPostExecute dismisses it.
			m_ProgressDialog= ProgressDialog.show( mContext,"", "Posting...",true,false );
    	    this.twitter=twitter;
    	    this.text=text;
    	
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... v) 
		{
			try
			{
				StatusUpdate updateStatus = new StatusUpdate(text);
				twitter.updateStatus(updateStatus);
			}catch (TwitterException e) 
			{
				return false;
			}
			return true;
		
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) 
		{
			m_ProgressDialog.dismiss();
			
			if(result)
				Toast.makeText(mContext, "Succsesfully posted", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(mContext, "Failed to post, twitt already exist!", Toast.LENGTH_LONG).show();
			
		}
	};
	
	private String ConsumerKEY=null;
	private String ConsumerSECRET=null;
	private String CallBackURL=null;
	private String text;
	
	
	public TwitterManager(Context context)
	{
		mContext = context;	
	} 
	
	
	public void startTwitterPost(String twittText)
	{
		// CallBackURL stays null unless setTwitterAppCredentials was given a callback scheme.
		if(ConsumerKEY==null || ConsumerSECRET==null || CallBackURL== null)
		{
			Toast.makeText(mContext, "Not valid twitter credentials !", Toast.LENGTH_LONG).show();
			return;
		}
		// Kept because after the browser round trip the text is posted from
		// processAuthorizationCallback, not from here.
		text=twittText;
		boolean error=false;
		try
		{
			// error ends up true when a saved token was found, so false leads to a new login; an
			// exception while reading also leaves it false.
			error=checkForSavedLogin();
		}
		catch(Exception e){}	
		if(error==false)
			askAuth();
		else //Skip auth
		{ 
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(ConsumerKEY,ConsumerSECRET);
			twitter.setOAuthAccessToken(accesToken);
			new AsyncTwittSender(twitter,twittText).execute();	
		}
	
		
	}
	
	private boolean checkForSavedLogin() 
	{
		accesToken = getAccessToken();
		if(accesToken == null)
			return false;
		return true;
	}
	private AccessToken getAccessToken()
	{
		// Missing keys read as empty strings, so a token is built only when both parts were stored
		// and non-empty.
		SharedPreferences settings = mContext.getSharedPreferences(TWITTER_PREFERENCES_NAME + ConsumerKEY, Context.MODE_PRIVATE);
		String accessTokenToken = settings.getString("accessTokenToken", "");
		String accessTokenSecret = settings.getString("accessTokenSecret", "");
		if(accessTokenToken != null && accessTokenSecret != null && !"".equals(accessTokenSecret) && !"".equals(accessTokenToken))
			return new AccessToken(accessTokenToken, accessTokenSecret);
		return null;
	}	
	
	private void askAuth()
	{ 
		// The request token comes over the network, so it is fetched off the UI thread.
		new AsyncTask<Void,Void,String>()
		{
			protected String doInBackground(Void... v)
			{
				try
				{
					consumer  = new CommonsHttpOAuthConsumer(ConsumerKEY,ConsumerSECRET);
					provider = new DefaultOAuthProvider(
					"https://api.twitter.com/oauth/request_token",
					"https://api.twitter.com/oauth/access_token",
					"https://api.twitter.com/oauth/authorize"
					);
					// Returns the authorization page URL; the consumer keeps the request token and
					// secret for the later exchange.
					return provider.retrieveRequestToken(consumer,CallBackURL);
				}
				catch(Exception e)
				{
					Log.e("AR lab", "Error : " + e.getMessage());
					return null;
				}
			}

			protected void onPostExecute(String authUrl)
			{
				if(authUrl == null)
				{
					Toast.makeText(mContext, "Twitter login failed !", Toast.LENGTH_LONG).show();
					return;
				}
				// The flow resumes only when the app hands an Intent whose data starts with
				// CallBackURL to processAuthorizationCallback.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(authUrl)));
			}
		}.execute();
	}
	
	private void storeAccessToken(AccessToken a)
	{
			SharedPreferences settings = mContext.getSharedPreferences(TWITTER_PREFERENCES_NAME + ConsumerKEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("accessTokenToken", a.getToken());
			editor.putString("accessTokenSecret", a.getTokenSecret());
			editor.commit();
	}
	
	public void processAuthorizationCallback(Intent callbackIntent)
	{ 
		
	
			if(callbackIntent == null || callbackIntent.getData() == null)
				return;
			Uri uri = callbackIntent.getData();
			if(uri != null && uri.toString().startsWith(CallBackURL))
			{
				final String verifier = uri.getQueryParameter("oauth_verifier");
				// The access token comes over the network, so it is fetched off the UI thread.
				new AsyncTask<Void,Void,AccessToken>()
				{
					protected AccessToken doInBackground(Void... v)
					{
						try
						{
							provider.retrieveAccessToken(consumer, verifier);
							// After the exchange the consumer holds the access token and secret,
							// which become the twitter4j AccessToken.
							return new AccessToken(consumer.getToken(),consumer.getTokenSecret());
						}	
						catch (Exception e) 
						{
							// Also when provider is null: no login was started in this process.
							return null;
						}
					}

					protected void onPostExecute(AccessToken a)
					{
						if(a == null)
						{
							Toast.makeText(mContext, "Twitter login failed !", Toast.LENGTH_LONG).show();
							return;
						}
						storeAccessToken(a);
						twitter = new TwitterFactory().getInstance();
						twitter.setOAuthConsumer(ConsumerKEY,ConsumerSECRET);
						twitter.setOAuthAccessToken(a);
						new AsyncTwittSender(twitter,text).execute();
					}
				}.execute();
			}
	}	
	
	
	
	public void setTwitterAppCredentials(String consumerKey,String consumerSecret, String CallbackscehmeURL, String CallbackAuthorityURL)
	{
		ConsumerKEY=consumerKey;
		ConsumerSECRET=consumerSecret;
		StringBuilder builder = null; 
		if(CallbackscehmeURL!=null)
			builder = new StringBuilder(CallbackscehmeURL).append("://");
		if(CallbackAuthorityURL!=null && builder!=null)
			builder.append(CallbackAuthorityURL);	
		if(builder!=null)
			CallBackURL=builder.toString();
		
	}
	
}
