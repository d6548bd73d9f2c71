/*
 * Holds the app's saved settings for the whole process; they are loaded once from a private
 * preferences file and cached in fields. Getters read the cache. Each setter ignores unchanged or
 * out-of-range values, updates its field and commits just that key. The camera count is fixed at
 * one, and the rotation is loaded but has no accessor here.
 */
package com.wo.webcam.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide support for getting/setting persistent app settings
 * 
 */
public final class Settings {

  /**
   * Created on the first getInstance call and reused afterwards; creation takes no lock.
   */
  private static Settings instance = null;
  final private String settingsName = "settings";
  private SharedPreferences prefs;

  private int transport;
  private int resolution;
  private int maxCameras;
  private int cameraId;
  private boolean screenOn;
  private int rotation;

  private Settings(Context context) {
    prefs = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);

    // Defaults when nothing is saved: transport 1, resolution 0, camera 0, screen off, rotation 0;
    // note that the camera key is spelled cameraID.
    transport = prefs.getInt("transport", 1);
    resolution = prefs.getInt("resolution", 0);
    maxCameras = 1;
    cameraId = prefs.getInt("cameraID", 0);
    screenOn = prefs.getBoolean("screenOn", false);
    rotation = prefs.getInt("rotation", 0);
  }

  public static Settings getInstance(Context context) {
    if (instance == null) {
      // Keeps the application context, so the cached instance holds no reference to the calling
      // activity.
      instance = new Settings(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * @return the transport
   */
  public int getTransport() {
    return transport;
  }

  /** @param transport the transport to set, 0 to 2 */
  public void setTransport(int transport) {
    // For example, setTransport(3), setTransport(-1) or the current value changes nothing and
    // writes nothing.
    if (transport < 0 || transport > 2 || this.transport == transport)
      return;
    this.transport = transport;
    // persist
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("transport", this.transport);
    // commit writes to storage synchronously on the calling thread.
    editor.commit();
  }

  public void setScreenOn(boolean screenOn) {
    if (this.screenOn == screenOn)
      return;
    this.screenOn = screenOn;
    // persist
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("screenOn", screenOn);
    editor.commit();
  }

  /** @return the maxCameras */
  public int getMaxCameras() {
    return maxCameras;
  }

  /**
   * @param resolution the resolution to set, 0 to 2
   */
  public void setResolution(int resolution) {
    if (resolution < 0 || resolution > 2 || this.resolution == resolution)
      return;
    this.resolution = resolution;
    // persist
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("resolution", this.resolution);
    editor.commit();
  }

  /** @return the resolution */
  public int getResolution() {
    return resolution;
  }

  public void setCameraId(int cameraId) {
    // Unlike transport and resolution, any camera id is accepted without a range check.
    if (this.cameraId == cameraId)
      return;
    this.cameraId = cameraId;
    // persist
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("cameraID", this.cameraId);
    editor.commit();
  }

  /** @return the cameraId */
  public int getCameraId() {
    return cameraId;
  }

  /** @return the screenOn */
  public boolean isScreenOn() {
    return screenOn;
  }

}
