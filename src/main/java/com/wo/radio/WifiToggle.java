/*
 * Turns WiFi on or off and blocks the caller until the manager reports the target state or the
 * retries are used up. A shared static receiver wakes waiters on the shared lock when a WiFi state
 * broadcast arrives. Each call registers that receiver, asks the manager for the change, then
 * loops, waiting up to five seconds per round and rechecking. It unregisters the receiver and
 * returns whatever state the manager reports at the end.
 */
package com.wo.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Handles toggling WiFi service on and off synchronously.
 */
public class WifiToggle {
  /**
   * Only wakes one waiter; whether the state is the wanted one is decided by the loop that was
   * woken.
   */
  private static BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      // If state has changed, release wait lock.
      if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
        synchronized (lock) {
          lock.notify();
        }
      }
    }
  };
  /**
   * Five rounds of five seconds, so a call can block for about 25 seconds.
   */
  private static int retries = 5;

  public static Object lock = new Object();

  /**
   * Enable WiFi service. If it is enabled already, this method returns immediately, otherwise it
   * waits for the state to change. The wait is forced to timeout after some time to avoid getting
   * locked forever in the case of any problems.
   * 
   * @param context
   * @param wifiManager
   * @return true if WiFi is enabled, false if there is no manager or it did not turn on.
   */
  public static boolean enable(Context context, WifiManager wifiManager) {
    // get WiFi status
    if (wifiManager != null) {
      if (!wifiManager.isWifiEnabled()) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        context.registerReceiver(receiver, filter);
        // The request only starts the change; the loop below is what makes the call synchronous.
        wifiManager.setWifiEnabled(true);
        for (int i = 0; i < retries; i++) {
          synchronized (lock) {
            try {
              lock.wait(5 * 1000);
            } catch (InterruptedException e) {

            }
            if (wifiManager.isWifiEnabled()) {
              break;
            }

          }
        }
        // The receiver is removed on every path through the loop, including a timeout.
        context.unregisterReceiver(receiver);
        return wifiManager.isWifiEnabled();

      }
      return true;
    }
    return false;

  }

  /**
   * Disable WiFi service. If it is disabled already, this method returns immediately, otherwise it
   * waits for the state to change. The wait is forced to timeout after some time to avoid getting
   * locked forever in the case of any problems.
   * 
   * @param context
   * @param wifiManager
   * @return true if WiFi is disabled, false if there is no manager or it did not turn off.
   */
  public static boolean disable(Context context, WifiManager wifiManager) {
    // get WiFi status
    if (wifiManager != null) {
      if (wifiManager.isWifiEnabled()) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        context.registerReceiver(receiver, filter);
        wifiManager.setWifiEnabled(false);
        for (int i = 0; i < retries; i++) {
          synchronized (lock) {
            try {
              lock.wait(5 * 1000);
            } catch (InterruptedException e) {

            }
            if (!wifiManager.isWifiEnabled()) {
              break;
            }

          }
        }
        context.unregisterReceiver(receiver);
        return !wifiManager.isWifiEnabled();

      }
      return true;
    }
    return false;
  }
}
