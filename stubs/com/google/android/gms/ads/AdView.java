// Stand-in for the ad service's banner view (not the real ad library): an empty View that keeps
// the size and unit it is given, and loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
  private AdSize adSize;
  private String adUnitId;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /** Loads the given request; the stand-in loads nothing. */
  public void a(d_2 request) {
  }

  /** Destroys the banner; the stand-in holds nothing to free. */
  public void a() {
  }
}
