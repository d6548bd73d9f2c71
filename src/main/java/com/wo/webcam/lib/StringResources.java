/*
 * Fixed integer identifiers for the library's string resources: action and menu labels, dialog
 * titles, button labels, service status texts, error texts for camera, Bluetooth, WiFi and USB
 * failures, and the about, version, support and settings titles.
 */
package com.wo.webcam.lib;

public final class StringResources {
  public static final int action_name_about = 0x7f070021;
  public static final int action_name_settings = 0x7f070020;
  public static final int action_name_start = 0x7f07001e;
  public static final int action_name_stop = 0x7f07001f;
  public static final int activity_name_settings = 0x7f070035;
  public static final int app_nameBLANK = 0x7f07001a;
  public static final int btn_name_activate = 0x7f070036;
  public static final int btn_name_activating = 0x7f070037;
  public static final int btn_name_deactivate = 0x7f070038;
  public static final int btn_name_settings = 0x7f070039;
  public static final int dialog_title_error = 0x7f07001b;
  public static final int dialog_title_info = 0x7f07001c;
  public static final int dialog_title_warning = 0x7f07001d;
  /**
   * Status texts shown while the server is starting, running and stopping.
   */
  public static final int info_service_running = 0x7f070024;
  public static final int info_starting_server = 0x7f070022;
  public static final int info_stopping_server = 0x7f070023;
  /**
   * Error texts for the Bluetooth, camera, USB and WiFi failures, plus a general fallback.
   */
  public static final int info_text_bluetooth_off = 0x7f070027;
  public static final int info_text_bluetooth_open_fail = 0x7f070026;
  public static final int info_text_camera_open_fail = 0x7f070025;
  public static final int info_text_unknown_error = 0x7f07002b;
  public static final int info_text_usb_open_fail = 0x7f07002a;
  public static final int info_text_wifi_off = 0x7f070029;
  public static final int info_text_wifi_open_fail = 0x7f070028;
  public static final int menu_name_about = 0x7f07003a;
  public static final int support_url = 0x7f07002c;
  public static final int text_about = 0x7f07002e;
  public static final int text_support = 0x7f070030;
  public static final int text_transport = 0x7f07002d;
  public static final int text_version = 0x7f07002f;
  public static final int title_cameraid = 0x7f070032;
  public static final int title_resolution = 0x7f070033;
  public static final int title_screenon = 0x7f070034;
  public static final int title_transport = 0x7f070031;
}
