/*
 * Refreshes the activity's info panel on every broadcast it receives, whatever the intent's
 * action. It keeps the activity only to make that call.
 */
package com.wo.webcam.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered while the activity is resumed; a Wi-Fi state or network change can change the
 * address that the info panel shows.
 */
class WifiStateReceiver extends BroadcastReceiver
{
	final WebcamActivity activity;

	WifiStateReceiver(WebcamActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.updateInfoPanel();
	}
}
