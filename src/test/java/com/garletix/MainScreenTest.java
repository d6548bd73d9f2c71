/*
 * Robolectric tests of the launched main screen: what it shows at launch, a USB start and stop,
 * and the error dialog shown for each kind of failed start. Start and stop work runs off the main
 * thread, so after each menu click the tests step the main looper through TestHost's wait helpers
 * instead of asserting at once. Each test first drops the Settings singleton, so a transport
 * chosen by an earlier test does not carry over.
 */
package com.garletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.wo.webcam.lib.Settings;

import java.net.BindException;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  @Before
  public void setUp() throws Exception {
    TestHost.resetSettings();
  }

  @Test
  public void launchShowsTitleInfoPanelBannerAndMenu() {
    WebcamActivityLite activity = TestHost.launch();

    assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    // With default settings the transport is USB, whose panel text carries no address.
    assertEquals("USB", ((TextView) activity.findViewById(R.id.info_panel)).getText().toString());
    LinearLayout main = activity.findViewById(R.id.mainLayout);
    // The banner is expected to be the layout's last child.
    assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
    Menu menu = TestHost.menu(activity);
    assertEquals("Start", menu.findItem(R.id.action_start).getTitle().toString());
    assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    assertEquals("About", menu.findItem(R.id.action_about).getTitle().toString());
  }

  @Test
  public void startAndStopOverUsb() throws Exception {
    WebcamActivityLite activity = TestHost.launch();

    shadowOf(activity).clickMenuItem(R.id.action_start);
    // USB needs no broadcast from the phone, so onIdle does nothing. The wait ends when the menu
    // reads Stop and a progress dialog has opened and closed.
    TestHost.waitForStarted(activity, () -> { });
    // waitForStarted cleared progressShown, so index 0 is the first dialog shown during this
    // start.
    assertEquals(activity.getText(R.string.info_starting_server), TestHost.progressShown.get(0));
    // A BindException here proves the server is listening on port 8123.
    assertThrows(BindException.class, () -> new ServerSocket(8123));
    assertFalse(TestHost.menu(activity).findItem(R.id.action_settings).isEnabled());
    // Back is consumed while serving: a toast is shown and the screen does not finish.
    assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(activity.getString(R.string.info_service_running), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());

    // The same menu item toggles, so this second click stops the server.
    shadowOf(activity).clickMenuItem(R.id.action_start);
    TestHost.waitForStopped(activity, () -> { });
    assertTrue(TestHost.menu(activity).findItem(R.id.action_settings).isEnabled());
    // Binding and closing the port succeeds only if stopping released it.
    new ServerSocket(8123).close();
  }

  /** Starts on the given transport; the error dialog shows the message and the app stops. */
  private static void assertStartFails(int transport, int message, Runnable onIdle)
      throws Exception {
    // The transport is stored before launch so the screen reads it when created. These tests pair
    // 0 with Bluetooth, 1 with USB and 2 with Wi-Fi.
    Settings.getInstance(RuntimeEnvironment.getApplication()).setTransport(transport);
    WebcamActivityLite activity = TestHost.launch();
    shadowOf(activity).clickMenuItem(R.id.action_start);
    // Dialog id 1 is the error dialog. onIdle can deliver a broadcast that the start is waiting
    // for.
    TestHost.waitUntil(activity, () -> shadowOf(activity).getDialogById(1) != null, onIdle);
    Dialog error = shadowOf(activity).getDialogById(1);
    assertTrue(error.isShowing());
    // shownText takes the first visible, non-empty text in the dialog as its message.
    assertEquals(activity.getText(message), TestHost.shownText(error.getWindow().getDecorView()));
    // A failed start must return the menu to Start so that another start is possible.
    TestHost.waitUntil(activity, () -> TestHost.menuOffers(activity, "Start"));
  }

  @Test
  public void failedStartsShowTheirErrorAndStop() throws Exception {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.WIFI_SERVICE);
    // Holding port 8123 makes both the USB and the Wi-Fi server fail to bind. try-with-resources
    // frees the port before the later cases.
    try (ServerSocket taken = new ServerSocket(8123)) {
      assertStartFails(1, R.string.info_text_usb_open_fail, () -> { });
      assertStartFails(2, R.string.info_text_wifi_open_fail, () -> { });
    }
    // Failed Wi-Fi starts must not leave a Wi-Fi lock held.
    assertEquals(0, shadowOf(wifi).getActiveLockCount());

    // The radio is off and marked not modifiable. onIdle sends the state-changed broadcast while
    // the main thread waits, and the expected result is the Wi-Fi off message.
    wifi.setWifiEnabled(false);
    shadowOf(wifi).setWifiModifiable(false);
    assertStartFails(2, R.string.info_text_wifi_off, () -> RuntimeEnvironment.getApplication()
        .sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));

    // With Bluetooth reported as unsupported, a Bluetooth start is expected to end with the
    // Bluetooth off message.
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    assertStartFails(0, R.string.info_text_bluetooth_off, () -> { });
  }
}
