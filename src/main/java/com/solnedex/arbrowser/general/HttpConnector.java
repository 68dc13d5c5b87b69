package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * class HttpConnector
 * Create http connection
 *
 */

class HttpConnector {

    HttpClient client;
    Context mContext;
    
    public HttpConnector(Context ctx) {
        
        mContext = ctx;
    }

    /**
     * HttpClient to connect GET method
     * @param uri - URI
     * @return HttpResponse, or null on error
     */
    public HttpResponse StartHttpGETConnection(URI uri){
        
    	HttpResponse response;
    	
        // A new client is built on every call and replaces the one in the field.
        client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        
        HttpParams httpParameters = client.getParams();
                
        // The connection must open within 4.9 s. After that, each read may wait up to 7 s for
        // data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 4900);

        //Set the default socket timeout (SO_TIMEOUT) 
        //in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, 7000);
        request.setURI(uri);

        // Returns null on a protocol or I/O failure, so callers must check for it. Any status
        // code, errors included, comes back as a normal response. Other runtime exceptions are not
        // caught.
        try {
        	
            response = client.execute(request);
                        
            return response;
        } 
        
        catch (ClientProtocolException e) {
        	 Log.e("Elipse", "error :" + e.getMessage());
             return null;
        } 
        
        catch (IOException e) {
            Log.e("Elipse", "error :" + e.getMessage());
            return null;
        }

    }
    
    /**
     * Downloads a bitmap with a GET request
     * @param url - the image URL
     * @param options - decoding options, may be null
     * @return the decoded Bitmap, or null on any failure
     */
    public Bitmap LoadImage(String url, BitmapFactory.Options options) {
        try {
            HttpResponse response = StartHttpGETConnection(new URI(url));
            InputStream in = response.getEntity().getContent();
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("Elipse", "error :" + e.getMessage());
            return null;
        }
    }
    
}
