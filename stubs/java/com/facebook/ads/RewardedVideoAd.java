// Stand-in for Facebook Audience Network's rewarded video ad: a load succeeds on the main looper;
// showing a loaded ad plays impression, completed, closed and invalidates it, as destroy does.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
	private RewardedVideoAdListener listener;
	private boolean loaded;
	private boolean invalidated;

	public RewardedVideoAd(Context context, String placementId) {
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				loaded = true;
				invalidated = false;
				listener.onAdLoaded(RewardedVideoAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean isAdInvalidated() {
		return invalidated;
	}

	public boolean show() {
		if (!loaded || invalidated) {
			return false;
		}
		loaded = false;
		invalidated = true;
		listener.onLoggingImpression(this);
		listener.onRewardedVideoCompleted();
		listener.onRewardedVideoClosed();
		return true;
	}

	public void destroy() {
		loaded = false;
		invalidated = true;
		listener = null;
	}
}
