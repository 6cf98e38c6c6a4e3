// Stand-in for AdMob's RewardItem (an ad service, not rebuilt): the reward of a watched ad.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
