package com.solnedex.arbrowser.general;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 
 * POI object.
 * contain the POI's data
 *
 */
public class POI 
{
	
	/**
	 * small size POI image 
	 */
	public static final float POI_SIZE_SMALL = 0.5f;
	/**
	 * medium size POI image 
	 */
	public static final float POI_SIZE_MEDIUM = 1;
	/**
	 * large size POI image 
	 */
	public static final float POI_SIZE_LARGE = 1.5f;
	
	/**
	 * POI id
	 * 
	 */
	protected int poi_ID;
	
	private double latitude = 0;
	
	
	private double longitude = 0;
	
	
	private double standartAltitude = 0;
	
	
	private double degreesAltitude = 0;
	
	
	private int iconRes = 0;
	
	
	private Bitmap iconBitmap = null;
	
	
	private String iconUrl = null;
	
	
	private POIlabel poiLabel = null;

	
	private ArrayList<POIaction> poiActionsList;
	
	/**
	 * texture handle placeholder
	 */
	protected int textureHnadle = -1;
	
	
	/**
	 * Store the model matrix. This is used to ,align , rotate and move position
	 * of POI
	 */
	protected float[] poiModelPositionMatrixInSpace;
	
	/**
	 * These are protected, so only subclasses and code in this package can set them; the getters
	 * below only read them.
	 */
	protected double distanceFromUserInKM = 0;
	protected double bearingFromUserInDegrees = 0;
	
	/**
	 * placeholder of recalculated rotation angle over Z axis
	 */
	protected double rotationAngleOverZaxis = 0;
	
	/**
	 * placeholder of recalculated altitude
	 */
	protected double recalculatedAltitude = 0;
	
	/**
	 * recalculated pointer location on X axis in 3D space 
	 */
	protected float X = 0;
	
	/**
	 * recalculated pointer location on Y axis in 3D space
	 */
	protected float Y = 0;
	
	/**
	 * recalculated pointer location on Z axis in 3D space
	 */
	protected float Z = 0;
	
	
	/////// buffers   ///////////////
	
	/** How many bytes per float. */
	private final int mBytesPerFloat = 4;
	
	protected FloatBuffer	poiAlphaSelected;
	protected FloatBuffer	poiAlphaNotSelected;
	
	/**
	 * The model matrix starts as sixteen zeros, not as an identity matrix.
	 */
	public POI()
	{
		
		poiActionsList = new ArrayList<POIaction>();
		
		
		
		//Model matrix init
		poiModelPositionMatrixInSpace = new float[16];
		
		
	    // Six vertices of RGBA, 24 floats in all. Every vertex is white at alpha 0.6 when not
	    // picked, while the picked set below is opaque white.
	    final float[] poiColorDataNotPicked =
	    {										   
    	    // R, G, B, A
    	    1.0f, 1.0f, 1.0f, 0.6f,
    	    
    	    1.0f, 1.0f, 1.0f, 0.6f,
    	    
    	    1.0f, 1.0f, 1.0f, 0.6f,
    	    
    	    1.0f, 1.0f, 1.0f, 0.6f,
    	    
    	    1.0f, 1.0f, 1.0f, 0.6f,
    	    
    	    1.0f, 1.0f, 1.0f, 0.6f,
    	};
	    
	    final float[] poiColorDataPicked =
	    {										   
    	    // R, G, B, A
    	    1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1
    	};
	    
	    // Direct buffer in native byte order at 4 bytes per float, so 24 floats take 96 bytes.
	    poiAlphaSelected = ByteBuffer.allocateDirect(poiColorDataPicked.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
	    
	    
	    
	    // position(0) rewinds the buffer after put. Without it the buffer would sit at its end
	    // (24) and readers would find no data left.
	    poiAlphaSelected.put(poiColorDataPicked).position(0);
	    
	    
	    poiAlphaNotSelected = ByteBuffer.allocateDirect(poiColorDataNotPicked.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
	    
	    
	    
	    poiAlphaNotSelected.put(poiColorDataNotPicked).position(0);
	    
	    
	}
	
	
	/**
	 * Set POI location - Latitude
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		
		this.latitude = latitude;
	}


	/**
	 * Set POI location - Longitude
	 * @param longtitude
	 */
	public void setLongitude(double longtitude) {
		
		this.longitude = longtitude;
	}


	/**
	 * Set POI icon res
	 * @param iconRes
	 */
	public void setIconRes(int iconRes) {
		
		this.iconRes = iconRes;
	}
	
	
	
	/**
	 * Add POI action to the action list
	 * @param action
	 */
	public void addPoiActionToList(POIaction action)
	{
		poiActionsList.add(action);
	}

	
	
	/**
	 * Add POI label property
	 * @param label
	 */
	public void setPoiLabelProperty(POIlabel label)
	{
		poiLabel = label;
	}
	
	/**
	 * Set POI icon bitmap
	 * @param iconBitmap
	 */
	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}


	/**
	 * Set POI icon url
	 * @param iconUrl
	 */
	public void setIconFromUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	
	/**
	 * Set altitude degrees
	 * @param degreesAltitude
	 */
	public void setDegreesAltitude(double degreesAltitude) 
	{
		this.degreesAltitude = degreesAltitude;
	}


	/**
	 * Set standart altitude
	 * @param standartAltitude
	 */
	public void setStandartAltitude(double standartAltitude) 
	{
		this.standartAltitude = standartAltitude;
	}

	
	/**
	 * Alpha is clamped to 0..1, but NaN passes both checks unchanged. A new buffer replaces the
	 * old one, so code still holding the previous reference keeps the old alpha.
	 */
	public void setSelectedPoiAlpha(float aplha)
	{
		if(aplha<0) aplha = 0;
		if(aplha>1) aplha = 1;
		
		float[] tempData =
	    {										   
    	    // R, G, B, A
    	    1,1,1,aplha,1,1,1,aplha,1,1,1,aplha,1,1,1,aplha,1,1,1,aplha,1,1,1,aplha
    	};
		
		 poiAlphaSelected = ByteBuffer.allocateDirect(tempData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
		    poiAlphaSelected.put(tempData).position(0);
	}
	
	/**
	 * Same clamping and buffer replacement as setSelectedPoiAlpha, applied to the not-selected
	 * buffer.
	 */
	public void setNotSelectedPoiAlpha(float aplha)
	{
		if(aplha<0) aplha = 0;
		if(aplha>1) aplha = 1;
		
		float[] tempData =
	    {										   
    	    // R, G, B, A
    	    1,1,1,aplha,1,1,1,aplha,1,1,1,aplha,1,1,1,aplha,1,1,1,aplha,1,1,1,aplha,
    	};
	    
	    poiAlphaNotSelected = ByteBuffer.allocateDirect(tempData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
	    
	    
	    
	    poiAlphaNotSelected.put(tempData).position(0);
	}
	
	
	
	/////// Setters ///////////////
	
	/**
	 * Setter
	 * @param poi_ID
	 */
	protected void setPoi_ID(int poi_ID) 
	{
		this.poi_ID = poi_ID;
	}
	
	/////// Getters ///////////////
	/**
	 * 
	 * Get POI location - Latitude
	 * @return latitude
	 */
	public double getLatitude() 
	{
		return latitude;
	}

	
	/**
	 * Get POI location - Longitude
	 * @return longitude
	 */
	public double getLongitude() 
	{
		return longitude;
	}

	/**
	 * Get POI icon res
	 * @return iconRes
	 */
	public int getIconRes() 
	{
		return iconRes;
	}
	
	
	
	/**
	 * Get POI action list
	 * @return POIaction list
	 */
	public ArrayList<POIaction> getPoiActionList()
	{
		// Returns the live list, so changes made through it alter this POI's actions.
		return this.poiActionsList;
	}
	
	/**
	 * Get label property 
	 * @return POIlabel object
	 */
	public POIlabel getPoiLabelProperty() 
	{
		return poiLabel;
	}

	/**
	 * Get POI bitmap
	 * @return Bitmap
	 */
	public Bitmap getIconBitmap() 
	{
		return iconBitmap;
	}


	/**
	 * Get icon Url 
	 * @return String
	 */
	public String getIconUrl() 
	{
		return iconUrl;
	}
	
	
	/**
	 * POI altitude from user in degrees
	 * @return double
	 */
	public double getDegreesAltitude() 
	{
		return degreesAltitude;
	}
	
	
	public double getStandartAltitude() 
	{
		return standartAltitude;
	}
	

	/**
	 * get POI ID
	 * @return integer
	 */
	public int getPoi_ID()
	{
		return poi_ID;
	}


	public double getDistanceFromUser()
	{
		return distanceFromUserInKM;
	}
	
	public double getBearing()
	{
		return bearingFromUserInDegrees;
	}

}
