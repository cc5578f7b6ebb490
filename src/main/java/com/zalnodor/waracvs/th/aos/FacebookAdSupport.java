/*
 * Wraps a single rewarded-video ad object held in static state and forwards each SDK listener
 * event to native code through the native methods at the bottom. facebookAdInit must run first
 * with a non-empty id: it stores the id, replaces any existing ad and starts a load. Later calls
 * reuse the stored id. facebookAd_Load rebuilds the ad. facebookAd_Show shows the ad, or, if it is
 * missing or invalidated, only starts a new load, so the caller has to ask again after the loaded
 * callback arrives.
 */
package com.zalnodor.waracvs.th.aos;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookAdSupport {

	private static final String TAG = "WARACVSKR_FAD";

	public static String adFacebookAppID = "";

    public static RewardedVideoAd rewardedVideoAd;
    private static boolean bLoading = false;

	public static void facebookAdInit(String adFacebookAppID) {
		Log.e(TAG, "facebookAdInit");
		// An empty id returns before anything changes, so the stored id and any existing ad stay
		// as they were.
		if (adFacebookAppID.isEmpty()) {
			return;
		}

		FacebookAdSupport.adFacebookAppID = adFacebookAppID;

		// The old ad is destroyed and cleared before the new one is built, so only one ad object
		// is live at a time.
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}

		rewardedVideoAd = new RewardedVideoAd(GameActivity.Instance(), FacebookAdSupport.adFacebookAppID);

		rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

			// Rewarded Video View Complete - the video has been played to the end.
			@Override
			public void onRewardedVideoCompleted() {
				Log.d(TAG, "Rewarded video completed!");
				facebookAdOnRewardedVideoCompleted();
			}

			// Rewarded Video View Closed - the video has been closed.
			@Override
			public void onRewardedVideoClosed() {
				Log.d(TAG, "Rewarded video ad closed!");
				facebookAdOnRewardedVideoClosed();

			}

			// Rewarded Video Ad Loaded
			@Override
			public void onAdLoaded(Ad ad) {
				Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
				facebookAdOnLoaded();
			}

			// Rewarded Video Ad Loading Failed
			@Override
			public void onError(Ad ad, AdError error) {
				Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
				facebookAdOnError(error.getErrorMessage());
			}

			// Rewarded Video View Loading Clicked
			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "Rewarded video ad clicked!");
				facebookAdOnClicked();
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "Rewarded video ad impression logged!");
				facebookAdOnLoggingImpression();
			}

		});

		rewardedVideoAd.loadAd();
	}

	public static void facebookAd_Load() {
		// Posted to the GL thread instead of run directly. It reloads with the id saved by the
		// last facebookAdInit that got past the empty check, and it does nothing while the saved
		// id is still empty.
		GameActivity.Instance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
				facebookAdInit(adFacebookAppID);
			}
		});
	}
	
	public static void facebookAd_Show() {
		
		// A missing or invalidated ad is never shown here. adLoad only requests a fresh ad, and it
		// does nothing when no ad object exists.
		if (rewardedVideoAd == null || rewardedVideoAd.isAdInvalidated()) {
			adLoad();
		} else {
			adshow();
		}
	}
	
	public static boolean facebookAd_IsLoaded() {
		boolean bResult = (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded());
		Log.d(TAG, "facebookAd_IsLoaded = " + bResult);
		return bResult;
	}
	
	public static boolean facebookAd_IsAvailable() {
		boolean bResult = false;
		// Availability here means an ad object exists and is not invalidated, which is not the
		// same test as facebookAd_IsLoaded. When the result is false but an ad object exists, a
		// reload also starts as a side effect.
		if (rewardedVideoAd != null && !rewardedVideoAd.isAdInvalidated()) {
			bResult = true;
		}
		
		Log.d(TAG, "facebookAd_IsAvailable = " + bResult);
		if (bResult == false && rewardedVideoAd != null) {
			//로딩 시도해본다.
			rewardedVideoAd.loadAd();
		}
		
		
		return bResult;
	}
	
	private static void adshow() {
		Log.d(TAG, "adshow");
		rewardedVideoAd.show();
	}
	
	private static void adLoad() {
		Log.d(TAG, "adLoad");
		if (rewardedVideoAd != null) {
			rewardedVideoAd.loadAd();
		}
	}

	private static native void  facebookAdOnLoaded();
	private static native void  facebookAdOnError(String ErrorMSG);
	private static native void  facebookAdOnClicked();
	private static native void  facebookAdOnLoggingImpression();
	private static native void  facebookAdOnRewardedVideoCompleted();
	private static native void  facebookAdOnRewardedVideoClosed();
	
	public static native void Test(String sss);

}
