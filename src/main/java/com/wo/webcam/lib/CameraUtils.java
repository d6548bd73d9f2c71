/*
 * Static helpers that choose a camera preview size by height and format an IPv4 address stored in
 * an int.
 */
package com.wo.webcam.lib;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class CameraUtils {

  // pick the size whose height is closest to the requested height
  public static Camera.Size findBestPreviewSize(List sizes, int width, int height) {
    Camera.Size best = null;
    if (sizes == null) {
      return best;
    }

    // Widths are ignored. For sizes 640x480, 1280x720 and 1920x1080 with a requested height of
    // 700, 1280x720 wins with a difference of 20; on a tie the first size listed wins because the
    // comparison is strict.
    double smallestDiff = Double.MAX_VALUE;
    for (Object s : sizes) {
      Camera.Size size = (Camera.Size) s;
      logSize(size);
      if (Math.abs(size.height - height) < smallestDiff) {
        smallestDiff = Math.abs(size.height - height);
        best = size;
      }
    }
    logSize(best);
    return best;
  }

  public static String ipToString(int ipAddress) {
    // Reads the lowest byte first, so 0x0100A8C0 becomes 192.168.0.1.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < 32; i += 8) {
      if (i != 0) {
        buf.append('.');
      }
      buf.append((ipAddress >> i) & 0xff);
    }
    return buf.toString();
  }

  private static void logSize(Camera.Size size) {
    Log.d("Utils", "size: " + size.width + "," + size.height);
  }

}
