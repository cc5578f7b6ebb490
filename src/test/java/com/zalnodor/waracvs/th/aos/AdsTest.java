/*
 * Drives GameActivity's admob and applovin ad calls and FacebookAdSupport's Audience Network
 * calls. Each test checks the exact order of native callbacks they produce, read back through the
 * AppTest call log.
 */
package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.facebook.ads.RewardedVideoAd;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class AdsTest extends AppTest {

	@Test
	public void admob() throws Exception {
		launch();
		// With both ad objects cleared, each load reports false instead of failing.
		GameActivity.admobRewardVideoAd = null;
		GameActivity.admobInterstitialAd = null;
		GameActivity.admobLoadRewardVideo();
		GameActivity.admobLoadInterstitial();
		assertEquals(Arrays.asList("ResponseLoadAdmobReward(false)", "ResponseLoadAdmobInterstital(false)"), calls());
		clear();
		// admobInit reports init and also loads the reward video, so only the interstitial needs
		// an explicit load.
		GameActivity.admobInit("app", "reward");
		// Fixes ANDROID_ID so the test device id derived later has a known value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		GameActivity.admobSetTestDevice();
		GameActivity.admobLoadInterstitial();
		assertEquals(Arrays.asList("ResponseInitAdmob(true)", "ResponseLoadAdmobReward(true)", "ResponseLoadAdmobInterstital(true)"), calls());
		clear();
		GameActivity.admobShowRewardVideo();
		GameActivity.admobShowInterstitial();
		// The reward video reports completion before end.
		assertEquals(Arrays.asList("ResponseCompleteAdmobReward()", "ResponseEndAdmobReward()", "ResponseEndAdmobInterstital()"), calls());

		// The expected id is the uppercase 32-digit hex MD5 of the ANDROID_ID, zero-padded by
		// %032X.
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("device-1".getBytes())));
		controller.pause().stop().destroy();
		// With the id cleared and the activity relaunched, admobInit must derive it again once the
		// main looper idles.
		GameActivity.admobTestDevice = "";
		launch();
		GameActivity.admobInit("app", "reward");
		idle();
		assertEquals(md5, GameActivity.admobTestDevice);
	}

	@Test
	public void applovin() {
		launch();
		// Before applovinInit, a load reports false, and a show with nothing loaded still reports
		// an end, both before and after init.
		GameActivity.applovinIncentivizedInterstitial = null;
		GameActivity.applovinLoadRewardVideo();
		GameActivity.applovinShowRewardVideo();
		GameActivity.applovinInit();
		GameActivity.applovinShowRewardVideo();
		assertEquals(Arrays.asList("ResponseLoadApplovinReward(false)", "ResponseEndApplovinReward()", "ResponseInitApplovin(true)",
				"ResponseEndApplovinReward()"), calls());
		clear();
		// The load after init completes only once the looper runs; after that a show gives
		// complete, then end.
		GameActivity.applovinLoadRewardVideo();
		idle();
		GameActivity.applovinShowRewardVideo();
		assertEquals(Arrays.asList("ResponseLoadApplovinReward(true)", "ResponseCompleteApplovinReward()", "ResponseEndApplovinReward()"), calls());
	}

	@Test
	public void audienceNetwork() {
		launch();
		// Init loads the ad at once, so it is both loaded and available.
		FacebookAdSupport.facebookAdInit("placement-1");
		assertEquals(Arrays.asList("facebookAdOnLoaded()"), calls());
		assertTrue(FacebookAdSupport.facebookAd_IsLoaded());
		assertTrue(FacebookAdSupport.facebookAd_IsAvailable());
		clear();
		FacebookAdSupport.facebookAd_Show();
		assertEquals(Arrays.asList("facebookAdOnLoggingImpression()", "facebookAdOnRewardedVideoCompleted()", "facebookAdOnRewardedVideoClosed()"), calls());
		clear();
		// After a show the ad is no longer available, and a fresh facebookAdOnLoaded follows.
		assertFalse(FacebookAdSupport.facebookAd_IsAvailable());
		assertEquals(Arrays.asList("facebookAdOnLoaded()"), calls());
		RewardedVideoAd ad = FacebookAdSupport.rewardedVideoAd;
		// An empty placement id replaces neither the ad object nor the stored id.
		FacebookAdSupport.facebookAdInit("");
		assertSame(ad, FacebookAdSupport.rewardedVideoAd);
		assertEquals("placement-1", FacebookAdSupport.adFacebookAppID);
	}
}
