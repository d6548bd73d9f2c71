/*
 * Robolectric tests of the Wi-Fi transport, the settings screen and the about screen. The Wi-Fi
 * test drives the radio through the shadow WifiManager and answers the app's wait for a radio
 * change by broadcasting once a second receiver is registered. The settings test picks list
 * entries through their dialogs. It checks that the choices change the main screen, that keep
 * screen on holds a wake lock while serving and releases it when the screen is recreated, and that
 * the choices survive a fresh Settings.
 */
package com.garletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import com.wo.webcam.lib.Settings;
import com.wo.webcam.lib.StreamController;
import com.wo.webcam.lib.ui.AboutActivity;
import com.wo.webcam.lib.ui.SettingsActivity;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingsAboutTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestHost.resetSettings();
  }

  private static String infoPanel(Activity activity) {
    return ((TextView) activity.findViewById(R.id.info_panel)).getText().toString();
  }

  /**
   * The activity is built from the intent the main screen started for a result, so a result can
   * later be handed back with receiveResult.
   */
  private SettingsActivity openSettings(Activity main) {
    shadowOf(main).clickMenuItem(R.id.action_settings);
    Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
  }

  /** Chooses an entry of a list preference as a person does, through its dialog. */
  private static void choose(SettingsActivity settings, int position, int entry) {
    // The item click opens the preference's list dialog. Running the looper lets the dialog show
    // before the entry is clicked, and running it again lets the choice be stored.
    shadowOf(settings.getListView()).performItemClick(position);
    shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    shadowOf(Looper.getMainLooper()).runToEndOfTasks();
  }

  @Test
  public void wifiTransportTogglesRadioHoldsLockAndShowsAddress() throws Exception {
    // Transport 2 is Wi-Fi, as the panel text checked below shows.
    Settings.getInstance(app).setTransport(2);
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = ShadowWifiInfo.newInstance();
    // The shadow connection reports this address, which the panel appends once it is refreshed.
    shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
    shadowOf(wifi).setConnectionInfo(info);
    // The radio starts off, so starting must switch it on and stopping must switch it back off.
    wifi.setWifiEnabled(false);
    WebcamActivityLite activity = TestHost.launch();
    assertEquals("Wi-Fi", infoPanel(activity));
    Intent stateChanged = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
    boolean[] toggleListened = {false};
    // The phone tells of the switch once WifiToggle listens beside the main screen's receiver.
    Runnable radio = () -> {
      // A broadcast sent earlier would reach only the main screen's receiver, and the toggle would
      // keep waiting. toggleListened records that the toggle did receive one.
      if (shadowOf(app).getReceiversForIntent(stateChanged).size() == 2) {
        toggleListened[0] = true;
        app.sendBroadcast(stateChanged);
      }
    };

    // Each second tap comes while the worker waits for the radio, and starts or stops nothing more.
    shadowOf(activity).clickMenuItem(R.id.action_start);
    shadowOf(activity).clickMenuItem(R.id.action_start);
    TestHost.waitForStarted(activity, radio);
    // No error dialog (id 1) appeared.
    assertNull(shadowOf(activity).getDialogById(1));
    assertTrue(wifi.isWifiEnabled() && toggleListened[0]);
    // Serving over Wi-Fi holds exactly one Wi-Fi lock.
    assertEquals(1, shadowOf(wifi).getActiveLockCount());
    assertThrows(BindException.class, () -> new ServerSocket(8123));
    // This broadcast makes the main screen's receiver refresh the panel, which now shows the
    // address in parentheses.
    app.sendBroadcast(stateChanged);
    TestHost.waitUntil(activity, () -> infoPanel(activity).equals("Wi-Fi(192.168.1.23)"));

    // Reset so the stop has to wait for its own radio broadcast.
    toggleListened[0] = false;
    shadowOf(activity).clickMenuItem(R.id.action_start);
    shadowOf(activity).clickMenuItem(R.id.action_start);
    TestHost.waitForStopped(activity, radio);
    assertFalse(wifi.isWifiEnabled());
    assertTrue(toggleListened[0]);
    // Stopping releases the lock taken at start.
    assertEquals(0, shadowOf(wifi).getActiveLockCount());
    // The port is free again after the stop.
    new ServerSocket(8123).close();
  }

  @Test
  public void settingsStoreChoicesAndKeepScreenOnHoldsWakeLock() throws Exception {
    WebcamActivityLite main = TestHost.launch();
    SettingsActivity settings = openSettings(main);
    ListPreference transport = (ListPreference) settings.findPreference("key_transport");
    ListPreference camera = (ListPreference) settings.findPreference("key_camera");
    // Default summaries are USB and the first camera entry, and resolution starts disabled.
    assertEquals("USB", transport.getSummary().toString());
    assertEquals(camera.getEntries()[0], camera.getSummary());
    assertFalse(settings.findPreference("key_resolution").isEnabled());

    // Position 0 is transport, where entry 2 is Wi-Fi; position 1 is camera, where entry 1 is the
    // second camera. The click at position 3 is expected to tick keep screen on, which is checked
    // after the restart below.
    choose(settings, 0, 2);
    choose(settings, 1, 1);
    shadowOf(settings.getListView()).performItemClick(3);
    assertEquals("Wi-Fi", transport.getSummary().toString());
    assertEquals(camera.getEntries()[1], camera.getSummary());
    // finish alone does not hand a result back here, so receiveResult delivers RESULT_CANCELED so
    // that the main screen rereads the settings.
    settings.finish();
    shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
    // The check uses startsWith because an address may follow the transport name.
    assertTrue(infoPanel(main).startsWith("Wi-Fi"));

    shadowOf(main).clickMenuItem(R.id.action_start);
    TestHost.waitForStarted(main, () -> { });
    // getLatestWakeLock is the most recently created lock. With keep screen on, serving holds it.
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    shadowOf(main).clickMenuItem(R.id.action_start);
    TestHost.waitForStopped(main, () -> { });
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

    // A screen destroyed while serving (a rotation) stops the server and lets the screen dim.
    shadowOf(main).clickMenuItem(R.id.action_start);
    TestHost.waitForStarted(main, () -> { });
    PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
    // The controller is read before recreate, so the wait below watches the controller that the
    // destroyed screen owned.
    StreamController controller = (StreamController) TestHost.field(main, "controller");
    main.recreate();
    // The wait is for controller state 1 after the screen is destroyed, and the wake lock must be
    // free by then.
    TestHost.waitUntil(main, () -> controller.getState() == 1);
    assertFalse(wakeLock.isHeld());
    // Binding port 8123 proves the server was closed with the screen.
    new ServerSocket(8123).close();

    // Dropping the singleton makes the next screen read the stored preferences, which proves the
    // choices were saved.
    TestHost.resetSettings();
    SettingsActivity restarted = openSettings(TestHost.launch());
    assertEquals("Wi-Fi", restarted.findPreference("key_transport").getSummary().toString());
    assertEquals(camera.getEntries()[1], restarted.findPreference("key_camera").getSummary());
    assertTrue(((CheckBoxPreference) restarted.findPreference("key_screen_on")).isChecked());
  }

  @Test
  public void aboutShowsTitleAndVersion() {
    WebcamActivityLite main = TestHost.launch();
    shadowOf(main).clickMenuItem(R.id.action_about);
    Intent intent = shadowOf(main).getNextStartedActivity();
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

    // The title is the about text, a space, then more text.
    assertTrue(about.getTitle().toString().startsWith(about.getString(R.string.text_about) + " "));
    // The version line pairs its label with the version name 2.22.
    assertEquals(about.getString(R.string.text_version) + ": 2.22",
        ((TextView) about.findViewById(R.id.text_version)).getText().toString());
  }
}
