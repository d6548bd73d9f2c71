/*
 * Brings the stream up off the UI thread. It opens the configured camera, starts the preview at a
 * size chosen from settings, then starts the selected transport listener. Each failure reports
 * state 1 with an error code and releases the camera; success reports state 4.
 */
package com.wo.webcam.lib;

import com.wo.webcam.lib.camera.CameraHelper;

class StartThread extends Thread
{
	final StreamController controller;
	
	StartThread(StreamController controller)
	{
		this.controller=controller;
	}
	
	@Override
	public void run()
	{
		int error=0;

		controller.setState(2);
		controller.camera=CameraHelper.openCamera(controller.settings.getCameraId());
		if(controller.camera==null)
		{
			controller.setState(1);
			controller.sendError(1,0);
		}
		else
		{
			controller.preview=new Camcorder(controller.surface, controller.camera);
			int preset_w, preset_h;
			// Resolution settings 0, 1 and 2 map to 320x240, 640x480 and 800x600; any other value
			// falls back to 320x240.
			switch(controller.settings.getResolution())
			{
				case 0:
					preset_w = 320;
					preset_h = 240;
					break;		
				case 1:
					preset_w = 640;
					preset_h = 480;
					break;
				case 2:
					preset_w = 800;
					preset_h = 600;
					break;
				default:
					preset_w = 320;
					preset_h = 240;
					break;
			}
			// smallFrame comes from the lite flag passed to start, so a lite build with resolution
			// 2 still previews at 320x240.
			if(controller.smallFrame)
			{
				preset_w = 320;
				preset_h = 240;
			}

			if(!controller.preview.startPreview(preset_w, preset_h))
			{
				controller.setState(1);
				controller.sendError(1,0);
				CameraHelper.releaseCamera(controller.camera);
			}
			else
			{
				// Cleared so startBluetooth or startWifi set it only when they turn the radio on
				// themselves, which decides whether the stop path turns it off.
				controller.enabledByApp=false;
				// Transport: 0 Bluetooth, 1 USB, 2 Wi-Fi.
				switch(controller.settings.getTransport())
				{
					case 0:
						error=controller.startBluetooth();
						break;
					case 2:
						error=controller.startWifi();
						break;
					case 1:
						error=controller.startUsb();
						break;
				}
				// Non-zero codes come from the start methods, e.g. 5 when Wi-Fi stays off.
				if(error!=0)
				{
					controller.setState(1);
					controller.sendError(error,0);
					controller.preview.stopPreview();
					CameraHelper.releaseCamera(controller.camera);
				}
				else
				{
					controller.setState(4);
				}
			}
		}
	}
}
