/*
 * Turns Bluetooth on or off and blocks the calling thread until the adapter reaches the target
 * state or the retries run out. Each call registers one static receiver, requests the change, then
 * waits on the shared lock in rounds, rechecking the adapter after each wake-up or timeout. It
 * unregisters the receiver before reporting the final state. Because the receiver and lock are
 * static, concurrent callers share them.
 */
package com.wo.radio;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Handles toggling Bluetooth on and off synchronously.
 */
public class BluetoothToggle {
  /**
   * Registered only while an enable or disable call is in progress; it never inspects the new
   * state, so the waiting loop does the checking.
   */
  private static BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      // If state has changed, release wait lock.
      if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
        synchronized (lock) {
          lock.notify();
        }
      }
    }
  };
  /**
   * Number of wait rounds; at five seconds each, a call blocks for roughly 25 seconds at most
   * before giving up.
   */
  private static int retries = 5;

  public static Object lock = new Object();

  /**
   * Enable Bluetooth. If it is enabled already, this method returns immediately, otherwise it
   * waits for the state to change. The wait is forced to timeout after some time to avoid getting
   * locked forever in the case of any problems.
   * 
   * @param context
   * @param adapter
   * @return true if Bluetooth is enabled, false if there is no adapter or it did not turn on.
   */
  public static boolean enable(Context context, BluetoothAdapter adapter) {
    // get Bluetooth status
    if (adapter != null) {
      if (!adapter.isEnabled()) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        context.registerReceiver(receiver, filter);
        adapter.enable();
        // A wake-up can come from an intermediate state such as turning-on; the adapter is still
        // off, so another round starts instead of returning early.
        for (int i = 0; i < retries; i++) {
          synchronized (lock) {
            try {
              lock.wait(5 * 1000);
            } catch (InterruptedException e) {

            }
            if (adapter.isEnabled()) {
              break;
            }

          }
        }
        context.unregisterReceiver(receiver);
        return adapter.isEnabled();

      }
      return true;
    }
    return false;

  }

  /**
   * Disable Bluetooth. If it is disabled already, this method returns immediately, otherwise it
   * waits for the state to change. The wait is forced to timeout after some time to avoid getting
   * locked forever in the case of any problems.
   * 
   * @param context
   * @param adapter
   * @return true if Bluetooth is disabled, false if there is no adapter or it did not turn off.
   */
  public static boolean disable(Context context, BluetoothAdapter adapter) {
    // get Bluetooth status
    if (adapter != null) {
      if (adapter.isEnabled()) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        context.registerReceiver(receiver, filter);
        adapter.disable();
        for (int i = 0; i < retries; i++) {
          synchronized (lock) {
            try {
              lock.wait(5 * 1000);
            } catch (InterruptedException e) {

            }
            if (!adapter.isEnabled()) {
              break;
            }

          }
        }
        context.unregisterReceiver(receiver);
        return !adapter.isEnabled();

      }
      return true;
    }
    return false;
  }
}
