package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.TypedValue;

import java.util.ArrayList;

/**
 * Keeps the POIs to draw, their radar entries and their IDs. The three lists are appended in the
 * same order, so one position refers to the same POI in each. All public state methods are
 * synchronized on this instance.
 */
class POIManager {

	//------------------------------------------------------------------
	// POI depth altitude modes: 
	// if STANDARD_ALTITUDE_MODE - all POI will be located on different depth Z according to altitude entire code 
	// if DERGEES_ALTITUDE_MODE - all POI will be located on depth Z according to degree offset 
    //------------------------------------------------------------------
	public static int STANDARD_ALTITUDE_MODE	 = 100;	 
	public static int DERGEES_ALTITUDE_MODE		 = 101;

	//------------------------------------------------------------------
	// Radar values
    //------------------------------------------------------------------
    private static final int DEFOULT_RADAR_RADIUS = 50;
    private int radarRadius; // in pixels

	private Context mContext;

    private ArrayList<RadarPOI> RadarPoiList;
    private ArrayList<POI> currentPoiList;
    private ArrayList<Integer> poi_IDs;
    private Location myLocation=null;
    private double maxDistance=0;
    private double minDistance=0;
    private double avgDistanceinMETERS=0;
    private double maxAltitudeValue=0;
    
    // Altitude mode: default - STANDARD_ALTITUDE_MODE
	private int altitudeMode = POIManager.STANDARD_ALTITUDE_MODE;
    private float poiScaleFactor =1;

	private boolean isToRefresh=false; 
	private boolean isPoiInView;
	private int poiNumInView=0;
	private boolean isRadarUpdated = false;
	private boolean isPoiListUpdated = false;
	private boolean reInitiateFromPauseFlag = false;
	
	// holds a texture handle for deletion
	int[] tempVar = new int[1];
	
	// library loading
	static {
    	 // The native methods at the end of the class resolve against this library, so it must
    	 // load before any instance calls them.
    	 System.loadLibrary("EADBrowser");
    }
	
	/**
	 * The radar radius is converted from dp to pixels once here. It changes only through
	 * setcurentRadarRadius.
	 */
	public POIManager(Context ctx){ 

		mContext = ctx;

		//------------------------------------------------------------------
		// set radar radius
	    //------------------------------------------------------------------
	    radarRadius = (int)dpiToPixels(DEFOULT_RADAR_RADIUS);
	    
		currentPoiList=new ArrayList<POI>();
		RadarPoiList=new ArrayList<RadarPOI>();
		poi_IDs = new ArrayList<Integer>();	
	}

	/**
	 * This method add the POI object to current and available POI List. 
	 * @param poi - additionalPoi The custom POI object to draw into our viewing angle
	 * @return int This unique POI id that will use the user to do other POI actions   
	 */
	public synchronized int addSinglePOI(POI poi){
		// The ID is recorded in poi_IDs inside generateNewId, so it cannot clash with a later
		// custom ID.
		int id=generateNewId();
		poi.setPoi_ID(id);
		currentPoiList.add(poi);
        
        setToRefresh(true);

		return id;
	}
	
	/**
	 * This method add the POI object using custom ID to current available POI List. 
	 * @param poi - additionalPoi The custom POI object to draw into our viewing angle
	 * @param id - this ID will be set for current POI - members of application must manage themselves 
	 * unique ID´s  to other POI´s renders  
	 * @return boolean - true if POI was added and false if POI not added
	 */
	public synchronized boolean addSinglePOIwithCustomID(POI poi, int poiCustomID){
		
		// Custom IDs are checked against every ID in poi_IDs, generated ones included. A duplicate
		// returns false and adds nothing.
		boolean status = true;
		
		for (int i=0 ; i<poi_IDs.size(); i++){
			if (poi_IDs.get(i) == poiCustomID) {
				status = false;
				break;
			}
		}
		
		if (status) {
			poi_IDs.add(poiCustomID);
			poi.setPoi_ID(poiCustomID);
			currentPoiList.add(poi);
			setToRefresh(true);
		}
		
		return status;
	}
	
	/**
	 * This method removes POI from the ARbrowser. 
	 * The POI will be removed from both lists: current and available POI.
     * WARNING: The operation may take time depending on the number of POI objects to work with
	 * @param poiId Unique POI id to remove
	 */
	public synchronized boolean removePoiByID(int poiId){
		
		boolean isPoiExist = false;
		int poiIndex=0;
		
		// Only the position in poi_IDs is searched, and that same position is used in the POI and
		// radar lists. This relies on all three lists being appended in the same order.
		if(poi_IDs.isEmpty()==false){
			for (int i=0 ; i<poi_IDs.size(); i++){
				if (poi_IDs.get(i) == poiId) {
					isPoiExist = true;
					poiIndex = i;
					break;
				}
			}
		}
		
		if (isPoiExist==true) {		
				// Deleting a texture needs a current GL context, so this is meant to run on the GL
				// thread.
				tempVar[0] = currentPoiList.get(poiIndex).textureHnadle;
				GLES20.glDeleteTextures(1, tempVar, 0);
				currentPoiList.remove(poiIndex);
				// radar list is filled only once a location is known
				if (poiIndex < RadarPoiList.size())
					RadarPoiList.remove(poiIndex);
				poi_IDs.remove(poiIndex);
	        	setRadarUpdated(true);
	        	setPoiListUpdated(true);
				return true;
			}
		else {
			return false;
		}
	}
	
	/**
	 * This method returns list of all POI in current living field of Camera fild of view. Similar to getPoiList method but 
	 * are those POIs who passed to rendering initiation thread and converted to available POI list.  
	 * @return Array list: this List saves local current POI´s from the POI world in current living field of Camera angle
	 */
	public synchronized  ArrayList<POI> getPoisToGLRender(){
			// This is the live list, not a copy, so callers iterating it should hold this
			// manager's lock.
			return currentPoiList;
	}
	
	/**
	 * This method returns list of all POIs that is being rendered to Radar layer. 
	 * @return Array list: this List saves POI´s relative vector positions from the rendered POI´s  
	 */
	public synchronized ArrayList<RadarPOI> getRadarPoisToDraw(){	
		return RadarPoiList;
	}
	
	/**
	 * This method calculate all POI´s with the user and POI. Load POI´s to the memory, set textures objects, and refresh the list
     * WARNING: The operation may take time depending on number of POI objects to work with
	 */
	public synchronized void initiatePoiArrayListForRendering(){

			// Without a location nothing is computed and the refresh flag stays set, so the work
			// is retried on a later call.
			if (myLocation!=null) {
				// Cleared first because prepareRadarPoisToDraw only appends. The rebuilt radar
				// list then matches currentPoiList position for position.
				RadarPoiList.clear();
				int listSize = currentPoiList.size();
				for (int i = 0; i < listSize; i++) {
					preparePoiForGLRender(i);
				}
				// Every POI has been prepared by this point, so the forced texture reload after a
				// pause happens once only.
				reInitiateFromPauseFlag = false;
				// This must run before the radar step, which reads the min and max distance
				// computed here.
				calculatePoiPresiceLocationIn3Dspace();
				prepareRadarPoisToDraw();
				setToRefresh(false); // no need to refresh
				setPoiListUpdated(true);
			}
		}
	
	/**
	 * This method calculate the POI with the user and POI. Load the POI in array list, set texture objects
	 * @param poiIndex
	 */
	public synchronized void preparePoiForGLRender(int poiIndex){

			// Needs myLocation to be non-null. initiatePoiArrayListForRendering checks this before
			// calling.
			POI poi =currentPoiList.get(poiIndex);
			if (poi!=null) {
				// take care image resource - if resource exist, then convert to bitmap
				if(poi.textureHnadle==-1 || reInitiateFromPauseFlag==true){
					if (poi.getIconRes() !=0) {
						poi.setIconBitmap(BitmapFactory.decodeResource(mContext.getResources(), poi.getIconRes()));
						poi.textureHnadle=TextureHelper.loadTextureFromBitmap(mContext,poi.getIconBitmap());
						}
					else if(poi.getIconBitmap() !=null){
						poi.textureHnadle=TextureHelper.loadTextureFromBitmap(mContext,poi.getIconBitmap());		
					}
					else if (poi.getIconUrl()!=null){ // if no bitmap associated with the POI try load bitmap from URL
						Bitmap bmp = new HttpConnector(mContext).LoadImage(poi.getIconUrl(), null);
						if (bmp != null) { 
							poi.textureHnadle=TextureHelper.loadTextureFromBitmap(mContext,bmp);
							currentPoiList.get(poiIndex).setIconBitmap(bmp);
						};
					}
				}
				// check if POI label logo resource exist or not
				if (poi.getPoiLabelProperty() != null && poi.getPoiLabelProperty().getLabelLogoResource() != 0
						&& poi.getPoiLabelProperty().getLabellogoBitmap() == null) {
					poi.getPoiLabelProperty().setLabellogoBitmap(
							BitmapFactory.decodeResource(mContext.getResources(), poi.getPoiLabelProperty().getLabelLogoResource()));
				}
				
				// calculate user and POI position parameters
				String data = mContext.getPackageName();
				String pkey = ARbrowserView.pk;
				String digest = ARbrowserView.sString(mContext.getPackageName()
						+ ARbrowserView.redClean(ARbrowserView.pk) + mContext.getPackageName());
				
				// JNI part
				double[] results = calcUserCoordsAndVarsInSpace(
						myLocation.getLatitude(), myLocation.getLongitude(), poi.getLatitude(), poi.getLongitude(),
						data, pkey, digest);
				
				// The native result holds bearing in degrees, distance in km, then X and Y. Adding
				// 360 before the modulo maps a negative bearing into 0..360, e.g. -90 becomes 270.
				poi.bearingFromUserInDegrees =(results[0]+360) % 360;
	            poi.distanceFromUserInKM = results[1];
	            poi.X =(float)results[2];
	            poi.Y =(float)results[3];
	            
				// In degree mode the tilt comes from the POI itself. An angle of 0 leaves the
				// earlier rotation and Z unchanged. In standard mode both are overwritten later by
				// calculatePoiPresiceLocationIn3Dspace.
				if (altitudeMode == DERGEES_ALTITUDE_MODE) { // if DERGEES_ALTITUDE_MODE than get rotation to Z axis angle from POI property
	            	float Altitude = (float)poi.getDegreesAltitude();
					if (Altitude != 0) {
						// limit POI angles view on screen to maximum/minimum 45 degree
						if (Altitude > 45)  Altitude = 45; 
						else if (Altitude < -45) Altitude = -45;
						
						poi.rotationAngleOverZaxis = Altitude;
						// Z is the sine of the clamped angle, e.g. 30 degrees gives Z = 0.5, and
						// the 45 degree limit gives about 0.707.
						poi.Z = (float) Math.sin(Math.toRadians(Altitude));
					}
				}
			}
	}
	
	/**
	 * This method calculate the POI depth and position in 3D space and save the model matrix in POI  
	 */
	private synchronized void calculatePoiPresiceLocationIn3Dspace(){

		double distanceOffsetVar;
		double altitudeOffsetAngle;
		double userCurrentAltitude;
		double ZdepthOffset=0;
		double altitudeMultiplyFactor=0;
	
		if (currentPoiList.isEmpty()==false) {
			// Distances are seeded from the first POI, so an empty list leaves the previous min
			// and max in place.
			maxDistance = currentPoiList.get(0).distanceFromUserInKM;
			minDistance = currentPoiList.get(0).distanceFromUserInKM;
			maxAltitudeValue = 0;
			userCurrentAltitude = myLocation.getAltitude();
			int listSize = currentPoiList.size();
			for (int j = 0; j < listSize; j++) {
				
				if (currentPoiList.get(j).distanceFromUserInKM >= maxDistance) 
					maxDistance = currentPoiList.get(j).distanceFromUserInKM;
				if (currentPoiList.get(j).distanceFromUserInKM < minDistance) 
					minDistance = currentPoiList.get(j).distanceFromUserInKM;
				
				// find maximum altitude value if STANDARD_ALTITUDE_MODE
				if (altitudeMode == STANDARD_ALTITUDE_MODE){
					// Altitude is taken relative to the user, so a POI at the user's height gets
					// zero tilt.
					currentPoiList.get(j).recalculatedAltitude = currentPoiList.get(j).getStandartAltitude() - userCurrentAltitude;
					if (maxAltitudeValue < Math.abs(currentPoiList.get(j).recalculatedAltitude))
						maxAltitudeValue = Math.abs(currentPoiList.get(j).recalculatedAltitude);
				}
			}
		}
		// count depth distance offset
		avgDistanceinMETERS=(maxDistance - minDistance) * 1000;
		// Spreads the POIs over 15 extra depth units. The nearest gets 0 and the farthest 15. If
		// all POIs are at the same distance, the offset stays 0, which also avoids dividing by
		// zero.
		if (avgDistanceinMETERS != 0) 
			ZdepthOffset = 15 / avgDistanceinMETERS;
		
		// count altitude multiply factor if STANDARD_ALTITUDE_MODE
		if ((altitudeMode == STANDARD_ALTITUDE_MODE) && (maxAltitudeValue != 0))
			altitudeMultiplyFactor= 90 / (maxAltitudeValue*2);   // maximum altitude maps to 45 degree, up or down
		
		// set POI depth
		int listSize = currentPoiList.size();
		for (int j = 0; j < listSize; j++) {
			// Example: with min 0.2 km and max 1.2 km, the offset is 15 / 1000 = 0.015. A POI at
			// 0.7 km gets 500 * 0.015 = 7.5, so its X, Y and Z are multiplied by 14.5.
			distanceOffsetVar = ((currentPoiList.get(j).distanceFromUserInKM - minDistance) * 1000) * ZdepthOffset;
			// a must check altitude mode - STANDARD or DERGEES
			if (altitudeMode == STANDARD_ALTITUDE_MODE) {
				// The factor 90 / (2 * max) maps the largest altitude difference to 45 degrees.
				// With max 200 m the factor is 0.225, so a POI 100 m above the user tilts 22.5
				// degrees.
				altitudeOffsetAngle = currentPoiList.get(j).recalculatedAltitude * altitudeMultiplyFactor;
				currentPoiList.get(j).rotationAngleOverZaxis = altitudeOffsetAngle;
				currentPoiList.get(j).Z = (float)Math.sin(Math.toRadians(altitudeOffsetAngle));
			}
			
			// calculate POI position in 3D space
			Matrix.setIdentityM(currentPoiList.get(j).poiModelPositionMatrixInSpace, 0);
			// The steps after this translation act in the POI's local space. Reordering the
			// rotations, or scaling before translating, would move the POI instead of just turning
			// it.
			Matrix.translateM(currentPoiList.get(j).poiModelPositionMatrixInSpace, 0,
					(float) (currentPoiList.get(j).X * (7 + distanceOffsetVar)), 
					(float) (currentPoiList.get(j).Y * (7 + distanceOffsetVar)),
					(float) (currentPoiList.get(j).Z * (7+distanceOffsetVar)));

			// The quad is stood upright first, then turned to face back along its bearing, then
			// tilted by its altitude angle.
			Matrix.rotateM(currentPoiList.get(j).poiModelPositionMatrixInSpace,	0, 90f, 1f, 0f, 0f);
			Matrix.rotateM(currentPoiList.get(j).poiModelPositionMatrixInSpace,	0, (float)-currentPoiList.get(j).bearingFromUserInDegrees, 0f, 1f, 0f);
			Matrix.rotateM(currentPoiList.get(j).poiModelPositionMatrixInSpace,	0, (float)currentPoiList.get(j).rotationAngleOverZaxis, 1f, 0f, 0f);
			// set scale factor
			if (poiScaleFactor != 1)
				Matrix.scaleM(currentPoiList.get(j).poiModelPositionMatrixInSpace, 0, poiScaleFactor, poiScaleFactor, poiScaleFactor);
			}
	}
	
	/**
	 * This method calculate POI position on radar and put POI to array list  
	 */
	private synchronized void prepareRadarPoisToDraw(){
			// Each radar entry is built from the min and max distance found in
			// calculatePoiPresiceLocationIn3Dspace. Entries are added in the same order as
			// currentPoiList.
			int listSize = currentPoiList.size();
			for (int j = 0; j < listSize; j++) {
						RadarPOI rPoi = new RadarPOI();
						float[] results = calcPoiRadarPosition(
								maxDistance, minDistance, radarRadius, currentPoiList.get(j).distanceFromUserInKM,
								currentPoiList.get(j).X, currentPoiList.get(j).Y);
						rPoi.X_value = results[0];
						rPoi.Y_value = results[1];
						rPoi.bearingInDegrees = (float) currentPoiList.get(j).bearingFromUserInDegrees;
						
						RadarPoiList.add(rPoi);
			}
			setRadarUpdated(true);
	}
	
	/**
	 * This method sets the user current location Object to available POI list
	 * @param locPoint Location of user who is running current application
	 */
	public synchronized void setMyLocation(Location locPoint){
		// A new location does not recompute anything by itself. It only asks the renderer to
		// refresh.
		myLocation = locPoint;
		setToRefresh(true);
	}
	
	/**
	 * This method gets the user current location
     * @return locPoint Location of user who is running current application
	 */
	public synchronized Location getMyCurrentLocation(){
		return myLocation;
	}

	/**
	 * This method returns list of all POI rendered on screen. Similar to getPoisToGLRender
	 * @return Array list: List of all POI´s in available POI list
	 */
	public synchronized ArrayList<POI> getPoiList(){	
		return currentPoiList;
	}
	
	/**
	 * This method returns the POI object by it´s index in the POI´s list
	 * @param index Index to return current rendering POI 
	 * @return poi: The specific POI object If the index out of bound return null
	 */
	public synchronized POI getPoiByIndex(int index){
		if ((index >= 0) && (index<currentPoiList.size()) && (currentPoiList.isEmpty() == false))
			return currentPoiList.get(index);
		else  return null;
	}
	
	/**
	 * This method returns the POI object by it´s ID 
	 * @param id Unique id of POI to return current rendering POI
	 * @return poi: The specific POI object If the POI not found return null
	 */	
	public synchronized POI getPoiById(int id){
		int index = getPoiIndexById(id);
		if (index != -1) 
			return currentPoiList.get(index);
		else return null;
	}
	
	/**
	 * This method returns index of POI object by it´s ID 
	 * @param id Unique id of POI to get index in rendering POI list 
	 * @return int index of POI in the POI´s list
	 * 		   If the POI not found - retuen -1   
	 */		
	public synchronized int getPoiIndexById(int id){
		if (currentPoiList.isEmpty() == false) {
			for (int i = 0; i < currentPoiList.size(); i++) {
				if (currentPoiList.get(i).poi_ID == id) return i;
			}
			return -1;
		} else
			return -1;
	}
   
	/**
	 * This method check if a external object requested a data refresh
     * @return Boolean : If it is necessary to refresh POI´s
	 */	
	public synchronized boolean isToRefresh() {
		return isToRefresh;
	}

	/**
	 * This method sets for external objects a data refresh
	 * @return true if refresh is necessary
	 */	
	public synchronized boolean setToRefresh(boolean refresh) {
		// Returns its argument, so a call can also serve as a condition.
		isToRefresh = refresh;
		return refresh;
	}

	/**
	 * This method return size of current rendering POI´s
	 * @return rendering POI´s Array list size
	 */	
	public synchronized int getPoiListSize() {
		return currentPoiList.size();
	}

	/**
	 * This method sets current radar radius
	 * @param radarRadius current radius of radar, in dp
	 */	
	public synchronized void setcurentRadarRadius(int radarRadius) {
		// Takes dp, not pixels. The new radius is used from the next radar rebuild on.
		this.radarRadius = (int)dpiToPixels(radarRadius);
	}
	/**
	 * This method clear available POI´s Array list
	 */
	public synchronized void clearPoisFromRendering(){
		// deleting textures from graphic card
		if (currentPoiList.isEmpty() == false) {
			int listSize = currentPoiList.size();
			for (int i = 0; i < listSize; i++) {
				// Every texture is released before the lists are cleared, so no handle is lost
				// while still on the GPU.
				tempVar[0] = currentPoiList.get(i).textureHnadle;
				GLES20.glDeleteTextures(1, tempVar, 0);
			}
		}
		
		currentPoiList.clear();
		RadarPoiList.clear();
		poi_IDs.clear();
		setRadarUpdated(true);
		setPoiListUpdated(true);
	}
	
	/**
	 * This method check if a POI in viewing angle
	 * @return true if in viewing angle
	 */	
	public synchronized boolean isPoiInView() {
		return isPoiInView;
	}

	/**
	 * This method sets that a POI in viewing angle
	 * @param isPoiInView true if in viewing angle
	 */	
	public synchronized void setPoiInView(boolean isPoiInView) {
		this.isPoiInView = isPoiInView;
	}

	/**
	 * This method gets number of POI´s in view
	 * @return the poiNumInView number of POI´s in viewing angle
	 */
	public synchronized int getPoiNumInView() {
		return poiNumInView;
	}

	/**
	 * This method sets number of POI´s in viewing angle
	 * @param poiNumInView number of POI´s in viewing angle
	 */
	public synchronized void setPoiNumInView(int poiNumInView) {
		this.poiNumInView = poiNumInView;
	}

	/**
	 * This method sets POI scale factor
	 * @param factor - scale factor to scale POI´s model matrix
	 */
	public void setPoiScaleFactor(float factor) {
		poiScaleFactor = factor;
	}
	
	/**
	 * This method check the flag that the radar POI´s data have been updated
	 * @return true if radar itself have updated his POI´s array list
	 */	
	public synchronized boolean isRadarUpdated() {
		return isRadarUpdated;
	}

	/**
	 * This method sets flag that the radar have updated his POI´s data 
	 * @param isRadarUpdated
	 */	
	public synchronized void setRadarUpdated(boolean isRadarUpdated) {
		this.isRadarUpdated = isRadarUpdated;
	}

	/**
	 * This method check the flag that the POI list have been updated  
	 * @return true if POI list updated and external units can get the copy of updated available POI list
	 */	
	public synchronized boolean isPoisListUpdated() {
		return isPoiListUpdated;
	}

	/**
	 * This method sets flag that the POI list have been updated 
	 * @param isPoiListUpdated
	 */	
	public synchronized void setPoiListUpdated(boolean isPoiListUpdated) {
		this.isPoiListUpdated = isPoiListUpdated;
	}	

	public synchronized void setInitTexturesAgain(boolean isToInitiate){
		reInitiateFromPauseFlag = isToInitiate;
	}	

	/**
	 * This method sets the POI´s altitude mode: 
	 * if STANDARD_ALTITUDE_MODE - all POI will be located on different depth Z according to altitude entire code  
	 * if DERGEES_ALTITUDE_MODE - all POI will be located on depth Z according to degree offset
	 */		
    public synchronized void setAltitudeMode(int altitudeMode){
		// Any other value is ignored and the current mode is kept.
		if ((altitudeMode == POIManager.STANDARD_ALTITUDE_MODE) || (altitudeMode == POIManager.DERGEES_ALTITUDE_MODE) )
			this.altitudeMode = altitudeMode;
	}
	
    /**
	 * This method generate a new unique id for sent POI object
	 * @return int next available ID 
	 */
	private synchronized int generateNewId(){

		// Finds the smallest ID not in use by rescanning from the start after every hit. For IDs
		// [0, 1, 3] it returns 2, and for an empty list it returns 0.
		int newID = 0;

		for (int i=0; i<poi_IDs.size(); i++) {
			if (newID == poi_IDs.get(i)) {
				newID++;
				// restart the scan from the first ID
				i=-1;
			}
		}
		poi_IDs.add(newID);
		
		return newID;
	}
	
	/**
	 * This method converts  DPI units to PIXELS units
	 * @param dpiNumber a value presented in DPI
	 * @return value converted pixels
	 */
	private float dpiToPixels(float dpiNumber){
		// Rounded to whole pixels, e.g. 50 dp at density 2.0 gives 100 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpiNumber, mContext.getResources().getDisplayMetrics()));
	}

	/**
	  * Method check if POI´s list is empty
	  * @return true if list is empty, return false if list exist
	  */
	protected synchronized boolean isPoiListEmpty(){
		return currentPoiList.isEmpty();
	}
	
	// JNI part

	private native double[] calcUserCoordsAndVarsInSpace(double userLatitude, double userLongitude, double poiLatitude, double poiLongitude,
			String packageName, String pk, String digest);

	// JNI part

	private native float[] calcPoiRadarPosition(double maxDistance, double minDistance, double radarRadius, double distance, double x,
			double y);

}
