/*
 * Fixed integer identifiers for the about, main and settings layouts.
 */
package com.wo.webcam.lib;

public final class LayoutResources {
  public static final int about = 0x7f030000;
  public static final int main = 0x7f030001;
  public static final int settings = 0x7f030002;
}
