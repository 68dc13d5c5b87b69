/*
 * Holds one POI's label settings: title and description texts with their typeface, size and
 * colour, plus a logo given as a resource or as a bitmap. The bottom label and popup read these.
 * Setters store values exactly as given, with no checks or copies, and getters return them. Each
 * default stands for the standard look: empty texts, null typefaces and colours, size -1 and no
 * logo.
 */
package com.solnedex.arbrowser.general;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * 
 * POI label object.
 * contain the texts, fonts and logo shown on the POI's bottom label and popup
 *
 */
public class POIlabel 
{
	
	/**
	 * Starts empty rather than null, but a null passed to setLabelTitle is stored as it is,
	 * because no setter checks its argument.
	 */
	private String labelTitle = "";
	
	
	/**
	 * Starts empty like the title, and is shown under it in the label.
	 */
	private String labelDescription = "";
	
	/**
	 * null shows the default type face
	 */
	private Typeface labelTitleFontType = null;
	/**
	 * The description has its own typeface, so the two lines can differ.
	 */
	private Typeface labelDescriptionFontType = null;
	
	/**
	 * -1 shows the default size
	 */
	private int labelTitleFontSize = -1;
	/**
	 * The same -1 default for the description. Any value set is stored unchecked, including zero
	 * or other negatives.
	 */
	private int labelDescriptionFontSize = -1;
	
	/**
	 * colour string such as "#FF0000", null shows white
	 */
	private String labelTitleFontColor = null;
	/**
	 * The same null-for-white rule for the description. The string is kept as text and not parsed
	 * here, so a malformed colour is not caught when it is set.
	 */
	private String labelDescriptionFontColor = null;
	
	/**
	 * logo resource id, 0 = none
	 */
	private int labelLogoResource = 0;
	
	
	/**
	 * A logo given directly as a bitmap instead of a resource; null means none was set. This class
	 * does not decide which logo is used when both are set.
	 */
	private Bitmap labellogoBitmap = null;
	
	
	/////// Setters ///////////////
	
	/**
	 * Set label title
	 * @param labelTitle
	 */
	public void setLabelTitle(String labelTitle) 
	{
		// Replaces the default empty title; the popup and bottom label read it through
		// getLabelTitle.
		this.labelTitle = labelTitle;
	}
	
	/**
	 * Set label description
	 * @param labelDescription
	 */
	public void setLabelDescription(String labelDescription) 
	{
		this.labelDescription = labelDescription;
	}
	
	/**
	 * Set title font type
	 * @param labelTitleFontType
	 */
	public void setLabelTitleFontType(Typeface labelTitleFontType) 
	{
		this.labelTitleFontType = labelTitleFontType;
	}
	
	/**
	 * Set description font type
	 * @param labelDescriptionFontType
	 */
	public void setLabelDescriptionFontType(Typeface labelDescriptionFontType) 
	{
		this.labelDescriptionFontType = labelDescriptionFontType;
	}
	
	/**
	 * Set title font size
	 * @param labelTitleFontSize
	 */
	public void setLabelTitleFontSize(int labelTitleFontSize) 
	{
		this.labelTitleFontSize = labelTitleFontSize;
	}
	
	/**
	 * Set description font size
	 * @param labelDescriptionFontSize
	 */
	public void setLabelDescriptionFontSize(int labelDescriptionFontSize) 
	{
		this.labelDescriptionFontSize = labelDescriptionFontSize;
	}
	
	/**
	 * Set title font color
	 * @param labelTitleFontColor
	 */
	public void setLabelTitleFontColor(String labelTitleFontColor) 
	{
		this.labelTitleFontColor = labelTitleFontColor;
	}
	
	/**
	 * Set description font color
	 * @param labelDescriptionFontColor
	 */
	public void setLabelDescriptionFontColor(String labelDescriptionFontColor) 
	{
		this.labelDescriptionFontColor = labelDescriptionFontColor;
	}
	
	/**
	 * Set label logo res
	 * @param labelLogoResource
	 */
	public void setLabelLogoResource(int labelLogoResource) 
	{
		// Passing 0 returns the logo to the no-logo value.
		this.labelLogoResource = labelLogoResource;
	}
	
	/**
	 * Set label logo bitmap
	 * @param labellogoBitmap
	 */
	public void setLabellogoBitmap(Bitmap labellogoBitmap) 
	{
		this.labellogoBitmap = labellogoBitmap;
	}
	
	/////// Getters ///////////////
	
	public String getLabelTitle() 
	{
		return labelTitle;
	}
	
	public String getLabelDescription() 
	{
		return labelDescription;
	}
	
	public Typeface getLabelTitleFontType() 
	{
		return labelTitleFontType;
	}
	
	public Typeface getLabelDescriptionFontType() 
	{
		return labelDescriptionFontType;
	}
	
	public int getLabelTitleFontSize() 
	{
		return labelTitleFontSize;
	}
	
	public int getLabelDescriptionFontSize() 
	{
		return labelDescriptionFontSize;
	}
	
	public String getLabelTitleFontColor() 
	{
		return labelTitleFontColor;
	}
	
	public String getLabelDescriptionFontColor() 
	{
		return labelDescriptionFontColor;
	}
	
	public int getLabelLogoResource() 
	{
		return labelLogoResource;
	}
	
	public Bitmap getLabellogoBitmap() 
	{
		return labellogoBitmap;
	}

}
