// Stand-in for Google AdMob's reward item.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
