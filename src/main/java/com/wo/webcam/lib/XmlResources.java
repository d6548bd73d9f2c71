/*
 * Fixed integer identifier for the settings XML resource.
 */
package com.wo.webcam.lib;

public final class XmlResources {
  public static final int settings = 0x7f040000;
}
