// Stand-in for Google Mobile Ads (not served by Maven Central): an interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        loadStandIn(new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        showStandIn(null);
    }
}
