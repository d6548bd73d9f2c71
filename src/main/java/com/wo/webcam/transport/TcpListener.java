/*
 * Accepts TCP clients on its own thread and passes each connection to a Handler as a message with
 * what set to 1 and a SocketTransport in obj. The receiver therefore handles it on the handler's
 * thread. startListening binds the port and starts the thread; stopListening clears the running
 * flag and closes the server socket.
 */
package com.wo.webcam.transport;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Class listen for incoming TCP connections on port 8123, and sends handler messages with sockets.
 */
public class TcpListener extends Thread {
  private volatile ServerSocket serverSocket = null;
  private Handler handler;
  private volatile boolean running = false;

  public TcpListener(Handler handler) {
    this.handler = handler;
  }

  public boolean startListening() {
    try {
      serverSocket = new ServerSocket(8123);
      running = true;
      // A Thread can be started only once, so a listener that has been stopped cannot be
      // restarted; a new instance is needed.
      start();
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public void stopListening() {
    if (this.serverSocket != null) {
      running = false;
      try {
        this.serverSocket.close();
      } catch (IOException e) {

      }
      this.serverSocket = null;
    }
  }

  @Override
  public void run() {
    // While open.
    while (running) {
      // Accept errors are logged and the loop tries again while running; after stopListening, the
      // closed socket makes accept throw and the cleared flag ends the loop.
      try {
        // Create client/server connection on open socket.
        Socket clientSocket = serverSocket.accept();

        // Send handler message with the socket transport.
        Message msg = Message.obtain();
        msg.setTarget(handler);
        msg.what = 1;

        msg.obj = new SocketTransport(clientSocket);
        msg.sendToTarget();

      } catch (IOException e) {
        // Handle open socket error.
        Log.e("TcpListener", "IOException: " + e.toString());
      }
    }
  }
}
