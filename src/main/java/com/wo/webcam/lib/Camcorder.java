/*
 * Wraps a camera and its preview surface, and tracks whether the preview is idle or running so
 * that start and stop are accepted only in the matching state. Starting records the requested size
 * and picks the supported size nearest to the requested height. It then sets the preview and
 * record sizes, applies a 90-degree rotation, binds the surface and starts the preview. The chosen
 * size replaces the requested one, so the getters report the chosen supported size. The frame
 * callback is installed separately and is cleared on stop.
 */
package com.wo.webcam.lib;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Maintain the state of camera preview and set camera parameters.
 */
public class Camcorder {
  private final String tag = "Camcorder";
  private final boolean verbose = false;
  private final int stateIdle = 0;
  private final int stateRunning = 1;

  private Camera camera;
  private SurfaceHolder surfaceHolder;

  private int orientation = 0;
  private int state = stateIdle;

  private int previewWidth;
  private int previewHeight;

  public Camcorder(SurfaceHolder surfaceHolder, Camera camera) {
    this.camera = camera;
    this.surfaceHolder = surfaceHolder;
    // Rotation is fixed at 90 degrees for both the on-screen display and the captured image.
    orientation = 90;
  }

  private boolean startPreviewInternal() {
    try {
      configureCamera();

      camera.setPreviewDisplay(surfaceHolder);
      camera.startPreview();

    } catch (Exception e) {
      Log.e(tag, "fail to preview: " + e.getMessage());
      // A failure anywhere in configuration or start leaves the state idle, so startPreview can be
      // called again.
      return false;
    }

    return true;
  }

  // find best option for sizes
  private void configureCamera() {
    Camera.Parameters parameters = camera.getParameters();

    // pick the supported size closest to the requested height
    Camera.Size previewSize =
            CameraUtils.findBestPreviewSize(parameters.getSupportedPreviewSizes(), previewWidth,
                    previewHeight);
    // The chosen size overwrites the request; if the camera lists no sizes, the helper returns
    // null and this line throws, which startPreviewInternal reports as a failed preview.
    previewWidth = previewSize.width;
    previewHeight = previewSize.height;

    // these sizes are previewed at 768x432 instead
    if ((previewWidth == 1280 && previewHeight == 720)
            || (previewWidth == 1920 && previewHeight == 1080)) {
      parameters.setPreviewSize(768, 432);
    } else {
      // set preview size
      parameters.setPreviewSize(previewWidth, previewHeight);
    }
    // The record size keeps the full chosen size even when the preview is smaller, for example
    // 1920x1080 recorded while previewing at 768x432.
    parameters.set("record-size", previewWidth + "x" + previewHeight);
    camera.setParameters(parameters);

    // set rotation
    parameters = camera.getParameters();
    // The parameters are read again after the size change, so the rotation update starts from what
    // the camera accepted.
    camera.setDisplayOrientation(orientation);
    parameters.setRotation(orientation);
    camera.setParameters(parameters);
  }

  public void setPreviewCallback(Camera.PreviewCallback cb) {
    camera.setPreviewCallback(cb);
  }

  public boolean stopPreview() {
    if (state != stateRunning) {
      Log.e(tag, "fail to stop preview: invalid state");
      return false;
    }

    // The callback is removed before stopping, so no more frames reach the session.
    camera.setPreviewCallback(null);
    camera.stopPreview();

    state = stateIdle;

    return true;
  }

  /**
   * Start the preview with the requested size. Set the state to running if the preview started.
   */
  public boolean startPreview(int width, int height) {
    if (state != stateIdle) {
      Log.e(tag, "fail to preview: invalid state");
      return false;
    }

    this.previewWidth = width;
    this.previewHeight = height;

    if (!startPreviewInternal()) {
      return false;
    }

    state = stateRunning;

    return true;
  }

  /** @return the previewWidth */
  public int getPreviewWidth() {
    return previewWidth;
  }

  /** @return the previewHeight */
  public int getPreviewHeight() {
    return previewHeight;
  }
}
