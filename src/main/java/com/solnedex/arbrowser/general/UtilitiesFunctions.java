package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

final class UtilitiesFunctions
{
	/** 
	 * Return a Bitmap from an asset file
	 * @param ctx : The application context
	 * @param FileName : the path to the img file in the assets
	 * @return Bitmap: the decoded image, or null if the file could not be read. 
	 */
	public static Bitmap getImageBitmapFromRawFolder(Context ctx , String FileName)
	{ 
		Bitmap image = null;
		try{
		// FileName is relative to the assets folder. An IOException is logged and null returned.
		InputStream iS = ctx.getAssets().open(FileName);
		image = BitmapFactory.decodeStream(iS);
		iS.close();
		} catch (IOException e) {Log.e("SolneDex AR Browser","Error Message: " + e.toString());}
		return image;
	}
	
	//Gets file from the path and returns it as Drawable
	public static Drawable getImageDrawableFromRawFolder(Context ctx , String FileName)
	{ 
		Drawable image = null;
		try{
		InputStream iS = ctx.getAssets().open(FileName);
		image = Drawable.createFromStream(iS, null);
		iS.close();
		} catch (IOException e) {Log.e("SolneDex AR Browser","Error Message: " + e.toString());}
		return image;
	}
	
	//Gets file from the id and returns it as Drawable
	public static Drawable getRotatedImageFromID(Context context, int id, int angle)
	{
		//Gets an ID of drawable and return it as rotated drawable by given angle
		Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(),id);

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Rotates by angle degrees with filtering on. createBitmap sizes the result to the rotated
		// bounds, so angles off multiples of 90 give a larger bitmap.
		Bitmap RotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,	
		bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
		// The decoded source is recycled here. Only the rotated copy leaves this method; with no
		// turn (0 or 360 degrees) that copy is the source itself, which then stays.
		if (RotatedBitmap != bitmapOrg) bitmapOrg.recycle();
		return new BitmapDrawable(RotatedBitmap);
	}	
	
	//Gets a Bitmap and returns it as Drawable
	public static Drawable  getRotatedImageFromBitmap (Context context,Bitmap image, int angle)
	{
		//Gets an Bitmap and return it as rotated drawable by given angle
		
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The input bitmap is not recycled, so the caller keeps ownership of it.
		Bitmap RotatedBitmap = Bitmap.createBitmap(image, 0, 0,	
		image.getWidth(), image.getHeight(), matrix, true);
		
		return new BitmapDrawable(RotatedBitmap);
	}
	
	
	public static float dpiToPixels(Context ctx ,float number)
	{
		// Rounds to whole pixels, e.g. 10 dp at density 1.5 gives 15, and at 1.33 gives 13.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  number,  ctx.getResources().getDisplayMetrics()));
		
	}
	

}
