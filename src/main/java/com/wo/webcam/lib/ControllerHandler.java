/*
 * Carries listener events back into the StreamController on this handler's thread: what 1 brings
 * the connected Transport in obj and opens a streaming session, what 2 reports listening.
 */
package com.wo.webcam.lib;

import android.os.Handler;
import android.os.Message;

import com.wo.webcam.transport.Transport;

class ControllerHandler extends Handler
{
	final StreamController controller;
	
	ControllerHandler(StreamController controller)
	{
		this.controller=controller;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1: // client connected
				controller.startServer((Transport) msg.obj);
				break;
			case 2: // listening
				controller.onStarted();
				break;
		}
	}
}
