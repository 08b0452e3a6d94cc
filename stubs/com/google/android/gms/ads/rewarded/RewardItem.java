// Stand-in for Google Mobile Ads (not served by Maven Central): the reward a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
