/*
 * Tracks the preview surface for the activity: creation stores the holder and keeps the screen on,
 * while destruction clears the holder and asks the controller to stop.
 */
package com.wo.webcam.lib;

import android.view.SurfaceHolder;

class PreviewCallback implements SurfaceHolder.Callback
{ 
	final WebcamActivity activity;
	
	PreviewCallback(WebcamActivity activity)
	{
		this.activity=activity;
	}
	
	public void surfaceCreated(SurfaceHolder holder)
	{
		activity.surfaceHolder = holder;
		activity.surfaceHolder.setKeepScreenOn(true);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
	
	
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		activity.surfaceHolder = null;
		activity.stopCapture();
	}		
}
