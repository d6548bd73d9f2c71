/*
 * Closes the error dialog when its OK button is pressed; the kept activity reference is not read.
 */
package com.wo.webcam.lib;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	final WebcamActivity activity;
	
	DismissListener(WebcamActivity activity)
	{
		this.activity=activity;
	}	
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}	
}
