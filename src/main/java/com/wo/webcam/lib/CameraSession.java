/*
 * Serves one connected client over a Transport. The session's own thread reads requests,
 * dispatches them by type id and writes any reply. A start-stream request installs the session as
 * the preview callback, sends the chosen size and starts a FrameSender. Preview frames enter a
 * queue capped at four; the sender drains the queue, converts each frame and writes it. Any read
 * or write failure stops streaming and closes the transport.
 */
package com.wo.webcam.lib;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.wo.webcam.lib.protocol.AckRequest;
import com.wo.webcam.lib.protocol.ConfigRequest;
import com.wo.webcam.lib.protocol.FrameMessage;
import com.wo.webcam.lib.protocol.HelloRequest;
import com.wo.webcam.lib.protocol.IncomingMessage;
import com.wo.webcam.lib.protocol.InfoResponse;
import com.wo.webcam.lib.protocol.ModeMessage;
import com.wo.webcam.lib.protocol.OutgoingMessage;
import com.wo.webcam.lib.protocol.StartStreamRequest;
import com.wo.webcam.lib.protocol.StartStreamResponse;
import com.wo.webcam.lib.protocol.StatusMessage;
import com.wo.webcam.lib.protocol.UnknownMessage;
import com.wo.webcam.transport.Transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraSession extends Thread implements Camera.PreviewCallback {

  private int sessionId;
  private Transport transport;

  private DataInputStream input;
  /**
   * Package-visible so that FrameSender writes frames to the same stream that replies use.
   */
  DataOutputStream output;

  /**
   * Loop condition for the sender thread; stopStreaming sets it to false.
   */
  boolean streaming;
  Camcorder camcorder;
  /**
   * Holds raw preview byte arrays; adds and removes lock on the list itself.
   */
  ArrayList frameQueue;

  private Thread senderThread;

  public CameraSession(Context context, Transport transport, int sessionId, Camcorder camcorder)
          throws IOException {
    this.transport = transport;
    this.sessionId = sessionId;
    this.input = new DataInputStream(transport.getInputStream());
    this.output = new DataOutputStream(transport.getOutputStream());
    this.camcorder = camcorder;
    streaming = false;
  }

  private StatusMessage createErrorResponse(UnknownMessage message) {
    return new StatusMessage(1, "Unknown request id: " + message.getType());
  }

  private FrameMessage handleRelease(ConfigRequest request) {
    return null;
  }

  private InfoResponse handleInfo(HelloRequest request) {
    // The hello reply carries the fixed values 2 and 6 and this session's id.
    return new InfoResponse(2, 6, sessionId);
  }

  /**
   * Type 1 is hello, 2 is start stream, 3 is ack and 4 is config; any other id is cast to
   * UnknownMessage and answered with status 1. A null result means no reply is written.
   */
  private OutgoingMessage dispatch(IncomingMessage request) {
    OutgoingMessage result = null;
    switch (request.getType()) {
      case 1:
        result = handleInfo((HelloRequest) request);
        break;

      case 2:
        result = handleStartStream((StartStreamRequest) request);
        break;

      case 3:
        result = handleParameter((AckRequest) request);
        break;
      case 4:
        result = handleRelease((ConfigRequest) request);
      break;

      default:
        result = createErrorResponse((UnknownMessage) request);
    }
    return result;
  }

  /**
   * Writes and flushes its own reply, then returns null so that run does not write a second one.
   */
  private StartStreamResponse handleStartStream(StartStreamRequest request) {
    if (streaming) {
      Log.e("CameraSession", "Failed to start streaming. It's already running.");
      return new StartStreamResponse(0,0,0);
    }

    // Gives each stream a fresh queue, created before openTransport installs the preview callback.
    frameQueue = new ArrayList();

    if (!openTransport()) {
      return new StartStreamResponse(0,0,0);
    } else {

      StartStreamResponse response =
              new StartStreamResponse(1, camcorder.getPreviewWidth(),
                      camcorder.getPreviewHeight());
      // Must be true before the sender starts, because the sender's loop exits at once while this
      // is false.
      streaming = true;
      try {
        response.write(output);
        output.flush();
      } catch (Exception e) {
        Log.e("CameraSession", "Exception occured: " + e.toString());
        stopStreaming();
      }

      senderThread.start();
    }

    return null;
  }

  private ModeMessage handleParameter(AckRequest request) {
    return new ModeMessage(1);
  }

  // write the frame in blocks of at most 40000 bytes
  final void writeFrame(DataOutputStream output, byte[] frame) throws IOException {
    // Writes the frame in chunks; for example, 100000 bytes go out as 40000, 40000 and 20000, each
    // starting at frame.length minus the bytes still left.
    int len = frame.length;
    while (len > 0) {
      int bytesWritten = Math.min(len, 40000);
      output.write(frame, frame.length - len, bytesWritten);
      len -= bytesWritten;
    }
    output.flush();
  }

  /**
   * Converts a raw preview buffer using the size the camcorder reports.
   */
  byte[] encodeFrame(byte[] frame) {
    int previewWidth = camcorder.getPreviewWidth();
    int previewHeight = camcorder.getPreviewHeight();
    VideoFrame f = new VideoFrame(frame, previewWidth, previewHeight);
    return f.getConvertedData();
  }

  /**
   * Holds the session monitor so the callback is cleared only once; the transport is closed on
   * every call, even when not streaming.
   */
  final void stopStreaming() {
    synchronized (this) {
      if (streaming) {
        streaming = false;
        camcorder.setPreviewCallback(null);
      }
      closeTransport();
    }
  }

  private void closeTransport() {

    Log.v("CameraSession", "Closing transport");

    try {
      transport.close();
    } catch (IOException e) {
    }
  }

  /**
   * Always reports success; the sender is created here but started only after the reply has been
   * sent.
   */
  private boolean openTransport() {
    // Start sending preview frames
    camcorder.setPreviewCallback(this);

    senderThread = new FrameSender(this);

    return true;
  }

  public void startSession() {
    start();
  }

  public void stopSession() {
    stopStreaming();
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    // Runs on the camera callback thread; when four frames are already queued, new ones are
    // dropped, so a slow link loses frames instead of growing memory.
    if (streaming) {
      synchronized (frameQueue) {
        if (frameQueue.size() < 4)
          frameQueue.add(data);
      }
    }
  }

  @Override
  public void run() {
    // Exits only through an exception, such as the read failure after the transport is closed.
    while (true) {
      try {
        IncomingMessage request = IncomingMessage.parse(input);
        OutgoingMessage response = dispatch(request);
        if (response != null) {
          response.write(output);
        }
      } catch (Exception e) {
        Log.e("CameraSession", "fail to exchange:" + e.getMessage());
        stopStreaming();
        break;
      }
    }
  }
}
