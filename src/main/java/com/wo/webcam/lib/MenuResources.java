/*
 * Fixed integer identifier for the main screen's action menu resource.
 */
package com.wo.webcam.lib;

public final class MenuResources {
  public static final int main_activity_actions = 0x7f0a0000;
}
