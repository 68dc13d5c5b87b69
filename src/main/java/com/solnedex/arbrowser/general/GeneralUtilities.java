/*
 * Builds a statistics URL from an app key and product id, then confirmDevice checks for an active
 * network, appends device details through prepareInfo and sends an HTTP POST with basic
 * credentials, returning true whenever the request completes without an exception. The constructor
 * must run first, since it sets both the context and the base query. prepareInfo assigns its
 * result back to url, so each confirmDevice call appends another full set of device parameters to
 * the previous ones.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * class GeneralUtilities
 * hold executing http connection for device 
 *
 */
class GeneralUtilities 
{
	Context context;

	final String username     = "YOUR_USERNAME";
	final String password = "YOUR_PASSWORD";

	String url = "https://stats.service.example/stats/api/v1/execution?";
	
	
	public GeneralUtilities(Context ctx,String appKey,String productId) throws UnsupportedEncodingException
	{
		// The app key is URL-encoded so reserved characters cannot split the query; the product id
		// is appended as given.
		url += "txt_app_key="+URLEncoder.encode(appKey, "UTF-8");
		url += "&id_product="+productId;
		
		
		context = ctx;
	}
	
	
	
	public boolean confirmDevice() throws UnsupportedEncodingException
	{
		//check connection
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    // A null active network means no connection, so this returns false before the URL is
	    // changed or any request is made.
	    if (ni ==null)// not connected
	    	return false;
	    
		// This has to run before the HttpPost is built, because it rewrites url with the device
		// parameters.
		prepareInfo();
 
		int TIMEOUT_MILLISEC = 10000; // = 10 seconds

		HttpParams httpParams = new BasicHttpParams();
		// The same 10-second limit applies both to opening the connection and to waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);   
		// create the Registry of schemes
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",SSLSocketFactory.getSocketFactory(), 443));
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
		BasicCredentialsProvider credsProvider = new BasicCredentialsProvider();
		// AuthScope.ANY offers these credentials to any host or realm that sends an authentication
		// challenge.
		credsProvider.setCredentials(AuthScope.ANY, creds);
		// setting up the ConnManagerPNames.
		HttpParams params = new BasicHttpParams();
		params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
		params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
		params.setParameter(HttpProtocolParams.USE_EXPECT_CONTINUE, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// create the ClientConnectionManager
		ClientConnectionManager cm2 = new SingleClientConnManager(params, schemeRegistry);
		
		DefaultHttpClient httpclient = new DefaultHttpClient(cm2, params);
		httpclient.setCredentialsProvider(credsProvider);
		HttpResponse response = null;
		
		try 
		{
			HttpPost request = new HttpPost(url);
			
			// The response body and status are not checked, so any HTTP status, including an error
			// code, still leads to true.
			response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity!= null)
			{
				entity.getContent();
			}
	
		} 
		catch (Exception e) 
		{
			// Any exception, such as a timeout, an I/O error or a protocol error, makes the check
			// report failure.
			return false;
		}
		
		
		
		return true;
	}
	
	
	
	
	 /**
	  * Reads the stream line by line with the platform default charset and adds "\n" after each
	  * line, so non-empty output ends with a newline. On a read error it returns the text read so
	  * far, and the stream is closed in every case.
	  */
	 private static String convertStreamToString(InputStream is) 
	 {
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		    StringBuilder sb = new StringBuilder();
			String line = null;
			try 
			{
				while ((line = reader.readLine()) != null) 
				{
				    sb.append(line + "\n");
				}
	 		} 
	 		catch (IOException e) 
	 		{
	 			e.printStackTrace();
	 		} 
	 		finally 
	 		{
	 			try 
	 			{
	 				is.close();
	 			} 
	 			catch (IOException e) 
	 			{
	 				e.printStackTrace();
	 			}
	 		}
	 		return sb.toString();
	 }
	 
	
	
	 
	/**
	 * Appends app name, device id, device info, time zone and time stamp to the url
	 * @throws UnsupportedEncodingException
	 */
	private void prepareInfo() throws UnsupportedEncodingException
	{
		// The method builds on a local copy, and url is replaced only once, at the end.
		String urls = url;
		
		urls += "&txt_app_name="+context.getApplicationContext().getPackageName();
		
	
		//get device id
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		String id = telephonyManager.getDeviceId(); 
		
		
		String serialNum = android.os.Build.SERIAL;
		
		// A non-null Build.SERIAL overrides the telephony id and gets a "SER" prefix. Only when
		// both are null is ANDROID_ID used, with an "ANDID" prefix.
		if (serialNum!=null)
			id = "SER"+serialNum;
		
		
		if (id == null) 
		{
			id = "ANDID"+android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} 
		
		
		urls+="&txt_device_id="+id;
		
		
		
		//get Model and OSversion
		
			String model = android.os.Build.MODEL;
			// Spaces are removed because the model name is added to the query without encoding.
			model = model.replace(" ", "");
			
			
			String os = "";
			
			os += "&txt_device_info="+"model:"+model;
			os += "/so:"+"Android"+android.os.Build.VERSION.RELEASE;
			
			TimeZone tz = TimeZone.getTimeZone("GMT");
			Calendar gmt = Calendar.getInstance(tz);
			
			Calendar cal = Calendar.getInstance();
			
			TimeZone localZone = cal.getTimeZone();
			TimeZone gmtZone = gmt.getTimeZone();
			// Gives whole hours, because integer division truncates toward zero: a +5:30 raw
			// offset (19,800,000 ms) yields 5 and -3:30 yields -3. The raw offset leaves out
			// daylight saving.
			int zone = (localZone.getRawOffset() - gmtZone.getRawOffset()) / (1000 * 60 * 60);
			
			// A zero offset prints "GMT0"; a negative value carries its own minus sign, so -5
			// prints "GMT-5".
			if (zone>0)
				os += "/zone:GMT+"+String.valueOf(zone);
			else
				os += "/zone:GMT"+String.valueOf(zone);
				
			
			
			
			//get the curent time stamp
			 
			
			long timeStamp = (cal.getTimeInMillis()/1000);
			
			// The timestamp is in seconds since the epoch, taken from milliseconds by integer
			// division.
			os += "/tstamp:"+String.valueOf(timeStamp);
			
			
			
			url = urls + os;
		
		
	}
	
	
	
	
}
