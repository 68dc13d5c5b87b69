package com.solnedex.arbrowser.general;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Supplies device orientation from the rotation vector sensor or, when isTablet is set, from
 * accelerometer plus magnetic readings that are smoothed first. Getters are synchronized against
 * the sensor callbacks that rewrite the shared arrays.
 */
class SensorDataManager implements SensorEventListener
{
	private final SensorManager mSensorManager;
	private final Sensor AccelerometerSensor;
    private final Sensor RotationVectorSensor;
    private final Sensor MagneticSensor;
	private Context mContext; 	
	
	//Saved rotationMatrix from last onSensorChanged
	private float[] mRotationMatrix = new float[16];
	private float[] mOriantationValues = new float[3];
	private float[] AccelerometerValues = new float[3];
	private float[] filteredAccelerometerValues = new float[3];
	private float[] estimationAccelerometerValues = new float[3];
    private float[] MagneticValues = new float[3];
	private float[] filteredMagneticValues = new float[3];
	private float[] estimationMagneticValues = new float[3];

	
	final float relativeZmatrix[]={0, 0 , 0 ,0,
								   0 ,0, -1 ,0,
								   0,0, 0, 0,
								   0 ,0 ,0 ,1};
	static final float ALPHA = 0.925f;
	float[] changeAngle = new float[3];
	private boolean isTablet = false;		

	//Kalman parameters
	double q1=0.92, r1=90;
    double p1,k1;
    double q2=0.91, r2=80;
    double p2,k2;
    
	public SensorDataManager(Context ctx,boolean isTablet)
	{
			this.isTablet = isTablet;	
			
			mContext = ctx;
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			// getDefaultSensor returns null when the device has no sensor of that type.
			AccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			MagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			RotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			
			// Initial rotation matrix values, used until the first sensor data arrives
	 		mRotationMatrix[0]=1;
	 		mRotationMatrix[5]=1;
	 		mRotationMatrix[10]=1;
	 		mRotationMatrix[15]=1;
	}

/**
 * Registers at SENSOR_DELAY_FASTEST, so callbacks arrive as fast as the hardware allows.
 * stopSensorReading unregisters the same pair of sensors.
 */
public void startSensorReading()
{	
	if(isTablet) {
	// When tablet we using Magnetic and Accelerometer sensor as software RotationVectorSensor.
	// This means we calculate rotation matrix using Rotation Matrix fuction using the data as inputs.
	mSensorManager.registerListener( this, MagneticSensor, SensorManager.SENSOR_DELAY_FASTEST);
		
	}
	else {
	
	// When using phone we just read the value from the RotationVectorSensor.	
    mSensorManager.registerListener( this, RotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	mSensorManager.registerListener( this, AccelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);

}

public void stopSensorReading()
{
	if(isTablet) {
		mSensorManager.unregisterListener(this,MagneticSensor);	
	}
	else {
	mSensorManager.unregisterListener(this,RotationVectorSensor);
	}
	
	mSensorManager.unregisterListener(this,AccelerometerSensor);
		
}

public void onAccuracyChanged( Sensor sensor, int accuracy )
{
}

//This function is called every time the sensors change their values.
public void onSensorChanged ( SensorEvent evt )
{
	// Rotation vector events only arrive when not a tablet. On tablets the matrix is rebuilt after
	// every accelerometer or magnetic update instead.
	if ( evt.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
	{
		saveCurrentRotationMatrix( evt );
	}
	else if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
	{
		saveAccelerometerValues( evt );
	  if(isTablet)
		{
		// we build the RotationMatrix from acceleration + megnetic.
			calculateRotatiomMatrix();
			
		}
	}
	
	else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
	{
		saveMagneticValues( evt );
		calculateRotatiomMatrix();	
	}
}

private synchronized void saveCurrentRotationMatrix( SensorEvent evt )
{
	SensorManager.getRotationMatrixFromVector(mRotationMatrix, evt.values);
}

private synchronized void saveAccelerometerValues ( SensorEvent evt)
{
	
	
	// Holds a reference to the event's array, not a copy. On phones the accelerometer getter reads
	// from it directly.
	AccelerometerValues = evt.values;
	
	// Filtering the Raw VAlues, if called, we calculate rotation matrix using filtered data
	
	if(isTablet)
	{
		
	// Low pass first, then the Kalman step on its output. The Kalman estimate feeds
	// getRotationMatrix and the tablet getter.
	lowPass( AccelerometerValues, filteredAccelerometerValues );
	kalman_calculation_Acceleration(estimationAccelerometerValues, filteredAccelerometerValues );

	}
}

private synchronized void saveMagneticValues( SensorEvent evt )
{
	
	MagneticValues = evt.values;
	
		lowPass ( MagneticValues, filteredMagneticValues );
		kalman_calculation_Magnetic(estimationMagneticValues, filteredMagneticValues );


}

private synchronized void calculateRotatiomMatrix()
{
		// The array has length 16, so getRotationMatrix fills it as a 4x4 matrix.
		SensorManager.getRotationMatrix(mRotationMatrix,null,estimationAccelerometerValues,estimationMagneticValues);
}


/**
 * valueIndex must be 0 to 2. Tablets get the filtered estimate, phones the latest raw reading.
 */
public synchronized float getAccelerometerValueAroundChoosenAxis( int valueIndex )
{	
	if(this.isTablet){
	return estimationAccelerometerValues[ valueIndex ] ;
	}else
	{	
	return this.AccelerometerValues[ valueIndex ] ;
	}
}

/* Returns the current rotation matrix, built either from the rotation vector sensor
or from the filtered accelerometer + magnetic values */
public synchronized float[] getCurrentRotationMatrix()
{
	// Returns the live internal array, so callers see later sensor updates and must not write into
	// it.
	return this.mRotationMatrix;
	
}

/* Returns the orientation around the given axis in degrees */
public synchronized double getOrientationAroundChoosenAxis( int axasIndex )
{	
	// getOrientation yields radians for azimuth, pitch and roll at indexes 0, 1 and 2. axasIndex
	// must be in that range.
	SensorManager.getOrientation( this.mRotationMatrix, mOriantationValues );
	return GeoUtils.radToDegrees( mOriantationValues[ axasIndex ]);
	
	
}

/* Returns the angle change (in degrees) of the current rotation matrix relative to relativeZmatrix */
public synchronized double getOriantationAroundYAxis( )
{	
	SensorManager.getAngleChange(this.changeAngle,mRotationMatrix,relativeZmatrix);
	return GeoUtils.radToDegrees(this.changeAngle[2]);
	
	
}



//Averaging data using a low pass filter.  Both for Magnetic and Accelerometer values.
protected float[] lowPass( float[] input, float[] output )
{
	//ALPHA is bewteen 1 and 0 , can be change to allow more smoothing or less smoothing of the data
	if ( output == null ) return input;
	// Updates output in place. The input length sets the count, so output must be at least as
	// long. A null output returns input unchanged.
	for ( int i=0; i<input.length; i++ )
	{
		output[i] = ALPHA * output[i] + (1 - ALPHA) * input[i];
		
	}
	return output;
}

// Kalman filter for low passing the input values from Acceleration sensor.
private void kalman_calculation_Acceleration(float Out_Values[],float In_Values[]){

       int i;

       // p1 starts at 0, so the first gain is 0.92 / 90.92, about 0.010. The gain then rises
       // toward a steady value of about 0.096, where the prior variance settles near 9.57.
       p1 = p1 + q1;
       k1 = p1 / (p1 + r1);

       for (i = 0; i < 3; i++){
    	   // One shared gain for all three axes. Each axis moves that fraction of the way toward
    	   // the new filtered value.
    	   Out_Values[i] =(float) (Out_Values[i] +  k1* (In_Values[i] - Out_Values[i]));
        }

        p1 = (1 - k1) * p1;
}

// Kalman filter for low passing the input values from Megnetic sensor.
private void kalman_calculation_Magnetic(float Out_Values[],float In_Values[]){

       int i;

       // Same scheme with q2 0.91 and r2 80: the first gain is about 0.011 and the steady gain
       // about 0.101.
       p2 = p2 + q2;
       k2 = p2 / (p2 + r2);

       for (i = 0; i < 3; i++){
    	   Out_Values[i] =(float) (Out_Values[i] +  k2* (In_Values[i] - Out_Values[i]));
        }

        p2 = (1 - k2) * p2;
}


}
