/*
 * End-to-end Robolectric tests of serving a client. The app is started from the menu, then a
 * client speaks the framed protocol over TCP on port 8123 or over a shadow Bluetooth socket. Every
 * message in either direction is a type byte, a four-byte big-endian length and the payload, and
 * send and receive build and check that framing. streamOneFrame asks to start the stream, waits
 * for the streamer, feeds one NV21 preview frame through the shadow camera and checks the I420
 * frame that comes back.
 */
package com.wo.webcam.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garletix.R;
import com.garletix.TestHost;
import com.garletix.WebcamActivityLite;
import com.wo.webcam.transport.TcpListener;
import com.wo.webcam.transport.Transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A desktop client served end to end, as the app joins it: Start from the menu, then a client. */
@RunWith(RobolectricTestRunner.class)
public class ServingTest {
  private static final int WIDTH = 320;
  private static final int HEIGHT = 240;

  @Before
  public void setUp() throws Exception {
    TestHost.resetSettings();
  }

  /** An NV21 frame: Y bytes i % 200, then V and U interleaved, V = i % 50, U = 100 + i % 50. */
  private static byte[] nv21Frame() {
    // NV21 takes 1.5 bytes per pixel: 320*240*3/2 = 115200.
    byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
    for (int i = 0; i < WIDTH * HEIGHT; i++) {
      frame[i] = (byte) (i % 200);
    }
    for (int i = 0; i < WIDTH * HEIGHT / 4; i++) {
      frame[WIDTH * HEIGHT + 2 * i] = (byte) (i % 50);
      frame[WIDTH * HEIGHT + 2 * i + 1] = (byte) (100 + i % 50);
    }
    return frame;
  }

  /**
   * Writes the header the app's parser reads, then flushes so the app sees the message at once.
   */
  private static void send(DataOutputStream out, int type, byte... payload) throws Exception {
    out.write(type);
    out.writeInt(payload.length);
    out.write(payload);
    out.flush();
  }

  private static byte[] receive(DataInputStream in, int type) throws Exception {
    // read returns the unsigned type byte, or -1 at end of stream, so a closed connection fails
    // this check.
    assertEquals(type, in.read());
    byte[] payload = new byte[in.readInt()];
    in.readFully(payload);
    return payload;
  }

  /** Start stream, then one preview frame, which comes back as a length and the I420 frame. */
  private static void streamOneFrame(StreamController controller, DataInputStream in,
      DataOutputStream out) throws Exception {
    send(out, 2);
    // The payload is status 1, width 320 as 1, 64, and height 240 as 0, 240.
    assertArrayEquals(new byte[] {1, 1, 64, 0, (byte) 240}, receive(in, 2));
    // Polling until streaming is true keeps the preview frame from being fed before the streamer
    // can send it.
    while (controller.streamer == null || !controller.streamer.streaming) {
      Thread.sleep(10);
    }
    shadowOf(controller.camera).invokePreviewCallback(nv21Frame());

    // A frame comes back as a bare four-byte length followed by its bytes, with no type byte.
    byte[] frame = new byte[in.readInt()];
    in.readFully(frame);
    int ySize = WIDTH * HEIGHT;
    assertEquals(ySize * 3 / 2, frame.length);
    // Luma is copied unchanged: byte 123 was 123 % 200.
    assertEquals((byte) 123, frame[123]);
    for (int i = 0; i < ySize / 4; i++) {
      // U comes first, 100 + i % 50 taken from the odd NV21 bytes. V, i % 50, fills the last
      // quarter.
      assertEquals((byte) (100 + i % 50), frame[ySize + i]);
      assertEquals((byte) (i % 50), frame[ySize + ySize / 4 + i]);
    }
  }

  @Test
  public void servesTcpClient() throws Exception {
    WebcamActivityLite activity = TestHost.launch();
    shadowOf(activity).clickMenuItem(R.id.action_start);
    TestHost.waitForStarted(activity, () -> { });
    StreamController controller = (StreamController) TestHost.field(activity, "controller");
    // A connection whose streams fail leaves the server waiting, not streaming.
    controller.startServer(new Transport() {
      public InputStream getInputStream() throws IOException {
        throw new IOException("connection reset");
      }

      public OutputStream getOutputStream() throws IOException {
        throw new IOException("connection reset");
      }

      public void close() { }
    });
    // The state is read right after the call, so startServer has already dealt with the failed
    // connection when it returns.
    assertEquals(4, controller.getState());

    try (Socket socket = new Socket("127.0.0.1", 8123)) {
      // The listener was built with a main-looper handler, so the accepted connection reaches the
      // controller only while this wait steps the main looper.
      TestHost.waitUntil(activity, () -> controller.streamer != null);
      DataInputStream in = new DataInputStream(socket.getInputStream());
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      // The hello is type 1 with two zero bytes, and the three reply bytes are checked exactly.
      send(out, 1, (byte) 0, (byte) 0);
      assertArrayEquals(new byte[] {2, 6, 1}, receive(in, 1));
      // The type-4 message has five payload bytes; the parser test shows four are too short. It
      // gets no reply, and the type-3 request that follows is answered with the single byte 1.
      send(out, 4, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 2);
      send(out, 3);
      assertArrayEquals(new byte[] {1}, receive(in, 3));
      // Unknown type 9 is drained and answered with a type-0 status: byte 1, then UTF-8 text
      // beginning "Unknown request id".
      send(out, 9, (byte) 7, (byte) 7);
      byte[] status = receive(in, 0);
      assertEquals(1, status[0]);
      assertTrue(new String(status, 1, status.length - 1, "UTF-8").startsWith("Unknown request id"));

      streamOneFrame(controller, in, out);

      // A hello with one payload byte is too short, so the app is expected to drop the connection,
      // and read then returns -1.
      send(out, 1, (byte) 0);
      assertEquals(-1, in.read());
    }
    // Stopping the server frees the port and its threads for later tests.
    shadowOf(activity).clickMenuItem(R.id.action_start);
    TestHost.waitForStopped(activity, () -> { });
  }

  @Test
  public void tcpListenerStoppedBeforeItRunsEndsQuietly() throws Exception {
    // TcpListener is a Thread, so the uncaught exception handler below records any crash of its
    // run.
    TcpListener listener = new TcpListener(new Handler(Looper.getMainLooper()));
    Throwable[] crash = {null};
    listener.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
    // stopListening is called as soon as startListening succeeds, so the listener is stopped
    // before it runs. The 5-second join then checks that run ends.
    assertTrue(listener.startListening());
    listener.stopListening();
    listener.join(5000);
    assertFalse(listener.isAlive());
    assertNull(crash[0]);
  }

  @Test
  public void servesBluetoothClientAndTurnsRadioBackOff() throws Exception {
    // Transport 0 with the adapter off means the start must switch Bluetooth on.
    Settings.getInstance(RuntimeEnvironment.getApplication()).setTransport(0);
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(false);
    WebcamActivityLite activity = TestHost.launch();
    Intent stateChanged = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
    boolean[] toggleListened = {false};
    // The phone tells of the switch once BluetoothToggle listens; else the toggle waits 5 s.
    Runnable radio = () -> {
      if (shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(stateChanged)) {
        toggleListened[0] = true;
        RuntimeEnvironment.getApplication().sendBroadcast(stateChanged);
      }
    };

    shadowOf(activity).clickMenuItem(R.id.action_start);
    TestHost.waitForStarted(activity, radio);
    assertTrue(adapter.isEnabled());
    assertTrue(toggleListened[0]);
    StreamController controller = (StreamController) TestHost.field(activity, "controller");
    // This is the server socket of the controller's Bluetooth listener, the one the accept loop
    // waits on.
    BluetoothServerSocket server = (BluetoothServerSocket) TestHost.field(
        TestHost.field(controller, "bluetoothServer"), "serverSocket");

    // The shadow server socket hands the accept loop a connected device socket, and the resulting
    // transport is posted to the main handler.
    BluetoothSocket device = shadowOf(server).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
    TestHost.waitUntil(activity, () -> controller.streamer != null);
    // The feeder carries what the app reads, and the sink yields what the app writes.
    OutputStream toApp = shadowOf(device).getInputStreamFeeder();
    InputStream fromApp = shadowOf(device).getOutputStreamSink();
    DataInputStream in = new DataInputStream(fromApp);
    DataOutputStream out = new DataOutputStream(toApp);
    send(out, 1, (byte) 0, (byte) 0);
    assertArrayEquals(new byte[] {2, 6, 1}, receive(in, 1));
    streamOneFrame(controller, in, out);

    toggleListened[0] = false;
    shadowOf(activity).clickMenuItem(R.id.action_start);
    TestHost.waitForStopped(activity, radio);
    // Bluetooth is off again, as it was before the start.
    assertFalse(adapter.isEnabled());
    assertTrue(toggleListened[0]);
    // After the stop, no receiver for Bluetooth state changes remains registered.
    assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(stateChanged));
  }
}
