// Stand-in for Google Mobile Ads' RewardItem (not available here): the reward of a watched video; the
// app reads nothing from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
