/*
 * Wraps camera access so callers also work below API level 9, where cameras have no ids. Failures
 * while opening or releasing are logged and swallowed rather than thrown.
 */
package com.wo.webcam.lib.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

public class CameraHelper {

	@SuppressLint("NewApi")
	public static int getCameraCount() {
		// Below API level 9 the count is always reported as 1.
		return Build.VERSION.SDK_INT >= 9 ? Camera.getNumberOfCameras() : 1;
	}
	
	@SuppressLint("NewApi")
	public static Camera openCamera(int id) {
		Camera camera = null;
		
		try {
			// If opening throws, the exception is logged and null is returned, so callers must
			// check for null.
			camera = Build.VERSION.SDK_INT >= 9 ? Camera.open(id) : Camera.open();
		} catch(Exception exc) {
			Log.e("CameraWrapper", "Failed to release camera: " + exc.getMessage());
		}
		return camera;
	}
	
	public static void releaseCamera(Camera camera) {
		try {
			camera.release();
		} catch(Exception exc) {
			Log.e("CameraWrapper", "Failed to release camera: " + exc.getMessage());
		}
	}
}
