// Stand-in for the ad service's request (not the real ad library): Builder.build() gives the
// request that AdView.loadAd(request) takes; the stand-in's request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
