/*
 * Fixed integer identifiers for the library's views and menu actions: the preview surface, the
 * main and info panels, the version text, the mode, transport and resolution radio groups with
 * their buttons, the OK and cancel buttons, and the start, settings and about actions.
 */
package com.wo.webcam.lib;

public final class IdResources {
  public static final int Button_cancel = 0x7f0b0024;
  public static final int Button_ok = 0x7f0b0023;
  public static final int RadioGroupMode = 0x7f0b0018;
  public static final int RadioGroupResolution = 0x7f0b001f;
  public static final int RadioGroupTransport = 0x7f0b001b;
  public static final int action_about = 0x7f0b0027;
  public static final int action_settings = 0x7f0b0026;
  public static final int action_start = 0x7f0b0025;
  public static final int info_panel = 0x7f0b0017;
  public static final int mainLayout = 0x7f0b0015;
  public static final int radio_bluetooth = 0x7f0b001c;
  public static final int radio_high = 0x7f0b0022;
  public static final int radio_low = 0x7f0b0020;
  public static final int radio_mid = 0x7f0b0021;
  public static final int radio_mode0 = 0x7f0b0019;
  public static final int radio_mode1 = 0x7f0b001a;
  public static final int radio_usb = 0x7f0b001d;
  public static final int radio_wifi = 0x7f0b001e;
  public static final int surface_preview = 0x7f0b0016;
  public static final int text_version = 0x7f0b0014;
}
