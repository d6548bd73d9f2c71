package com.wo.webcam.lib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.wo.radio.BluetoothToggle;
import com.wo.radio.WifiToggle;
import com.wo.webcam.transport.BluetoothRfcommListener;
import com.wo.webcam.transport.TcpListener;
import com.wo.webcam.transport.Transport;

import java.io.IOException;

/**
 * Start and stop run on worker threads. Every state change and error is posted to uiHandler.
 * Transport listeners report to controlHandler.
 */
public class StreamController
{
	/* Controller state: 1 stopped, 2 starting, 3 stopping, 4 started, 5 streaming. */
	private int state=1;

	/* Internal handler. */
	private Handler controlHandler=new ControllerHandler(this);

	/* External handler. */
	private Handler uiHandler;

	private Context context;
	Settings settings;
	SurfaceHolder surface;
		
	/* Transport server. */
	private TcpListener server;
	private BluetoothRfcommListener bluetoothServer;
	private WifiManager.WifiLock wifiLock;

	private BluetoothAdapter bluetoothAdapter;
	Camera camera;
	
	CameraSession streamer;
	Camcorder preview;
	
	boolean enabledByApp;
	boolean smallFrame;

	public StreamController(Settings settings,Handler uiHandler)
	{
		this.settings=settings;
		this.uiHandler=uiHandler;
		state=1;
	}

	/**
	 * The field changes before the message is posted, so getState can show the new state before
	 * handleState runs.
	 */
	void setState(int state)
	{
		this.state=state;
		Message msg=uiHandler.obtainMessage();
		msg.setTarget(uiHandler);
		msg.what=1;
		msg.arg1=state;
		msg.sendToTarget();
	}

	/**
	 * Sends error message to the UI handler.
	 * 
	 * @param errorType Error type.
	 */
	final void sendError(int errorType,int time)
	{
		Message msg=uiHandler.obtainMessage();
		msg.setTarget(uiHandler);
		msg.what=3;
		msg.arg1=errorType;
		msg.sendToTarget();
	}


	void startServer(Transport transport)
	{
		try
		{
			streamer = new CameraSession(context, transport, settings.getMaxCameras(), preview);
			streamer.startSession();
			setState(5);
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Called when server has started listening.
	 */
	final void onStarted()
	{
		setState(4);
	}

	final int startBluetooth()
	{
		int error;

		// enabledByApp records that the app turned the radio on, so stopBluetooth turns it back
		// off.
		if(bluetoothAdapter!=null && !bluetoothAdapter.isEnabled())
		{
			enabledByApp=true;
			BluetoothToggle.enable(context,bluetoothAdapter);
		}

		// Rechecked after the enable attempt. Still off gives 3. A listener that fails to start
		// gives 2.
		if(bluetoothAdapter==null || !bluetoothAdapter.isEnabled())
			error=3;
		else
		{
			error=2;
			bluetoothServer=new BluetoothRfcommListener(controlHandler,bluetoothAdapter);
			if(bluetoothServer.startListening())
			{
				error=0;
			}
		}
		return error;
	}

	final void stopBluetooth()
	{
		if(enabledByApp)
		{
			// enabledByApp is only set when the adapter is non-null, so the adapter is non-null
			// here.
			if(bluetoothAdapter.isEnabled())
				BluetoothToggle.disable(context,bluetoothAdapter);
			enabledByApp=false;
		}
		if(bluetoothServer!=null)
		{
			bluetoothServer.stopListening();
			bluetoothServer=null;
		}
	}

	final int startUsb()
	{
		int error=0;
		server=new TcpListener(controlHandler);
		// USB also serves over TcpListener; a failed listen gives 6.
		if(!server.startListening())
		{
			error=6;
		}
		return error;
	}

	final void stopUsb()
	{
		if(server!=null)
		{
			server.stopListening();
			server=null;
		}
	}

	/**
	 * Turns on Wi-Fi if needed and starts the server.
	 * 
	 * @return Error code.
	 */
	final int startWifi()
	{
		int error=0;
		WifiManager wifi=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Same pattern as Bluetooth. Still off gives 5; a failed listen gives 4 and releases the
		// Wi-Fi lock again.
		if(!wifi.isWifiEnabled())
		{
			enabledByApp=true;
			WifiToggle.enable(context,wifi);
		}
		if(!wifi.isWifiEnabled())
			error=5;
		else
		{
			wifiLock=wifi.createWifiLock("WO Webcam");
			wifiLock.acquire();
			server=new TcpListener(controlHandler);
			if(!server.startListening())
			{
				error=4;
				wifiLock.release();
			}
		}
		return error;
	}

	/**
	 * Turns off Wi-Fi if it was turned on by application.
	 */
	final void stopWifi()
	{
		if(enabledByApp)
		{
			WifiManager wifi=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifi.isWifiEnabled())
				WifiToggle.disable(context,wifi);
			enabledByApp=false;
		}
		if(server!=null)
		{
			server.stopListening();
			server=null;
		}
		wifiLock.release();
	}

	public void stop()
	{
		// Only acts in state 4 or 5; stopped, starting and stopping are ignored. State 3 is set here,
		// so a repeated stop cannot launch a second StopThread.
		if(state>=4)
		{
			state=3;
			new StopThread(this).start();
		}
	}

	public void start(Context context, SurfaceHolder surface, boolean smallFrame)
	{
		// Only acts in state 1. State 2 is set here, so a repeated start cannot launch a second
		// StartThread. The context and surface are kept for the thread.
		if(state<2)
		{
			state=2;
			this.smallFrame = smallFrame;
			this.context = context;
			this.surface = surface;
			// Null on devices without Bluetooth, which startBluetooth reports as 3.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			new StartThread(this).start();
		}
	}	

	public int getState()
	{
		return state;
	}	
}
