// Stand-in for the ad service's banner size (not the real ad library): only the field that the
// app reads.
package com.google.android.gms.ads;

/**
 * In this stub BANNER has no width or height, unlike the public 320 by 50 size.
 */
public final class AdSize {
  /** The banner size that the main screen asks for. */
  public static final AdSize BANNER = new AdSize();
}
