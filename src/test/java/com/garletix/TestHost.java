/*
 * Shared helpers for the Robolectric tests. They launch the app through its launcher intent, read
 * the options menu, and step the main looper one task at a time until a condition holds, while
 * start and stop work runs on other threads. Each step notes any new opening of the progress
 * dialog (id 2) in progressShown. waitForStarted and waitForStopped clear that list and then
 * require it to be non-empty, so a menu title alone never ends their wait. progressShown and the
 * Settings singleton are both static, so resetSettings must run before each test.
 */
package com.garletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wo.webcam.lib.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and runs its main thread while worker threads go on. */
public final class TestHost {
  /**
   * The text of the progress dialog each time it opened. Robolectric prepares a managed dialog only
   * when it creates it, so each later opening shows the first text again.
   */
  public static final List<CharSequence> progressShown = new ArrayList<>();

  /** Settings is a process-wide singleton; each test starts from the stored preferences. */
  public static void resetSettings() throws Exception {
    // Setting the private static field to null (the target is null for a static field) drops the
    // cached instance. If the field were renamed, getDeclaredField would throw
    // NoSuchFieldException.
    Field instance = Settings.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    progressShown.clear();
  }

  /**
   * setup drives the new activity through creation, start and resume until it is visible, as a
   * launch from the launcher would.
   */
  public static WebcamActivityLite launch() {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.garletix");
    // The check fails if the launcher entry names another class. A package with no launcher
    // activity gives a null intent and throws here instead.
    assertEquals(WebcamActivityLite.class.getName(), launcher.getComponent().getClassName());
    return Robolectric.buildActivity(WebcamActivityLite.class, launcher).setup().get();
  }

  public static Menu menu(Activity activity) {
    return shadowOf(activity).getOptionsMenu();
  }

  /**
   * The start item's title is how the tests tell whether the server is running: Start when
   * stopped, Stop when serving.
   */
  public static boolean menuOffers(Activity activity, String startTitle) {
    return startTitle.equals(menu(activity).findItem(R.id.action_start).getTitle().toString());
  }

  public static void waitUntil(Activity activity, BooleanSupplier condition)
      throws InterruptedException {
    waitUntil(activity, condition, () -> { });
  }

  /**
   * Runs main-thread tasks one at a time until the condition holds, noting progress dialogs; while
   * the main thread is idle, runs onIdle (a broadcast that the phone would send, say).
   */
  public static void waitUntil(Activity activity, BooleanSupplier condition, Runnable onIdle)
      throws InterruptedException {
    // The deadline is 30 seconds. fail throws AssertionError, so the loop never runs past it.
    long end = System.currentTimeMillis() + 30000;
    boolean wasShowing = false;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      // An idle looper means the main thread is waiting on worker threads. onIdle runs, and the
      // short sleep yields to those threads before the condition is checked again.
      if (shadowOf(Looper.getMainLooper()).isIdle()) {
        onIdle.run();
        Thread.sleep(10);
        continue;
      }
      // Only one task runs between checks, so a dialog that opens and closes within a few tasks is
      // still seen.
      shadowOf(Looper.getMainLooper()).runOneTask();
      Dialog progress = shadowOf(activity).getDialogById(2);
      boolean showing = progress != null && progress.isShowing();
      // Only a change from hidden to shown is recorded. A dialog that stays open counts once; one
      // that closes and reopens counts again.
      if (showing && !wasShowing) {
        progressShown.add(shownText(progress.getWindow().getDecorView()));
      }
      wasShowing = showing;
    }
  }

  /** Waits until the server runs: a progress dialog opened and closed, the menu offers Stop. */
  public static void waitForStarted(Activity activity, Runnable onIdle)
      throws InterruptedException {
    waitForMenu(activity, "Stop", onIdle);
  }

  /** Waits until the server is stopped: a progress dialog opened and closed, the menu offers Start. */
  public static void waitForStopped(Activity activity, Runnable onIdle)
      throws InterruptedException {
    waitForMenu(activity, "Start", onIdle);
  }

  private static void waitForMenu(Activity activity, String startTitle, Runnable onIdle)
      throws InterruptedException {
    // Clearing first means only dialogs opened during this wait count.
    progressShown.clear();
    // All three must hold. Because && stops early, getDialogById(2) is reached only once
    // progressShown is non-empty, which means the dialog existed, so it is not null.
    waitUntil(activity, () -> menuOffers(activity, startTitle) && !progressShown.isEmpty()
        && !shadowOf(activity).getDialogById(2).isShowing(), onIdle);
  }

  /** A private field's value: the parts of the app that tests reach but the screen holds. */
  public static Object field(Object target, String name) throws Exception {
    // Walks up from the runtime class to the first class that declares the name, so a superclass's
    // private field is found. If no class declares it, Object's superclass is null and the next
    // check throws NullPointerException.
    Class<?> type = target.getClass();
    while (!java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
      type = type.getSuperclass();
    }
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(target);
  }

  /** The first text that a person sees in the view tree. */
  public static CharSequence shownText(View view) {
    // A TextView counts only if it is shown and not empty. Otherwise the children are searched
    // depth-first in order, and null means no visible text was found.
    if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
      return ((TextView) view).getText();
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      CharSequence text = shownText(((ViewGroup) view).getChildAt(i));
      if (text != null) {
        return text;
      }
    }
    return null;
  }
}
