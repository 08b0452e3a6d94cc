/*
 * Loads and shows AdMob interstitial ads from one shared instance. init must run first, with an
 * Activity. It starts consent gathering, and once consent allows requests, initializeMobileAdsSdk
 * sets up the SDK a single time, starts RewardUtils and loads the first interstitial. No load is
 * made when the stored "FakeGold" value is 1 or the stored click count is 10 or more.
 * showInterstitialAd shows a loaded ad only when AdsUtils reports that the 60-second gap has
 * passed. Otherwise it calls the listener's onAdClose at once. After a dismissal, the ad is
 * cleared and the next one is requested.
 */
package com.fenlaren.co.app.newfakechatmessage.Ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.FormError;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Widgets.LoadDialog;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialUtils {
    private InterstitialAd interstitialAd;
    Context context;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    LoadDialog loadDialog;
    private AdCloseListenner adCloseListenner;
    /**
     * Allows one automatic retry after a failed load. It is reset to false each time an ad is
     * shown, so a later failure again gets one retry.
     */
    private boolean isReloaded = false;
    private static final String TAG = "hhh";
    private static InterstitialUtils instance;
    private static final String AD_CLICKED = "adsClickToday";
    /**
     * Guards initializeMobileAdsSdk, which init can reach twice: from the consent callback and
     * from the immediate check that uses consent from an earlier session.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Set to true when the ad reports it is on screen. It is set back to false only on dismissal,
     * not when the ad fails to show.
     */
    private boolean isShowing = false;

    /**
     * Created lazily on the first call and then shared by every caller.
     */
    public static InterstitialUtils getInstance() {
        if (instance == null)
            instance = new InterstitialUtils();

        return instance;
    }


    public void init(Context context) {
        // The context is kept because later loads and the SDK initialization callback use this
        // field.
        this.context = context;

        // This initialization runs before consent is known. The consent path calls
        // MobileAds.initialize again, and only that second path starts loading ads.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "init 1 ok");
            }
        });
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(BaseApplication.self());

        // The context passed to init must be an Activity; the cast here throws
        // ClassCastException otherwise.
        googleMobileAdsConsentManager.gatherConsent((Activity) context,
                new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
                    @Override
                    public void consentGatheringComplete(FormError consentError) {


                        if (consentError != null) {
                            Log.d(TAG, "haahe" + String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
                        }

                        // Requests start only when the consent manager allows them. Otherwise no
                        // ad is loaded, so isAdsOk stays false.
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            Log.d(TAG, "can request");
                            initializeMobileAdsSdk();
                        }

                        // The privacy options state is only logged here; nothing else acts on it.
                        if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {

                            Log.d(TAG, "invalidateOptionsMenu");

                        }
                    }
                });
        // Try to load ads using consent obtained in a previous session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            Log.d(TAG, "caan request 2");
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller continues. A second call
        // returns at once, even if the first initialization has not finished yet.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "init 2 ok");
                // RewardUtils starts its own load on the same context once the SDK is ready.
                RewardUtils.getInstance().init(context);
                loadAd(context);
            }
        });

    }

    private void loadAd(Context context) {
        Log.d(TAG, "Start load ad inter");
        PrefManager manager = new PrefManager();
        // This click counter uses the same stored key ("adsClickToday") as RewardUtils, and clicks
        // on either ad type increase it. For example, with 9 stored clicks a load is made; after
        // one more click the value is 10, and later loads are skipped.
        int diff = manager.get(AD_CLICKED, Integer.class);
        // A stored value of 1 stops all interstitial loads, and showInterstitialAd checks the same
        // flag before showing.
        boolean isFake = manager.get("FakeGold", Integer.class) == 1;

        if (!isFake && diff < 10) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, context.getString(R.string.admobInterId), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            // Holding the ad in the field is what makes isAdsOk return true.
                            InterstitialUtils.this.interstitialAd = interstitialAd;

                            Log.d(TAG, "Inter onAdLoaded: " + interstitialAd.getResponseInfo().getMediationAdapterClassName());
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    PrefManager manager = new PrefManager();
                                    // Reads, increments and writes back the shared click count,
                                    // which gates future loads in both helpers.
                                    int diff = manager.get(AD_CLICKED, Integer.class);
                                    diff++;
                                    manager.put(AD_CLICKED, diff);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(TAG, "The ad was dismissed.");
                                    // The listener saved by showInterstitialAd is called first.
                                    // The loading dialog is dismissed after that, and the next ad
                                    // is requested only after the field is cleared.
                                    adCloseListenner.onAdClose();
                                    if (loadDialog != null && loadDialog.isShowing())
                                        loadDialog.dismiss();

                                    // Clearing the ad before reloading keeps isAdsOk false until
                                    // the new ad arrives.
                                    InterstitialUtils.this.interstitialAd = null;
                                    loadAd(context);
                                    isShowing = false;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // The ad is dropped without a reload; the next
                                    // showInterstitialAd call sees no ad and starts a load. The
                                    // caller's flow goes on as when the ad is dismissed.
                                    InterstitialUtils.this.interstitialAd = null;
                                    Log.d(TAG, "The ad failed to show.");
                                    adCloseListenner.onAdClose();
                                    if (loadDialog != null && loadDialog.isShowing())
                                        loadDialog.dismiss();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    isShowing = true;
                                    // The 60-second gap starts from the moment the ad appears, not
                                    // from its dismissal.
                                    AdsUtils.getInstance().setLastShowInter();
                                    Log.d(TAG, "The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clears the held ad and retries once. If the retry also fails, there
                            // are no more automatic retries until a shown ad resets isReloaded.
                            // The fallback path in showInterstitialAd still calls loadAd directly.
                            interstitialAd = null;
                            if (!isReloaded) {
                                isReloaded = true;
                                loadAd(context);
                            }
                            Log.d(TAG, "onInterAdFailedToLoad:" + loadAdError.getMessage());
                        }
                    });
        }
    }

    public void showInterstitialAd(
            AdCloseListenner listenner, Activity activity) {
        PrefManager manager = new PrefManager();
        // Even a loaded ad is not shown when this flag is 1; the caller goes straight on to
        // onAdClose.
        boolean isFake = manager.get("FakeGold", Integer.class) == 1;

        if (isAdsOk()) {
            // canShowInter also updates the elapsed time read by getDiffTime below. For example,
            // if the last ad appeared 45 s ago, it returns false and the log shows 15.
            if (!isFake && AdsUtils.getInstance().canShowInter()) {
                isReloaded = false;
                // The listener is stored before show so that the full-screen callbacks can reach
                // it on dismissal or on failure to show.
                this.adCloseListenner = listenner;
                interstitialAd.show(activity);
                // A loading dialog opens right after show is called. The dismissal and failure
                // callbacks close it.
                showDialog(activity);

            } else {
                Log.d(TAG, "Waiting: " + AdsUtils.getInstance().getDiffTime());
                // No ad is shown, so the caller is released at once.
                listenner.onAdClose();
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.dismiss();
            }
        } else {
            Log.d(TAG, "The ad not ready.");
            // Starts a fresh load with the activity as context. The caller still continues at
            // once, without waiting for the ad.
            loadAd(activity);
            listenner.onAdClose();
            if (loadDialog != null && loadDialog.isShowing())
                loadDialog.dismiss();
        }
    }


    private void showDialog(Activity activity) {
        // A new dialog is made on each show and replaces the earlier reference.
        loadDialog = new LoadDialog(activity);
        loadDialog.show();
        // The window is styled after show, with a light dim and a transparent background.
        loadDialog.getWindow().setDimAmount(0.4f);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private boolean isAdsOk() {
        return interstitialAd != null;
    }

    public boolean getShowing() {
        return isShowing;
    }
}
