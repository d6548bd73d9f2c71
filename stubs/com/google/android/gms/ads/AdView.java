// Stand-in for the ad service's banner view (not the real ad library): an empty View that loads
// and shows no ad, so the size, unit and request it is given are not kept.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View in this stub, while the public AdView is a ViewGroup.
 */
public class AdView extends View {
  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  /** Loads the given request; the stand-in loads nothing. */
  public void loadAd(AdRequest request) {
  }

  /** Destroys the banner; the stand-in holds nothing to free. */
  public void destroy() {
  }
}
