/*
 * Drains the session's frame queue on its own thread while the session is streaming, writing each
 * frame as a length followed by the converted bytes. An empty queue is waited on for at most 50
 * ms, so the streaming flag is checked again regularly. Any conversion or write failure stops the
 * whole session.
 */
package com.wo.webcam.lib;

import android.util.Log;

class FrameSender extends Thread {
  final CameraSession session;

  FrameSender(CameraSession session) {
    super();
    this.session = session;
  }

  @Override
  public void run() {
    session.camcorder.getPreviewWidth();
    session.camcorder.getPreviewHeight();

    try {
      // send queued frames while streaming
      while (session.streaming) {
        synchronized (session.frameQueue) {
          if (session.frameQueue.size() == 0) {
            try {
              session.frameQueue.wait(50);
            } catch (InterruptedException e) {
              // ignored
            }
          }
        }

        byte[] frame = null;
        if (session.frameQueue.size() > 0) {
          synchronized (session.frameQueue) {
            frame = (byte[]) session.frameQueue.remove(0);
          }

          byte[] convertedFrame = session.encodeFrame(frame);
          // DataOutputStream writes the int as four big-endian bytes, so the client reads this
          // length before the frame data.
          session.output.writeInt(convertedFrame.length);
          session.writeFrame(session.output, convertedFrame);

        }
      }
    } catch (Exception e) {
      Log.e("CameraSession", e.toString());
      session.stopStreaming();
    }

  }

}
