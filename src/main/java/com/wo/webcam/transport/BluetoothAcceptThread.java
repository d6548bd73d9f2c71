/*
 * Runs a blocking accept loop on the listener's RFCOMM server socket. Each accepted socket is
 * wrapped in a BluetoothTransport and posted to the listener's handler as a what-1 message, so the
 * connection is handled on that handler's thread. A failed accept is logged and the loop tries
 * again.
 */
package com.wo.webcam.transport;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * Accepts RFCOMM connections until the listener is stopped, and sends the listener's handler a
 * message with each connection's transport.
 */
class BluetoothAcceptThread extends Thread {
  private final BluetoothRfcommListener listener;

  BluetoothAcceptThread(BluetoothRfcommListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // stopListening clears the listener's field, so the socket is kept here.
    BluetoothServerSocket serverSocket = listener.serverSocket;
    // The flag is checked only between accepts, so stopping ends the loop only after accept
    // returns or throws.
    while (!listener.stopped) {
      try {
        BluetoothSocket socket = serverSocket.accept();

        // The handler receives the transport in obj. Its owner decides what happens to the
        // connection.
        Message msg = Message.obtain();
        msg.setTarget(listener.handler);
        msg.what = 1;
        msg.obj = new BluetoothTransport(socket);
        msg.sendToTarget();
      } catch (IOException e) {
        Log.e("BluetoothAcceptThread", "IOException: " + e.toString());
      }
    }
  }
}
