/*
 * Keeps small pools of preloaded interstitial and rewarded video ads and shows them on demand.
 * init fills each pool, and every successful show removes that ad from its pool and starts loading
 * a replacement, so the pool size stays constant. When no pooled ad has finished loading, the show
 * methods repost themselves on a Handler every RETRY_TIME milliseconds until one is ready. The
 * pools and the interval counter are static, so every caller shares them.
 */
package com.brivofen.gota.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brivofen.gota.dialogs.RewardCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;

import java.util.HashMap;
import java.util.Map;

public class AdmobManager {

    public static final String INTERSRIAL_1_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Number of interstitials that init preloads; the replacement load after each show keeps the
     * pool at this size.
     */
    private static final int INTERESTRIAL_POOL_SIZE = 1;

    /**
     * Delay in milliseconds handed to Handler.postDelayed between attempts to find a loaded ad.
     */
    public static final int RETRY_TIME = 1000;

    /**
     * Threshold that timePassedFromLastAd must reach before showInterestrialAdOnInterval shows
     * anything, expressed as 240 multiples of ArmyManager.SECOND.
     */
    public static final long SHOW_INTERESTRIAL_INTERVAL = ArmyManager.SECOND * 240; //4 minutes

    /**
     * Compared against SHOW_INTERESTRIAL_INTERVAL and reset to zero after an interval-triggered
     * show; within this class it is only ever set to zero, so it only grows when outside code adds
     * to it.
     */
    public static long timePassedFromLastAd = 0L;

    private static final int REWARDED_POOL_SIZE = 1;

    public static final String REWARDED_GENERAL_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";

    public static final String REWARDED_GOLD_ON_START = "YOUR_REWARDED_GOLD_ON_START_AD_UNIT_ID";

    public static final String APP_ID = "YOUR_ADMOB_APP_ID";


    /**
     * Keyed by each ad object's hashCode, so a shown ad can be removed with the same key it was
     * stored under.
     */
    static Map<Integer, InterstitialAd> interestrialPool = new HashMap<>();

    static Map<Integer, RewardedVideoAd> rewardedPool = new HashMap<>();


    /**
     * Must run before any show method; with empty pools the getAvailable lookups return null and
     * the show methods keep retrying without ever finding an ad.
     */
    public static void init(Activity activity) {
        //generatePools
        for (int i = 0; i < INTERESTRIAL_POOL_SIZE; i++) {
            InterstitialAd interstitialAd = loadInterestrialAd(activity);
            interestrialPool.put(interstitialAd.hashCode(), interstitialAd);
        }

        for (int i = 0; i < REWARDED_POOL_SIZE; i++) {
            RewardedVideoAd rewardedAd = loadRewardedAd(activity);
            rewardedPool.put(rewardedAd.hashCode(), rewardedAd);
        }

    }

    /**
     * loadAd starts an asynchronous load and this returns at once, so the ad is usually not loaded
     * yet; isLoaded in the lookup methods decides when it can be used.
     */
    public static InterstitialAd loadInterestrialAd(Activity activity) {
        InterstitialAd interestrialAd = new InterstitialAd(activity);
        interestrialAd.setAdUnitId(INTERSRIAL_1_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interestrialAd.loadAd(adRequest);
        return interestrialAd;
    }

    public static RewardedVideoAd loadRewardedAd(Activity activity) {
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(REWARDED_GENERAL_UNIT_ID, adRequest);
        return rewardedVideoAd;
    }


    public static void showInterestrialAdOnInterval(final Activity activity) {
        try {
            // The counter resets even when purchase flags suppress the ad or the show is deferred
            // to a retry, because showInterestrialAd catches its own exceptions and always returns
            // normally.
            if ((timePassedFromLastAd >= SHOW_INTERESTRIAL_INTERVAL)) {
                showInterestrialAd(activity);
                timePassedFromLastAd = 0L;
            }
        } catch (Exception error) {
            Log.e("show_ad_error", "error showing ad" + error.getMessage());
        }
    }

    public static void showInterestrialAd(final Activity activity) {
        try {
            // Either purchase flag skips the ad entirely, with no retry and no pool change.
            if (TutorialManager.getTutorialValue("REMOVE_ADS_BOUGHT")) {
                return;
            }
            if (TutorialManager.getTutorialValue("IN_APP_PURCHASED")) {
                return;
            }

            final InterstitialAd interestrialAd = getAvailableInterestrialAd();
            if (interestrialAd == null) {
                // The no-argument Handler binds to the calling thread's Looper, so this must be
                // called on a thread that has one, such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterestrialAd(activity);
                    }
                }, RETRY_TIME);
            } else {
                interestrialAd.show();
                // After showing, the ad is dropped by its hashCode key and a fresh load takes its
                // place, so the next call has a candidate.
                interestrialPool.remove(interestrialAd.hashCode());
                InterstitialAd newInterestriakAd = loadInterestrialAd(activity);
                interestrialPool.put(newInterestriakAd.hashCode(), newInterestriakAd);
            }
        } catch (Exception e) {
        }


    }


    /**
     * Unlike the interstitial path, this checks no purchase flags and catches no exceptions.
     */
    public static void showRewardedVideoAd(final Activity activity, final RewardCallBack rewardCallback) {
        final RewardedVideoAd rewardedAd = getAvailableRewardAd();
        if (rewardedAd == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRewardedVideoAd(activity, rewardCallback);
                }
            }, RETRY_TIME);
        } else {
            // The listener is attached before show so onRewarded reaches this call's callback;
            // every other event is ignored, so a video closed or failed without a reward never
            // calls back.
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    rewardCallback.rewarded(rewardItem);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            rewardedAd.show();
            rewardedPool.remove(rewardedAd.hashCode());
            RewardedVideoAd newRewardedAd = loadRewardedAd(activity);
            rewardedPool.put(newRewardedAd.hashCode(), newRewardedAd);
        }


    }

    /**
     * Returns the first loaded ad in HashMap iteration order, or null when the pool is empty or
     * nothing has finished loading.
     */
    private static InterstitialAd getAvailableInterestrialAd() {
        for (Map.Entry<Integer, InterstitialAd> entry : interestrialPool.entrySet()) {
            if (entry.getValue().isLoaded()) {
                return entry.getValue();
            }
        }
        return null;

    }

    /**
     * Same lookup as the interstitial one, applied to the rewarded pool.
     */
    public static RewardedVideoAd getAvailableRewardAd() {
        for (Map.Entry<Integer, RewardedVideoAd> entry : rewardedPool.entrySet()) {
            if (entry.getValue().isLoaded()) {
                return entry.getValue();
            }
        }
        return null;

    }


}
