/*
 * Builds the lite edition of the webcam screen on top of the library activity. It reports itself
 * as the lite version, takes its title from the app name and starts no extra work when the service
 * starts. It also adds an ad banner to the main layout once the base screen is created, and
 * destroys that banner before the base teardown runs.
 */
package com.garletix;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wo.webcam.lib.WebcamActivity;

public class WebcamActivityLite extends WebcamActivity {
  private final boolean debugMode = false;
  private final String tag = "WebcamActivity";
  private final boolean landscape = false;
  private Handler handler2 = new Handler();
  private AdView adView;
  private final String adUnitId = "ca-app-pub-0000000000000000/0000000000";

  @Override
  protected CharSequence getTitleText() {
    return getText(R.string.app_name);
  }

  @Override
  protected void onServiceStarted() {};

  @Override
  protected boolean isLiteVersion() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Base setup runs first, so the ad view is created and attached only after it.
    super.onCreate(savedInstanceState);
    adView = new AdView(this);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId(adUnitId);
    LinearLayout mainLayout = this.findViewById(R.id.mainLayout);
    adView.loadAd(new AdRequest.Builder().build());

    ViewGroup.LayoutParams lp =
            new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
    // Appends the banner after the layout's existing children; it spans the full width and is only
    // as tall as its content.
    mainLayout.addView(adView, lp);
  }

  @Override
  protected void onDestroy() {
    // Releases the ad view before the base class tears the activity down.
    adView.destroy();
    super.onDestroy();
  }
}
