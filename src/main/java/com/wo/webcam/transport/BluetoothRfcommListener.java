/*
 * Opens an RFCOMM server socket under a fixed service name and UUID, then starts a
 * BluetoothAcceptThread that reads this object's fields. Start and stop are synchronized. Starting
 * when a thread already exists does nothing. Stopping sets the stopped flag, closes the server
 * socket and drops the thread reference, so a later start creates a new thread.
 */
package com.wo.webcam.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class BluetoothRfcommListener {
  private final BluetoothAdapter adapter;
  /**
   * Package-visible, like stopped and handler, so the accept thread can use it.
   */
  BluetoothServerSocket serverSocket = null;
  volatile boolean stopped;
  private Thread thread;
  Handler handler;

  public BluetoothRfcommListener(Handler handler, BluetoothAdapter adapter) {
    this.adapter = adapter;
    this.thread = null;
    this.handler = handler;
  }

  // try up to 10 times to open the RFCOMM server socket
  private boolean createServerSocket() {
    // Makes up to ten back-to-back attempts with no delay and stops at the first success.
    boolean opened = false;
    for (int i = 0; i < 10; i++) {
      opened = true;
      try {
        serverSocket =
                adapter.listenUsingRfcommWithServiceRecord("Bluetooth Camera Server",
                        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
      } catch (IOException e) {
        Log.e("BluetoothRfcommListener", "Error create RfcommServerSocket " + e);
        opened = false;
      }

      if (opened) {
        break;
      }
    }
    return opened;
  }

  public synchronized boolean startListening() {
    // A missing or disabled adapter fails before any state is touched.
    if (adapter == null || !adapter.isEnabled()) {
      return false;
    }

    if (thread == null) {
      stopped = false;

      if (!createServerSocket()) {
        return false;
      }

      thread = new BluetoothAcceptThread(this);
      thread.start();
    }
    return true;
  }

  public synchronized void stopListening() {
    if (thread != null) {
      stopped = true;

      if (serverSocket != null) {
        try {
          serverSocket.close();
        } catch (IOException e) {

        }
        serverSocket = null;
      }
      thread = null;
    }
  }
}
