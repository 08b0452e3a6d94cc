/*
 * Loads and shows AdMob rewarded ads from one shared instance. InterstitialUtils calls init once
 * its SDK setup completes. No load is made when the shared "adsClickToday" counter, which clicks
 * on either ad type increase, is 10 or more. showRewardAd shows a loaded ad and routes reward and
 * close events to the listener saved for that show. With no ad, it starts a new load if the device
 * is online and shows a toast in either case.
 */
package com.fenlaren.co.app.newfakechatmessage.Ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdRewardCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

public class RewardUtils {

    String TAG = "hhh";
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static RewardUtils instance;
    private RewardedAd rewardedAd;
    private AdRewardCloseListenner closeListenner;
    /**
     * Allows one automatic retry after a failed load. It is reset each time showRewardAd shows an
     * ad.
     */
    private boolean isReloaded = false;
    private boolean isShowing = false;

    public static RewardUtils getInstance() {
        if (instance == null)
            instance = new RewardUtils();
        return instance;
    }

    public void init(Context context) {
        // The first rewarded load waits for this initialization callback.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadAd(context);
            }
        });

    }

    private void loadAd(Context context) {
        PrefManager manager = new PrefManager();
        // Only the shared click count gates this load. For example, 9 clicks still allow it, and
        // 10 stop it.
        int diff = manager.get("adsClickToday", Integer.class);
        if (diff < 10) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, context.getString(R.string.admobRewardId),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Clears any held ad and retries only once until the next show resets
                            // the flag.
                            rewardedAd = null;
                            if (!isReloaded) {
                                isReloaded = true;
                                loadAd(context);
                            }
                            Log.d(TAG, "onRewaredAdFailedToLoad:" + loadAdError.getMessage());
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            super.onAdLoaded(ad);
                            // Storing the ad is what lets isAdsOk return true.
                            rewardedAd = ad;
                            Log.d(TAG, "Rewarded onAdLoaded: " + ad.getResponseInfo().getMediationAdapterClassName());
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    PrefManager manager = new PrefManager();
                                    // Increments the counter that both ad helpers share, so clicks
                                    // here can also stop interstitial loads.
                                    int diff = manager.get("adsClickToday", Integer.class);
                                    diff++;
                                    manager.put("adsClickToday", diff);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The ad is cleared before the listener is told and the next
                                    // ad is requested, so isAdsOk is false until the new ad loads.
                                    rewardedAd = null;
                                    Log.d(TAG, "The ad was dismissed.");
                                    closeListenner.onDimmis();
                                    loadAd(context);
                                    isShowing = false;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // No reload here; the next showRewardAd call finds no ad and
                                    // starts one. The caller hears of it as of a dismissal.
                                    rewardedAd = null;
                                    Log.d(TAG, "The ad failed to show.");
                                    closeListenner.onDimmis();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // No show time is recorded in AdsUtils, so rewarded ads do not
                                    // affect the 60-second interstitial gap.
                                    isShowing = true;
                                    Log.d(TAG, "The ad was shown.");
                                }
                            });
                        }
                    });
        }
    }

    public void showRewardAd(AdRewardCloseListenner listenner, Activity activity) {
        if (isAdsOk()) {
            isReloaded = false;
            // The reward and close callbacks read this field, not the parameter. A later
            // showRewardAd call replaces it.
            this.closeListenner = listenner;
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Reported separately from onDimmis: a user who closes the ad early gets
                    // onDimmis without onReward.
                    closeListenner.onReward();
                    Log.d("TAG", "The user earned the reward.");
                }
            });
        } else {
            if (isNetworkAvailable(activity)) {
                // The load uses the application context rather than the activity. The caller gets
                // only a toast, and no listener method is called on this path.
                loadAd(activity.getApplicationContext());
                Toast.makeText(activity, activity.getResources().getString(R.string.NoVideos), Toast.LENGTH_SHORT).show();
            } else {
                // Offline, no load is attempted; only a connection message is shown.
                Toast.makeText(activity, activity.getResources().getString(R.string.CheckConnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline. Otherwise the network must also report itself
        // as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private boolean isAdsOk() {
        return rewardedAd != null;
    }

    public boolean getShowing() {
        return isShowing;
    }
}
