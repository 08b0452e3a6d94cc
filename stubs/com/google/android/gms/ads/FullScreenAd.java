// Stand-in for Google Mobile Ads (not served by Maven Central): shared part of the interstitial
// and rewarded ads. Loads answer on the main looper; show reports shown at once and dismissed
// on the main looper, or only a failure to show while MobileAds.setShowFailsForTest is on.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <T extends FullScreenAd> void loadStandIn(final T ad, final AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.loadFails) callback.onAdFailedToLoad(new LoadAdError("No fill."));
            else callback.onAdLoaded(ad);
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showStandIn(final Runnable reward) {
        if (MobileAds.showFails) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError("Show failed."));
            });
            return;
        }
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) reward.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
