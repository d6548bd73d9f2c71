/*
 * Adapts a connected TCP socket to the Transport interface; stream requests and close go straight
 * to the socket, so closing the transport also closes both streams.
 */
package com.wo.webcam.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SocketTransport implements Transport {
  private Socket socket;

  public SocketTransport(Socket socket) {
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
