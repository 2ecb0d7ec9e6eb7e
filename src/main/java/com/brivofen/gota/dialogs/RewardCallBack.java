/*
 * Callback for rewarded-ad events: a reward granted, and the ad loaded, not loaded, closed or
 * failed to load.
 */
package com.brivofen.gota.dialogs;

import com.google.android.gms.ads.reward.RewardItem;

public interface RewardCallBack {

    void rewarded(RewardItem rewardItem);

    void adLoaded();

    void adNotLoaded();

    void adClosed();

    void adFailedToLoad();

}
