/*
 * Loop that locks the holder's canvas, lets a RadarRenderer draw a frame and posts it;
 * setRunning(true) must come before start(), or the loop ends at once.
 */
package com.solnedex.arbrowser.general;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class SurfaceDrawerThread extends Thread
{
	private SurfaceHolder surfaceHolder;
	private RadarRenderer radarRenderer;
	private volatile boolean run = false;
	
	public SurfaceDrawerThread(SurfaceHolder surfaceHolder,	RadarRenderer panel)
	{
		this.surfaceHolder = surfaceHolder;
		this.radarRenderer = panel;
	}
	
	public void setRunning(boolean run)
	{
		this.run = run;
	}

	//Starts to draw to holders Surface		 
	//**HERE WE DEFINE THE REFRESH RATE FOR THE RADAR
	public void run()
	{
		Canvas c;
		while (run)
		{
			c = null;
			try
			{
				c = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder)
				{
					if(c!=null)
						radarRenderer.onDraw(c);
				}
			}
			finally
			{
				if (c != null)
				{
					surfaceHolder.unlockCanvasAndPost(c);
					// The 40 ms pause after each posted frame caps drawing near 25 frames per
					// second; when no canvas is obtained, the loop retries without pausing.
					try { sleep(40); } catch (InterruptedException e) { }
				}
			}
		}
	}
}
