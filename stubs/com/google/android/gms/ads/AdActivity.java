package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' AdActivity (an ad service, not to be had here): the full-screen
 * ad that InterstitialAd and RewardedVideoAd show; back closes it.
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ad = new TextView(this);
        ad.setText("Ad");
        setContentView(ad);
    }
}
