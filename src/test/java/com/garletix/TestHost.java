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
final class TestHost {
  /**
   * The text of the progress dialog each time it opened. Robolectric prepares a managed dialog only
   * when it creates it, so each later opening shows the first text again.
   */
  static final List<CharSequence> progressShown = new ArrayList<>();

  /** Settings is a process-wide singleton; each test starts from the stored preferences. */
  static void resetSettings() throws Exception {
    Field instance = Settings.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    progressShown.clear();
  }

  static WebcamActivityLite launch() {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.garletix");
    assertEquals(WebcamActivityLite.class.getName(), launcher.getComponent().getClassName());
    return Robolectric.buildActivity(WebcamActivityLite.class, launcher).setup().get();
  }

  static Menu menu(Activity activity) {
    return shadowOf(activity).getOptionsMenu();
  }

  static boolean menuOffers(Activity activity, String startTitle) {
    return startTitle.equals(menu(activity).findItem(R.id.action_start).getTitle().toString());
  }

  /** Runs main-thread tasks one at a time until the condition holds, noting progress dialogs. */
  static void waitUntil(Activity activity, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    boolean wasShowing = false;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      if (shadowOf(Looper.getMainLooper()).isIdle()) {
        Thread.sleep(10);
        continue;
      }
      shadowOf(Looper.getMainLooper()).runOneTask();
      Dialog progress = shadowOf(activity).getDialogById(2);
      boolean showing = progress != null && progress.isShowing();
      if (showing && !wasShowing) {
        progressShown.add(shownText(progress.getWindow().getDecorView()));
      }
      wasShowing = showing;
    }
  }

  /** Waits until the server runs: the menu offers Stop and no progress dialog is open. */
  static void waitForStarted(Activity activity) throws InterruptedException {
    waitUntil(activity, () -> menuOffers(activity, "Stop") && !progressShown.isEmpty()
        && !shadowOf(activity).getDialogById(2).isShowing());
  }

  /** The first text that a person sees in the view tree. */
  static CharSequence shownText(View view) {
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
