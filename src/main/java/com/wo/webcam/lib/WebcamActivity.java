/*
 * Base screen for the webcam stream. It owns a StreamController, gives it the preview surface on
 * start, and reacts to the state and error messages the controller posts through an
 * ActivityHandler. State changes drive a progress dialog, the screen wake lock and the start/stop
 * menu; errors become a modal message dialog. Subclasses supply the title, a hook called on each
 * state 4, and a lite flag that also forces small frames.
 */
package com.wo.webcam.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.wo.webcam.lib.ui.AboutActivity;
import com.wo.webcam.lib.ui.SettingsActivity;

abstract public class WebcamActivity extends Activity
{
	private final boolean debugEnabled=false;
	private final String logTag="WebcamActivity";
	private Handler handler;
	private StreamController controller;
	private Settings settings;
	private PowerManager.WakeLock wakeLock;
	private BroadcastReceiver wifiReceiver=new WifiStateReceiver(this);
	/**
	 * True while the progress dialog is up, so the next state change dismisses it first.
	 */
	private boolean dialogShowing;	
	private String dialogMessage="Unknown Error", progressMessage="";
	/**
	 * Set and cleared by PreviewCallback, and null until the surface exists; whatever it holds is
	 * passed to the controller on start.
	 */
	SurfaceHolder surfaceHolder;

	@SuppressLint("NewApi")
	final void handleState(int state)
	{
		// Any state change ends the spinner: for example, state 2 shows it and the following 4
		// dismisses it before the wake lock is taken.
		if(dialogShowing)
		{
			dismissDialog(2);
			dialogShowing=false;
		}

		// If running on Android HONEYCOMB or newer
		if(Build.VERSION.SDK_INT >= 11)
		{
			// Force onPrepareOptionsMenu() to be called.
			invalidateOptionsMenu();
		}

		// State 5 matches no case, so it only dismisses the dialog and refreshes the menu.
		switch(state)
		{
			case 1: // stopped
				// The wake lock is held from state 4 to state 1, and only when the keep-screen-on
				// setting is true.
				if(settings.isScreenOn())
					wakeLock.release();
				break;
			case 2: // starting
				// This must be set before showDialog(2), because onPrepareDialog copies it into
				// the reused dialog.
				progressMessage=getText(StringResources.info_starting_server).toString();
				showDialog(2);
				dialogShowing=true;
				break;
			case 3: // stopping
				progressMessage=getText(StringResources.info_stopping_server).toString();
				showDialog(2);
				dialogShowing=true;
				break;
			case 4: // started
				if(settings.isScreenOn())
					wakeLock.acquire();
				onServiceStarted();
				break;
		}
	}

	/**
	 * Maps controller error codes 1 to 6 to message resources; for example, 5 from startWifi gives
	 * the Wi-Fi-off text. Any other code gives the unknown-error text.
	 */
	final void showError(int errorType)
	{
		int message;
		switch(errorType)
		{
			case 1:
				message=StringResources.info_text_camera_open_fail;
				break;
			case 2:
				message=StringResources.info_text_bluetooth_open_fail;
				break;
			case 3:
				message=StringResources.info_text_bluetooth_off;
				break;
			case 4:
				message=StringResources.info_text_wifi_open_fail;
				break;
			case 5:
				message=StringResources.info_text_wifi_off;
				break;
			case 6:
				message=StringResources.info_text_usb_open_fail;
				break;
			default:
				message=StringResources.info_text_unknown_error;
				break;
		}

		// Both createErrorDialog and onPrepareDialog read this, so it is set before the dialog is
		// shown.
		dialogMessage=this.getText(message).toString();
		showDialog(1);
	}

	private void initLayout()
	{
		setContentView(LayoutResources.main);
	}

	private void toggleService()
	{
		// In states 2 and 3, startCapture has no effect, because start only acts in state 1.
		int state=controller.getState();
		// Started or streaming.
		if(state==4 || state==5)
		{
			stopCapture();
		}
		else
			startCapture();
	}

	/**
	 * Built once by onCreateDialog; because it cannot be cancelled, only its OK button closes it.
	 */
	private Dialog createErrorDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder
			.setMessage(dialogMessage)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setCancelable(false)
			.setPositiveButton("OK", new DismissListener(this));

		return builder.create();
	}

	/**
	 * Its text is replaced on each show by onPrepareDialog.
	 */
	private Dialog createProgressDialog()
	{
		ProgressDialog dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setMessage(progressMessage);
		return dialog;
	}

	/**
	 * Shows the transport name, found by using the transport setting as an index into the
	 * transports array. For Wi-Fi with the radio on, the device address follows in parentheses.
	 */
	final void updateInfoPanel()
	{
		TextView text=findViewById(IdResources.info_panel);

		String transport=getResources().getStringArray(ArrayResources.transports_array)[settings.getTransport()];
		// Wi-Fi transport shows the device address.
		if(settings.getTransport()==2)
		{
			WifiManager wifi=(WifiManager) getSystemService(Context.WIFI_SERVICE);
			if(wifi!=null && wifi.isWifiEnabled())
			{
				WifiInfo info=wifi.getConnectionInfo();
				transport+="("+CameraUtils.ipToString(info.getIpAddress())+")";
			}
		}
		text.setText(transport);
	}

	protected abstract CharSequence getTitleText();
	protected abstract void onServiceStarted();
	protected abstract boolean isLiteVersion();

	/**
	 * Request code 0 is matched in onActivityResult, which refreshes the panel whatever the
	 * result.
	 */
	void openSettings()
	{
		Intent i=new Intent(getApplicationContext(), SettingsActivity.class);
		i.putExtra("ExtraLiteVersion", isLiteVersion());
		startActivityForResult(i, 0);
	}

	void openAbout()
	{
		Intent i=new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(i);
	}

	/**
	 * The lite flag is passed as smallFrame. The controller ignores this call unless it is in
	 * state 1.
	 */
	protected void startCapture()
	{
		controller.start(this, surfaceHolder, isLiteVersion());
	}

	/**
	 * Also reached from PreviewCallback and onDestroy; the controller acts only in state 4 or 5.
	 */
	protected void stopCapture()
	{
		controller.stop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==0)
		{
			updateInfoPanel();
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The handler must exist before the controller that posts to it, and settings must be
		// loaded before updateInfoPanel reads them.
		handler=new ActivityHandler(this);
		settings=Settings.getInstance(this);
		controller=new StreamController(settings,handler);
		initLayout();
		updateInfoPanel();
		SurfaceView surfaceView = findViewById(IdResources.surface_preview);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(new PreviewCallback(this));
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Created here but only acquired and released as states change in handleState.
		wakeLock=((PowerManager)getSystemService(Context.POWER_SERVICE))
			.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WO Mic Power Manager");
		// Not reference counted, so a single release frees it even after repeated acquires on
		// state 4.
		wakeLock.setReferenceCounted(false);
		
		setTitle(getTitleText());
	}

	// Dialog ids: 1 is the error dialog, 2 the progress dialog.
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Unknown ids yield null.
		Dialog dialog=null;

		switch(id)
		{
			case 2:
				dialog=createProgressDialog();
				break;
			case 1:
				dialog=createErrorDialog();
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuResources.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// stopCapture only launches a thread, so the wake lock is released here directly rather
		// than waiting for state 1.
		stopCapture();
		wakeLock.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean handled;
		// Back is swallowed while started or streaming, so the stream must be stopped before
		// leaving; other keys take the default path.
		if((keyCode==KeyEvent.KEYCODE_BACK) && (controller.getState()==4 ||
			controller.getState()==5))
		{
			Toast.makeText(this,StringResources.info_service_running,Toast.LENGTH_SHORT).show();
			handled=true;
		}
		else
			handled=super.onKeyDown(keyCode,event);
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled=true;
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if(id == IdResources.action_start)
		{
			toggleService();
		}
		else if(id == IdResources.action_settings)
		{
			openSettings();
		}
		else if(id == IdResources.action_about)
		{
			openAbout();
		}
		else
			handled=super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	protected void onPause()
	{
		// Pairs with the registration in onResume.
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id)
		{
			// Dialogs are created once and reused, so each show refreshes its text here.
			case 1:
				((AlertDialog) dialog).setMessage(dialogMessage);
				break;
			case 2:
				((ProgressDialog) dialog).setMessage(progressMessage);
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu)
	{
		MenuItem start=menu.findItem(IdResources.action_start);
		MenuItem settings=menu.findItem(IdResources.action_settings);
		// Only state 1 offers Start and enables settings; states 2 to 5 show Stop with settings
		// disabled.
		if(controller.getState()==1)
		{
			start.setTitle(StringResources.action_name_start);
			settings.setEnabled(true);
		}
		else
		{
			start.setTitle(StringResources.action_name_stop);
			settings.setEnabled(false);
		}

		return true;
	}

	@Override
	protected void onResume()
	{
		IntentFilter wifiFilter=new IntentFilter();
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registered on each resume and unregistered in onPause.
		registerReceiver(wifiReceiver, wifiFilter);

		super.onResume();
		// The Wi-Fi state or address may have changed while the activity was paused.
		updateInfoPanel();
	}
}
