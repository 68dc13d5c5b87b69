/*
 * Turns a list of POIaction objects into ListView rows, each an ActionListRowLayout with an icon
 * and a caption. The constructor keeps the caller's list and loads one shared set of icons.
 * getView then reuses or creates a row and asks initCurentAction to pick the icon and caption from
 * the action's currently set type. Text and icon sizes come from the constructor and are fixed
 * when a row is built.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// Adapter for providing every list item (ActionListRowLayout).
class ActionListAdapter extends BaseAdapter {
	private Context mContext;
	
	protected int textSize=10;
	protected int imageSize=16;
	
	/**
	 * The caller's list is stored, not copied, so the count and the items follow its current
	 * contents.
	 */
	protected  ArrayList<POIaction> actionsList; 
	
	// Standard Actions images
	protected Drawable audioImage;	
	protected Drawable mailImage;
	protected Drawable facebookImage;
	protected Drawable callImage;
	protected Drawable smsImage;
	protected Drawable twiterImage;
	protected Drawable videoImage;
	protected Drawable urlImage;
	protected Drawable mapImage;
	protected Drawable picImage;
		
	/**
	 * All ten icons are read once here and shared by every row, so scrolling reloads no images.
	 * inTextSize is taken as sp and inImageSize as dp, because ActionListRowLayout converts them
	 * that way.
	 */
	public ActionListAdapter(Context c,ArrayList<POIaction> curentActions,int inTextSize,int inImageSize) {
		mContext = c;
		
		actionsList = curentActions;
		textSize=inTextSize;
		imageSize=inImageSize;
		
		// Load standard action images
		audioImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/aud.png");
		mailImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/mail.png");
		facebookImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/fb.png");
		callImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/call.png");
		smsImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/sms.png");
		twiterImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/tw.png");
		videoImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/vid.png");
		urlImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/url.png");
		mapImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/map.png");
		picImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,"images/pic.png");
	}

	public int getCount() {
		return actionsList.size();
	}

	public Object getItem(int position) {
		return actionsList.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	/**
	 * Only carries the chosen icon and caption from initCurentAction to getView. A fresh one is
	 * made on each call and is never attached to the row.
	 */
	class ViewHolder{
		Drawable image=null;
		String title="";
	}

	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder=new ViewHolder();
		
		ActionListRowLayout listRow;
		// A null convertView means no recycled row is available. Otherwise the ListView hands back
		// a row this adapter built earlier, so the cast holds, and that row keeps the sizes it was
		// created with.
		if (convertView == null) {			
			listRow = new ActionListRowLayout(mContext,textSize,imageSize);
		} else {
			listRow=(ActionListRowLayout) convertView;
		}
		
		// init current
		initCurentAction(holder,position);
		
		// Icon and title are set on every call, for recycled and new rows alike, so a reused row
		// never keeps the previous action's content.
		listRow.setIcon(holder.image);
		listRow.setTitle(holder.title);
		 
		return listRow;
	}
	
	// Picks icon and title for the action type of the given row.
	private void initCurentAction(ViewHolder holder,int position){
		// An action type not matched below leaves the holder's defaults: a null icon and an empty
		// title. For PHONE_ACTION with number 12345 the caption is "Call: 12345". The web, mail
		// and SMS captions append the URL, e-mail ID or SMS number in the same way.
		switch (actionsList.get(position).getCurrentSetAction()) {
	    	case POIaction.AUDIO_ACTION:
	    		holder.image=audioImage;
	    		holder.title="Play Audio";
	    		break;
	    	case POIaction.VIDEO_ACTION:
	    		holder.image=videoImage;
	    		holder.title="Play Video";
	    		break; 	
	    	case POIaction.PHONE_ACTION:
	    		holder.image=callImage;
	    		holder.title="Call: "+actionsList.get(position).getPhoneNumber();
	    		break;  	
	    	case POIaction.WEB_ACTION:
	    		holder.image=urlImage;
	    		holder.title="Web Page: "+actionsList.get(position).getWebURL();
	    		break; 
	    	case POIaction.EMAIL_ACTION:
	    		holder.image=mailImage;
	    		holder.title="Mail: "+actionsList.get(position).getEmailID();
	    		break; 	
	    	case POIaction.SMS_ACTION:
	    		holder.image=smsImage;
	    		holder.title="SMS: "+actionsList.get(position).getSmsNumber();
	    		break; 
	    	case POIaction.FACEBOOK_ACTION:
	    		holder.image=facebookImage;
	    		holder.title="Share on Facebook";
	    		break;
	    	case POIaction.TWITER_ACTION:
	    		holder.image=twiterImage;
	    		holder.title="Share on Twitter";
	    		break;	
	    	case POIaction.MAP_DIRECTION_ACTION:
	    		holder.image=mapImage;
	    		holder.title="Directions to There";
	    		break; 	
	    	case POIaction.PICTURE_ACTION:
	    		holder.image=picImage;
	    		holder.title="View Picture";
	    		break;
	    }
	}
}
