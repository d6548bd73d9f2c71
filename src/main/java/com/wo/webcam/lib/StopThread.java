/*
 * Tears the stream down off the UI thread in the reverse order of StartThread. It reports state 3,
 * stops the listener for the configured transport, ends any active session, stops the preview,
 * releases the camera and reports state 1.
 */
package com.wo.webcam.lib;

import com.wo.webcam.lib.camera.CameraHelper;

class StopThread extends Thread
{
	final StreamController controller;
	
	StopThread(StreamController controller)
	{
		this.controller=controller;
	}
	
	@Override
	public void run()
	{
		controller.setState(3);
		// Transport: 0 Bluetooth, 1 USB, 2 Wi-Fi.
		switch(controller.settings.getTransport())
		{
			case 0:
				controller.stopBluetooth();
				break;
			case 2:
				controller.stopWifi();
				break;
			case 1:
				controller.stopUsb();
				break;
		}

		if(controller.streamer!=null)
		{
			controller.streamer.stopSession();
			controller.streamer=null;
		}

		controller.preview.stopPreview();
		CameraHelper.releaseCamera(controller.camera);
		controller.setState(1);
	}
}
