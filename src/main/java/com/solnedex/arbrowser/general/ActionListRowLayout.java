/*
 * Builds one horizontal list row: a fixed-size square icon on the left and a bold white title
 * filling the rest, both centered vertically. Sizes given in sp and dp are turned into whole
 * pixels with the current display metrics before they are applied.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Class for defining the custom view that the ListView will use
 class ActionListRowLayout extends LinearLayout {

      private TextView mTitle;
      private ImageView mIcon;
      private Context mContext;

      public ActionListRowLayout(Context context,int textSize,int imageSize) {
           super(context);
           
           mContext=context;
           
           this.setOrientation(LinearLayout.HORIZONTAL);
           this.setGravity(Gravity.CENTER_VERTICAL);

           // init icon view
           mIcon = new ImageView(context);
           
           // init title text
           mTitle = new TextView(context);
           mTitle.setTextColor(Color.WHITE);
           // The size is converted from sp to pixels and applied in px units, so it is scaled only
           // once. For 10 sp at a scaled density of 1.5 this gives 15 px.
           mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(textSize));
           mTitle.setTypeface(null, Typeface.BOLD);
           
           // set icon view
           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
		   		(int)dpiToPixels(imageSize), 
		   		(int)dpiToPixels(imageSize)));
		   // Sets 10 dp on the left and 5 dp above and below; the right margin is 0.
		   params.setMargins((int)dpiToPixels(10), (int)dpiToPixels(5), 0, (int)dpiToPixels(5));
           this.addView(mIcon, params);               
           
           // set title text view
           params = new LinearLayout.LayoutParams(
                     LayoutParams.MATCH_PARENT, 
                     LayoutParams.WRAP_CONTENT);
            // The width is MATCH_PARENT, so the title takes all the space left after the icon and
            // its margin.
            params.setMargins((int)dpiToPixels(10), (int)dpiToPixels(5), 0, (int)dpiToPixels(5));
           this.addView(mTitle, params);
      }

      public void setTitle(String title) {
           mTitle.setText(title);
      }

      /**
       * The drawable is set as the background, so it is stretched to the icon's fixed square
       * bounds rather than kept at its own size.
       */
      public void setIcon(Drawable image) {
           mIcon.setBackgroundDrawable(image);
      }
      
   private float SpToPixels(float dpiNumber){
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpiNumber, mContext.getResources().getDisplayMetrics()));
	}
	/**
	 * Rounds the dp value to whole pixels. At density 2.0, 16 dp gives 32, so the icon is 32 by 32
	 * px.
	 */
	private float dpiToPixels(float dpiNumber){
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpiNumber, mContext.getResources().getDisplayMetrics()));
	}
 }
