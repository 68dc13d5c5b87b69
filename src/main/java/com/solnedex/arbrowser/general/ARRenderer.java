package com.solnedex.arbrowser.general;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The ARRenderer class manage the draw of the POIs on the screen.
 */
class ARRenderer implements GLSurfaceView.Renderer {

	/**the object that manage the sensor data*/
	public SensorDataManager sensorDataManager;

	/**the object that manage the POIs*/
	private POIManager poiManager;
	/**the List that save the POI in range and there on screen distance from the center*/
	private ArrayList<SelectedPoi> inRangeArray = new ArrayList<SelectedPoi>();
	/**the List that save the POI on screen location*/
	private ArrayList<SelectedPoi> pressedPoisArray = new ArrayList<SelectedPoi>();
	/**the matrix that represent the model coordinate system*/
	private float[] mModelMatrix = new float[16];
	/**the matrix that represent ViewSpace coordinate system*/
	private float[] mViewMatrix = new float[16];
	/**the matrix that represent clip Space coordinate system*/
	private float[] mProjectionMatrix = new float[16];	
	private float[] mMVPMatrix = new float[16];
	/** the matrix that we receives from sensorsManager and use it to rotate the poi*/
	private float[] RotationMatrix = new float[16];

	private int mMVPMatrixHandle;
	private int mMVMatrixHandle;
	private int mTextureUniformHandle;
	private int mPositionHandle;
	private int mColorHandle;
	private int mTextureCoordinateHandle;		
	/*Size of float in bytes*/
	private   final int mBytesPerFloat = 4;	
	/*Size of the position data in elements.*/
	private   final int mPositionDataSize = 3;	
	/*Size of the color data in elements.*/
	private   final int mColorDataSize = 4;		
	/*Size of the texture coordinate data in elements.*/
	private   final int mTextureCoordinateDataSize = 2;	

	/*The POI vertex positions.*/
	private final FloatBuffer poiPositions;

	/*The POI texture coordinates.*/
	private final FloatBuffer poiTextureCoordinates;
	private int mProgramHandle;

	/** flag that indicate if the user touched the screen */
	private boolean isTouchFlag=false;
	/** float that saves where the user touched the screen */
	private float touchedScreen_X_coord;
	/** float that saves where the user touched the screen */
	private float touchedScreen_Y_coord;
	/*Index of the POI currently in view */
	private int previousinViewObject=-1;
	//handlers that receive the selection and picking messages
	private Handler labelLounchHandler;
	private Handler popupLounchHandler;
	private Handler userHandler;
	private ArrayList<POI> localPOIlist=new ArrayList<POI>();
	int surfaceWidth;
	int surfaceHight;
	//use to optimization - don't sent the poi Selection Handler every time frame.
	private int OPTIMIZATION_SKIP_NUM=12;
	/**
	 * Selection and picking run on one frame and then pause. After a pass the counter is reset to
	 * 12 and counts down once per frame. It reaches 0 eleven frames later, the next frame sets the
	 * flag, and the pass after that runs. A pass at frame N is followed by one at N+13. Only
	 * frames with POIs count.
	 */
	private int optimizationCounter=OPTIMIZATION_SKIP_NUM;
	//allow selection or picking 
	private boolean allowSelectionPickingMode =false;
	int[] ViewPortvalue = new int[4];
	private boolean isSelection=true;
	private boolean isPicking=true;
	private boolean isCustomSelection=false;
	private boolean isCustomPicking=false;
	private boolean isTablet=false;
	
	
	/**
	 * Initialize the model data.
	 * @param activityContext The Context for the Activity.
	 */
	public ARRenderer(Context activityContext, SensorDataManager sensorDataManager,POIManager poiManager, Handler labelLounchHandler, Handler popupLounchHandler,Handler userHandler, boolean isTablet) {
		this.sensorDataManager=sensorDataManager;
		this.poiManager=poiManager;
		this.labelLounchHandler=labelLounchHandler;
		this.popupLounchHandler=popupLounchHandler;
		this.userHandler=userHandler;
		this.isTablet=isTablet;
		final float[] poiPositionData = {    
				// X, Y, Z
				// Front face
				-1.0f, 1.0f, 1.0f,
				-1.0f, -1.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 
				-1.0f, -1.0f, 1.0f,
				1.0f, -1.0f, 1.0f, 
				1.0f, 1.0f, 1.0f
		};

		final float[] poiTextureCoordinateData =
			{
				0.0f, 0.0f,
				0.0f, 1.0f, 
				1.0f, 0.0f,
				0.0f, 1.0f, 
				1.0f, 1.0f, 
				1.0f, 0.0f
		};	


		// Initialize the buffers.
		poiPositions = ByteBuffer.allocateDirect(poiPositionData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();				

		// put() leaves the position at the end. It is rewound so the attribute pointer reads from
		// the first float.
		poiPositions.put(poiPositionData).position(0);		

		poiTextureCoordinates = ByteBuffer.allocateDirect(poiTextureCoordinateData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		poiTextureCoordinates.put(poiTextureCoordinateData).position(0);
	}

	/**
	 * Sets GL state, prepares the POI list, builds the shader program and binds the shared quad
	 * attributes.
	 */
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) 
	{		
		// Set the background clear color to black.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

		// Use culling to remove back faces.
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);

		// Enable texture mapping
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);

		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA_SATURATE, GLES20.GL_ONE);

		//enable blend
		GLES20.glEnable(GLES20.GL_BLEND);

		//set the POI data for drawing
		poiManager.initiatePoiArrayListForRendering();


		//set ViewMatix
		setViewMatrix();

		int vertexShaderHandle=ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, ShadersHolder.PER_PIXEL_VERTEX_SHADER);
		int fragmentShaderHandle=ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, ShadersHolder.PER_PIXEL_FRAGMENT_SHADER);

		mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,new String[] {"a_Position",  "a_Color", "a_Normal", "a_TexCoordinate"});
		// Set program handles. These will later be used to pass in values to the program.
		mMVPMatrixHandle 			= GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
		mMVMatrixHandle 			= GLES20.glGetUniformLocation(mProgramHandle, "u_MVMatrix");
		mTextureUniformHandle 		= GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
		mPositionHandle 			= GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
		mColorHandle 				= GLES20.glGetAttribLocation(mProgramHandle, "a_Color");
		mTextureCoordinateHandle 	= GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

		// These attribute pointers are set once and shared by every POI. Only the colour pointer
		// changes per POI, in drawPoi.
		poiPositions.position(0);		
		GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false, 
				0, poiPositions);        

		GLES20.glEnableVertexAttribArray(mPositionHandle);

		// Pass in the texture coordinate information
		poiTextureCoordinates.position(0);
		GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize, GLES20.GL_FLOAT, false, 
				0, poiTextureCoordinates);

		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);	
	}

	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) 
	{
		surfaceWidth=width;
		surfaceHight=height;

		// Set the OpenGL viewport to the same size as the surface.
		GLES20.glViewport(0, 0, width, height);


		ViewPortvalue[0]=0;
		ViewPortvalue[1]=0;
		ViewPortvalue[2]=surfaceWidth;
		ViewPortvalue[3]=surfaceHight;
		// Create a new perspective projection matrix. The height will stay the same
		// while the width will vary as per aspect ratio.
		final float ratio = (float) width / height;

		// Left/right stay at ±ratio and top/bottom at ±1, so the near distance sets the vertical
		// field of view. That is 2·atan(1/1.0) = 90° on phones and 2·atan(1/1.7) ≈ 61° on tablets.
		if (isTablet) {
			setProjectionMatrix(ratio,1.7f);
		}else setProjectionMatrix(ratio,1.0f);
	}


	/**
	 * Draws every POI. On pass frames it also picks the POI nearest the screen centre for the
	 * label and the touched POI for the popup.
	 */
	@Override
	public void onDrawFrame(GL10 glUnused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHight);

		if (poiManager.isToRefresh()) {
			poiManager.initiatePoiArrayListForRendering();
		}
		if (poiManager.isPoisListUpdated()) {
			localPOIlist.clear();
			// The frame draws from this local copy. Indices sent to the handlers are positions in
			// it.
			localPOIlist.addAll(poiManager.getPoisToGLRender());
			poiManager.setPoiListUpdated(false);
		}
		//get the current device rotation matrix
		RotationMatrix =sensorDataManager.getCurrentRotationMatrix();


		//clear the selection lists before a new selection pass
		if (allowSelectionPickingMode) {
			// The lists are rebuilt only on frames where a pass runs.
			inRangeArray.clear();
			pressedPoisArray.clear();
		}

		if (!localPOIlist.isEmpty()) {
			int size=localPOIlist.size();
			for (int i=0;i<size;i++) {
				// No glActiveTexture call is made, so the texture binds to unit 0, matching the
				// sampler value 0.
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, localPOIlist.get(i).textureHnadle);
				GLES20.glUniform1i(mTextureUniformHandle, 0);

				//set the model matrix values to draw each POI on it's correct position
				mModelMatrix =localPOIlist.get(i).poiModelPositionMatrixInSpace.clone();

				//without any selection all POIs are drawn as selected
				if (isSelection==false && isCustomSelection==false) {
					drawPoi(true,localPOIlist.get(i));
				}else{
					// previousinViewObject is a position in localPOIlist, not a POI ID.
					if (previousinViewObject==i) {
						drawPoi(true, localPOIlist.get(i));
					}else{
						drawPoi(false, localPOIlist.get(i));
					}
				}

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				if (allowSelectionPickingMode) {	
					float[] temp=new float[4];			
					//Find the coordinate of the POI center at the center of the screen.
					if ((isSelection || (userHandler!=null && isCustomSelection))) {
						// Window z 1 is the far plane. temp receives the point under the screen
						// centre in this POI's rotated model space.
						if (GLU.gluUnProject(surfaceWidth/2, surfaceHight/2, 1f, mModelMatrix, 0, mProjectionMatrix
								,0, ViewPortvalue, 0, temp, 0)==1) {


							// |x| is the horizontal distance from the POI centre, so the smallest
							// value marks the POI nearest the screen centre.
							if (temp[0]<0) {				
								temp[0]=temp[0]*(-1);
							}
							// Only points with negative model z count as in range.
							if (temp[2]<0) {
								SelectedPoi tempPoi=new SelectedPoi();
								tempPoi.Xvalue=temp[0];
								tempPoi.poiIndex=i;
								tempPoi.poiID=localPOIlist.get(i).poi_ID;
								inRangeArray.add(tempPoi);	
							}
						}
					}

					//	check the touched (or pointed) POI	
					if (isTouchFlag) {							
						temp = new float[4];

						// GL window y grows upward, so the touch y is flipped against the surface
						// height. On an 800-pixel-high surface, a touch at y 100 is unprojected at
						// window y 700.
						if (GLU.gluUnProject(touchedScreen_X_coord, surfaceHight-touchedScreen_Y_coord, 1f, mModelMatrix, 0, mProjectionMatrix
								,0, ViewPortvalue, 0, temp, 0)==1) {										

							if (temp[0]<0) {				
								temp[0]=temp[0]*(-1);
							}
							if (temp[1]<0) {				
								temp[1]=temp[1]*(-1);
							}
							if (temp[2]<0) {
								SelectedPoi tempPoi=new SelectedPoi();
								tempPoi.Xvalue=temp[0];
								tempPoi.Yvalue=temp[1];
								tempPoi.poiIndex=i;	
								tempPoi.poiID=localPOIlist.get(i).poi_ID;
								pressedPoisArray.add(tempPoi);									
							}
						}	
					}
				}
			}

			//choose the objects closest to the center or the touch point and send them to the handlers
			if (allowSelectionPickingMode) {

				//selection for labels - choose the object that close to the center of the image
				if (!inRangeArray.isEmpty()) {
					// -1 means none chosen yet. Xvalue is never negative after the abs above, so
					// the first entry always seeds the minimum.
					float theSmalestValue=-1;
					int pickedPoiIndex=-1;	
					int pickedPoiID=-1;
					for (int i=0;i<inRangeArray.size();i++) {
						if (theSmalestValue<0) {
							theSmalestValue=inRangeArray.get(i).Xvalue;
							pickedPoiIndex=inRangeArray.get(i).poiIndex;
							pickedPoiID=inRangeArray.get(i).poiID;
						}else if(inRangeArray.get(i).Xvalue<theSmalestValue){
							theSmalestValue=inRangeArray.get(i).Xvalue;
							pickedPoiIndex=inRangeArray.get(i).poiIndex;
							pickedPoiID=inRangeArray.get(i).poiID;
						}						
					}

					// -1 holds only until the first selection. After an empty range the index is
					// -2, so the next hit takes the branch below. Each branch notifies both handlers.
					if (previousinViewObject==-1) {						

						previousinViewObject=pickedPoiIndex;
						poiManager.setPoiNumInView(pickedPoiIndex);
						poiManager.setPoiInView(true);
						if (isSelection) {
							Message msg=new Message();
							msg.arg1=pickedPoiIndex;				
							labelLounchHandler.sendMessage(msg);
						}	
						if (userHandler!=null && isCustomSelection) {
							Message msg=new Message();
							msg.arg1=pickedPoiID;
							msg.arg2=-1;
							userHandler.sendMessage(msg);	
						}	
					}
					else if (previousinViewObject!=pickedPoiIndex) {

						//if there is a new object to select
						previousinViewObject=pickedPoiIndex;
						poiManager.setPoiNumInView(pickedPoiIndex);
						poiManager.setPoiInView(true);
						if (isSelection) {
							Message msg=new Message();
							msg.arg1=pickedPoiIndex;				
							labelLounchHandler.sendMessage(msg);
						}	
						if (userHandler!=null && isCustomSelection) {
							Message msg=new Message();
							// For userHandler, arg2 -1 marks a selection with the POI ID in arg1.
							// Picking swaps the two.
							msg.arg1=pickedPoiID;
							msg.arg2=-1;
							userHandler.sendMessage(msg);	
						}	
					}
				}
				else {
					// if there isn't something in the Range
					poiManager.setPoiInView(false);
					// -2 matches no list position, so every POI is drawn unselected until
					// something comes in range.
					previousinViewObject=-2;

					//set the values that indicated that no thing had been pointed
					if (isSelection) {
						Message msg=new Message();
						msg.arg1=-1;
						labelLounchHandler.sendMessage(msg);// tell label to be closed
					}	
				}

				//selection for popUp for pointed objects
				if (isTouchFlag) {				

					//inizialise the final value to peak one labels that represent the object
					float theSmalestValue=-1;
					// This ends up as the y of the entry with the smallest x, not the smallest y
					// overall.
					float ptSmalestValue=0;
					int pickedPoiIndex=-1;
					int pickedPoiID=-1;

					if (!pressedPoisArray.isEmpty()) {
						pickedPoiIndex=pressedPoisArray.get(0).poiIndex;
						pickedPoiID= pressedPoisArray.get(0).poiID;
						ptSmalestValue = pressedPoisArray.get(0).Yvalue;
						theSmalestValue= pressedPoisArray.get(0).Xvalue;

						for (int i=1;i<pressedPoisArray.size();i++) {
							if (pressedPoisArray.get(i).Xvalue<theSmalestValue) 
							{				
								pickedPoiIndex=pressedPoisArray.get(i).poiIndex;	
								pickedPoiID=pressedPoisArray.get(i).poiID;
								theSmalestValue= pressedPoisArray.get(i).Xvalue;
								ptSmalestValue = pressedPoisArray.get(i).Yvalue;													
							}						
						}
					}

					// The touch is consumed here whether or not anything is picked. A pick then
					// needs the chosen POI's |x| below 0.08 and its |y| below 0.12.
					isTouchFlag=false;

					//we don't enable picking if the touch is far from the POI center
					if (pickedPoiIndex!=-1 && theSmalestValue <0.08 && ptSmalestValue<0.12) {
						if (isPicking) {
							Message msg=new Message();
							// The popup handler reads the POI index from arg2. The label handler
							// reads it from arg1, where -1 closes the label.
							msg.arg2= pickedPoiIndex;				
							popupLounchHandler.sendMessage(msg);
						}
						if (userHandler!=null && isCustomPicking) {
							Message msg=new Message();
							msg.arg2= pickedPoiID;
							msg.arg1= -1;
							userHandler.sendMessage(msg);
						}		

					}					

				}
				allowSelectionPickingMode =false;	
				optimizationCounter=OPTIMIZATION_SKIP_NUM;
			}

			if (optimizationCounter==0) {
				allowSelectionPickingMode=true;
			}else {
				optimizationCounter--;
			}
		}
	}




	/**
	 * Draws one POI quad using its colour array for the selected or unselected state. mModelMatrix
	 * must already hold this POI's position matrix.
	 */
	private void drawPoi(boolean imageSelected, POI thePoi) {
		if (imageSelected) {
			thePoi.poiAlphaSelected.position(0);
			GLES20.glVertexAttribPointer(mColorHandle, mColorDataSize, GLES20.GL_FLOAT, false, 0, thePoi.poiAlphaSelected);
			GLES20.glEnableVertexAttribArray(mColorHandle);
		}
		else{
			//non selected POI
			thePoi.poiAlphaNotSelected.position(0);
			GLES20.glVertexAttribPointer(mColorHandle, mColorDataSize, GLES20.GL_FLOAT, false, 0, thePoi.poiAlphaNotSelected);
			GLES20.glEnableVertexAttribArray(mColorHandle);
		}


		// Rotates mModelMatrix in place, so the gluUnProject calls later for the same POI use this
		// rotated matrix and must stay after drawPoi. onDrawFrame hands in a clone, so the POI's
		// stored matrix is never altered.
		Matrix.multiplyMM(mModelMatrix, 0, RotationMatrix, 0, mModelMatrix, 0);
		//calculate the ModelView Matrix
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);            

		// Here mMVPMatrix holds view × model and is uploaded as u_MVMatrix. It is then overwritten
		// with projection × view × model.
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

		// draw the POI
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 6);    	

	}


	private void setViewMatrix() {
		
		final float eyeX = 0.0f;
		final float eyeY = 0.0f;
		// The eye sits just off the origin and looks toward it along -z. setLookAtM needs eye and
		// centre to differ.
		final float eyeZ = 0.001f;
		
		final float lookX = 0.0f;
		final float lookY = 0.0f;
		final float lookZ = 0.0f;
		
		final float upX=0.0f;
		final float upY=1.0f;
		final float upZ=0.0f;
		
		// Set the view matrix. This matrix represents the camera position.
		Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
	}

	//set the projectionMatrix with the given near clipping distance
	private void setProjectionMatrix(float ratio,float nearValue){					
			float distanceToTheINN=nearValue;
			float distanceToTheEnd=42.0f;
		    float left=-ratio;
			float right=ratio;			
			float top=1.0f;
			float bottom=-1.0f;
			
			Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, distanceToTheINN, distanceToTheEnd);
			// The program is made current only here, from onSurfaceChanged. onDrawFrame never
			// calls glUseProgram, so drawing relies on onSurfaceChanged following
			// onSurfaceCreated.
			GLES20.glUseProgram(mProgramHandle);
	}

	/***
	 * Sets the screen position the user touched
	 * @param x
	 * @param y
	 */
	protected void startTouchScreenEvent(float x,float y) {
		// Stores a touch in surface pixels for the next selection pass. A later touch before that
		// pass replaces it.
		touchedScreen_X_coord=x;
		touchedScreen_Y_coord=y;
		isTouchFlag=true;
	}

	/**
	 * One candidate from a selection pass. Xvalue and Yvalue are absolute unprojected model-space
	 * coordinates, and poiIndex is the position in localPOIlist.
	 */
	private class SelectedPoi
	{
		int poiIndex;
		int poiID;
		float Xvalue;
		float Yvalue;
	}
	
	/**
	 * Chooses which notifications a pass sends. The custom ones also need a non-null userHandler.
	 */
	protected void SetSelectionProperties(boolean isSelection, boolean isPicking, boolean isCustomSelection,boolean isCustomPicking) {
		this.isSelection=isSelection;
		this.isPicking=isPicking;
		this.isCustomSelection=isCustomSelection;
		this.isCustomPicking=isCustomPicking;
	}

}
