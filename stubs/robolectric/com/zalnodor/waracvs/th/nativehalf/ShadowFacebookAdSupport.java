// Stand-in for the game's native half: receives FacebookAdSupport's native callbacks and records
// them with ShadowGameActivity's calls.
package com.zalnodor.waracvs.th.nativehalf;

import com.zalnodor.waracvs.th.aos.FacebookAdSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method here only records its name and arguments through ShadowGameActivity.record, so
 * nothing acts on the game.
 */
@Implements(FacebookAdSupport.class)
public class ShadowFacebookAdSupport {

	@Implementation
	protected static void facebookAdOnLoaded() {
		ShadowGameActivity.record("facebookAdOnLoaded");
	}

	@Implementation
	protected static void facebookAdOnError(String ErrorMSG) {
		ShadowGameActivity.record("facebookAdOnError", ErrorMSG);
	}

	@Implementation
	protected static void facebookAdOnClicked() {
		ShadowGameActivity.record("facebookAdOnClicked");
	}

	@Implementation
	protected static void facebookAdOnLoggingImpression() {
		ShadowGameActivity.record("facebookAdOnLoggingImpression");
	}

	@Implementation
	protected static void facebookAdOnRewardedVideoCompleted() {
		ShadowGameActivity.record("facebookAdOnRewardedVideoCompleted");
	}

	@Implementation
	protected static void facebookAdOnRewardedVideoClosed() {
		ShadowGameActivity.record("facebookAdOnRewardedVideoClosed");
	}
}
