package com.zalnodor.waracvs.th.aos;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once, before FacebookAdSupport loads its first ad.
 */
public class AudienceNetworkInitializeHelper {

	public static void initialize(Context context) {
		if (!AudienceNetworkAds.isInitialized(context)) {
			AudienceNetworkAds.initialize(context);
		}
	}
}
