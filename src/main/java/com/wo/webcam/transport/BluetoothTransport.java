/*
 * Adapts a connected Bluetooth socket to the Transport interface; stream requests and close go
 * straight to the socket, so sessions treat it the same as a TCP link.
 */
package com.wo.webcam.transport;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BluetoothTransport implements Transport {
  private BluetoothSocket socket;

  public BluetoothTransport(BluetoothSocket socket) {
    this.socket = socket;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return socket.getInputStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return socket.getOutputStream();
  }

  @Override
  public void close() throws IOException {
    socket.close();
  }
}
