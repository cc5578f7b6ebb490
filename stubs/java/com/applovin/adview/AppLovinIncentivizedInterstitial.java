// Stand-in for AppLovin's rewarded (incentivized) interstitial: preload answers on the main looper
// (it fails while the SDK is not initialized); showing a ready ad plays displayed, playback began,
// playback ended, reward verified, hidden and uses the ad up.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
	public static final int NO_FILL = 204;

	private AppLovinAd readyAd;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!AppLovinSdk.isInitialized()) {
					listener.failedToReceiveAd(NO_FILL);
					return;
				}
				readyAd = new AppLovinAd() {
				};
				listener.adReceived(readyAd);
			}
		});
	}

	public boolean isAdReadyToDisplay() {
		return readyAd != null;
	}

	public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
			AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
		AppLovinAd ad = readyAd;
		if (ad == null) {
			return;
		}
		readyAd = null;
		displayListener.adDisplayed(ad);
		playbackListener.videoPlaybackBegan(ad);
		playbackListener.videoPlaybackEnded(ad, 100, true);
		rewardListener.userRewardVerified(ad, new HashMap<String, String>());
		displayListener.adHidden(ad);
	}
}
