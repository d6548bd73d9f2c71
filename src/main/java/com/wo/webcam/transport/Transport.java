/*
 * A minimal connection abstraction, an input stream, an output stream and close, shared by TCP and
 * Bluetooth links.
 */
package com.wo.webcam.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Transport {
  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  void close() throws IOException;
}
