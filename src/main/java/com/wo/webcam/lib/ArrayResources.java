/*
 * Fixed integer identifiers for the camera, resolution and transport array resources.
 */
package com.wo.webcam.lib;

public final class ArrayResources {
  public static final int camera_array1 = 0x7f090002;
  public static final int camera_array2 = 0x7f090003;
  public static final int resolutions_array = 0x7f090001;
  public static final int transports_array = 0x7f090000;
}
