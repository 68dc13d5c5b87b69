/*
 * Builds a full-screen dialog that shows one picture with a close button, laid out for portrait,
 * landscape left or landscape right. The constructor loads two drawables from the raw folder and
 * builds the view tree through initDialogView before it wires the button and sets the image,
 * because closeButton and picImage are only created inside that method. In the landscape modes the
 * bitmap is passed to a rotation helper with 90 or -90 degrees, and the close button moves to a
 * matching corner. Pressing close sends message 0 to the caller's handler and then dismisses the
 * dialog.
 */
package com.solnedex.arbrowser.general;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Dialog that shows the picture of a POI picture action with a close button
 */
class PictureActionShowDialog extends Dialog implements View.OnClickListener{

	protected Context 				mContext;
	private Button 					closeButton;
	private ImageView 				picImage;
	private Drawable 				picDialogBG;
	private Drawable 				closeButtonImage;
	private Handler 				ResumeBotomLabelHandler;
	
	// Orientation consts
	private static final int MODE_PORTRAIT			=	0;
	private static final int MODE_LANDSCAPE_LEFT 	=	1;
	private static final int MODE_LANDSCAPE_RIGHT 	=	2;
	
	/**
	 * orientationMode is 0 for portrait, 1 for landscape left and 2 for landscape right.
	 * ResumeBotomLabelHandler gets message 0 when the dialog is closed.
	 */
	public PictureActionShowDialog(Context context, Bitmap picture, int orientationMode, Handler ResumeBotomLabelHandler, boolean isTablet) {
		
		super(context,android.R.style.Theme_Translucent_NoTitleBar);

		mContext = context;
		this.ResumeBotomLabelHandler = ResumeBotomLabelHandler;
		
		// Dialog requires window features to be requested before setContentView, so this call must
		// stay ahead of the layout step below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		picDialogBG = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext, "images/picture_dialog_bg.png"); 
		closeButtonImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext, "images/close_button_icon.png");
		
		// if device is tablet check it and set size dimensions to fit that device
		if (isTablet){
			// Tablets get a 50 dp close button with 15 dp margins and phones a 28 dp button with
			// 10 dp margins; for each orientation, initDialogView reads only the top-margin
			// argument and uses it for both edges.
			setContentView(initDialogView(orientationMode, 50, 15,15,15,15,15,15));
		} else setContentView(initDialogView(orientationMode, 28, 10,10,10,10,10,10));
		
		closeButton.setOnClickListener(this);
		// The back key therefore does not close the dialog, which leaves the close button's
		// onClick as the dialog's own way to close and to notify the handler.
		setCancelable(false);
		// A null picture, or an orientationMode other than 0, 1 or 2, leaves the image view empty
		// while the dialog still shows.
		if (picture != null) {
			if (orientationMode == MODE_PORTRAIT) {	
				picImage.setImageBitmap(picture);
			}
			else if (orientationMode == MODE_LANDSCAPE_LEFT) {	
				picImage.setImageDrawable(UtilitiesFunctions.getRotatedImageFromBitmap(context, picture, 90));
			}
			else if (orientationMode == MODE_LANDSCAPE_RIGHT) {	
				picImage.setImageDrawable(UtilitiesFunctions.getRotatedImageFromBitmap(context, picture, -90));
			}
		}
	}

	@Override
	public void onClick (View v){
		// A reference comparison is enough here, since this listener is registered only on
		// closeButton.
		if (v==closeButton) {
			// The handler is notified before dismiss, so the caller learns of the close even as
			// the window goes away.
			ResumeBotomLabelHandler.sendEmptyMessage(0);
			this.dismiss();
		};
	}
	
	// --------------------------------------------------------------------------	
	// init dialog view layout for tablet and phones
	// param1: orientation - 0 - portrait, 1 - landscape left, 2 landscape right
	// parameters: 
	// param2: size of close button, in dpi
	// param3,4: marginTop, marginRight for MODE_PORTRAIT
	// param5,6: marginTop, marginRight for MODE_LANDSCAPE_LEFT
	// param7,8: marginTop, marginRight for MODE_LANDSCAPE_RIGHT
	// --------------------------------------------------------------------------	
	private RelativeLayout initDialogView(int orientation, int closeButtonSize,
			int closeButtonMatginTopP, int closeButtonMatginRightP, int closeButtonMatginTopL, int closeButtonMatginRightL, int closeButtonMatginTopR, int closeButtonMatginRightR){

		// The outer layout fills the dialog, while the holder added to it is inset 20 dp on every
		// side and carries the background image.
		RelativeLayout picturePortrait = new RelativeLayout(mContext);
		picturePortrait.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
		RelativeLayout pictureholder  = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		rellayoutParams.setMargins((int)dpiToPixels(20),(int)dpiToPixels(20),(int)dpiToPixels(20),(int)dpiToPixels(20));
		pictureholder.setLayoutParams(rellayoutParams);
		pictureholder.setBackgroundDrawable(picDialogBG);
		picturePortrait.addView(pictureholder);
		
		picImage = new ImageView (mContext);
		rellayoutParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rellayoutParams.setMargins((int)dpiToPixels(10),(int)dpiToPixels(10),(int)dpiToPixels(10),(int)dpiToPixels(10));
		// The picture is centred inside the holder with a 10 dp margin, so it never touches the
		// background's edge.
		rellayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		picImage.setLayoutParams(rellayoutParams);
		
		pictureholder.addView(picImage);
		
		closeButton = new Button(mContext);
		rellayoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams( (int)dpiToPixels(closeButtonSize), (int)dpiToPixels(closeButtonSize)));
		closeButton.setBackgroundDrawable(closeButtonImage);
		if (orientation == MODE_PORTRAIT) {
			rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// For example, a phone in portrait gets 10 dp top and right margins, which is 20 px at
			// a display density of 2.0.
			rellayoutParams.setMargins(0, (int)dpiToPixels(closeButtonMatginTopP), (int)dpiToPixels(closeButtonMatginTopP), 0);
		}
		else if (orientation == MODE_LANDSCAPE_LEFT) {	
			rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rellayoutParams.setMargins(0, 0, (int)dpiToPixels(closeButtonMatginTopL), (int)dpiToPixels(closeButtonMatginTopL));
		}
		else if (orientation == MODE_LANDSCAPE_RIGHT) {	
			rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rellayoutParams.setMargins((int)dpiToPixels(closeButtonMatginTopR), (int)dpiToPixels(closeButtonMatginTopR), 0, 0);
		}
		closeButton.setLayoutParams(rellayoutParams);
		pictureholder.addView(closeButton);

		return picturePortrait;
	}

	/**
	 * This method converts  DPI units to PIXELS units
	 * @param dpiNumber A value presented in DPI
	 * @return value converted pixels
	 */
	private float dpiToPixels(float dpiNumber){
		// applyDimension multiplies the dp value by the display density and the result is rounded,
		// so 28 dp at density 1.5 gives 42 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpiNumber, mContext.getResources().getDisplayMetrics()));
	}

}
