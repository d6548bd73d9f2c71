/*
 * Relays controller messages to the activity on this handler's thread: what 1 passes a new state
 * in arg1, what 3 an error code.
 */
package com.wo.webcam.lib;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler
{
	final WebcamActivity activity;
	
	ActivityHandler(WebcamActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1: // state changed
				activity.handleState(msg.arg1);
				break;
			case 3: // error
				activity.showError(msg.arg1);
				break;
		}
	}
}
