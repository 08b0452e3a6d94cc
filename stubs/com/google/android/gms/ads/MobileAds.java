// Stand-in for Google Mobile Ads (not served by Maven Central): set-up entry point and the test switch.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    static boolean loadFails;

    /** Test hook: while true, every ad load reports onAdFailedToLoad. */
    public static void setLoadFailsForTest(boolean fails) {
        loadFails = fails;
    }

    static boolean showFails;

    /** Test hook: while true, every ad show reports onAdFailedToShowFullScreenContent. */
    public static void setShowFailsForTest(boolean fails) {
        showFails = fails;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(Collections::emptyMap);
    }
}
