// Stand-in for the ad service's request builder (not the real ad library): a() gives the request
// that AdView.a(request) takes; the stand-in's request carries nothing.
package com.google.android.gms.ads;

public class d_2 {
  public d_2 a() {
    return this;
  }
}
