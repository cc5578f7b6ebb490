// Stand-in for the game's native half (C++ engine and game), which is not in this repository:
// a Robolectric shadow that receives GameActivity's native calls, records each (name and
// arguments, in call order) and logs it.
package com.zalnodor.waracvs.th.nativehalf;

import android.util.Log;

import com.zalnodor.waracvs.th.aos.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each native method is replaced by one that only records the call, so no game logic runs.
 */
@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {
	/** Every native call so far, as "Name(arg, arg)", in call order. */
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Arrays.deepToString gives "[a, b]" and the brackets are cut off, so record("SetVersion",
	 * "1.2", "1.1") adds SetVersion(1.2, 1.1) and no arguments give Restart(); synchronized keeps
	 * concurrent adds to the shared list in order.
	 */
	static synchronized void record(String name, Object... args) {
		String call = Arrays.deepToString(args);
		call = name + "(" + call.substring(1, call.length() - 1) + ")";
		calls.add(call);
		Log.i("NativeHalf", call);
	}

	@Implementation
	protected static void Restart() {
		record("Restart");
	}

	@Implementation
	protected static void purchaseSuccess(String originalJson, String signature, String productID) {
		record("purchaseSuccess", originalJson, signature, productID);
	}

	@Implementation
	protected static void purchaseFailed(String msg) {
		record("purchaseFailed", msg);
	}

	@Implementation
	protected static void FbAddInviteFriend(String uid) {
		record("FbAddInviteFriend", uid);
	}

	@Implementation
	protected static void ReceiveGodLikeLogin(String strhtml) {
		record("ReceiveGodLikeLogin", strhtml);
	}

	@Implementation
	protected static void SetDeviceModelName(String modelName) {
		record("SetDeviceModelName", modelName);
	}

	@Implementation
	protected static void FbRequestInviteFriends() {
		record("FbRequestInviteFriends");
	}

	@Implementation
	protected static void AddFriendForKakao(String uid, String userName) {
		record("AddFriendForKakao", uid, userName);
	}

	@Implementation
	protected static void EndFriendForKakao() {
		record("EndFriendForKakao");
	}

	@Implementation
	protected static void SetVersion(String Version, String per_Version) {
		record("SetVersion", Version, per_Version);
	}

	@Implementation
	protected static void ReceiveMessageFromKakao(int MessageID) {
		record("ReceiveMessageFromKakao", MessageID);
	}

	@Implementation
	protected static void SetMyProfile(String uid, String userName, String photo_url) {
		record("SetMyProfile", uid, userName, photo_url);
	}

	@Implementation
	protected static void FacebookLoginResult(int success, String token, String uid, String userName, String photo_url) {
		record("FacebookLoginResult", success, token, uid, userName, photo_url);
	}

	@Implementation
	protected static void SetImageData(String url, byte[] myByteArray) {
		// deepToString prints the byte array's values, so this record lists every byte of the
		// image.
		record("SetImageData", url, myByteArray);
	}

	@Implementation
	protected static void SetPushToken(String token) {
		record("SetPushToken", token);
	}

	@Implementation
	protected static void ResponseGoogleLogout() {
		record("ResponseGoogleLogout");
	}

	@Implementation
	protected static void ReceiveLoginGoogle(boolean succeed, String uid, String userName) {
		record("ReceiveLoginGoogle", succeed, uid, userName);
	}

	@Implementation
	protected static void ResponseInitAdmob(boolean success) {
		record("ResponseInitAdmob", success);
	}

	@Implementation
	protected static void ResponseLoadAdmobInterstital(boolean success) {
		record("ResponseLoadAdmobInterstital", success);
	}

	@Implementation
	protected static void ResponseLoadAdmobReward(boolean success) {
		record("ResponseLoadAdmobReward", success);
	}

	@Implementation
	protected static void ResponseCompleteAdmobReward() {
		record("ResponseCompleteAdmobReward");
	}

	@Implementation
	protected static void ResponseEndAdmobReward() {
		record("ResponseEndAdmobReward");
	}

	@Implementation
	protected static void ResponseEndAdmobInterstital() {
		record("ResponseEndAdmobInterstital");
	}

	@Implementation
	protected static void ResponseInitApplovin(boolean success) {
		record("ResponseInitApplovin", success);
	}

	@Implementation
	protected static void ResponseLoadApplovinReward(boolean success) {
		record("ResponseLoadApplovinReward", success);
	}

	@Implementation
	protected static void ResponseCompleteApplovinReward() {
		record("ResponseCompleteApplovinReward");
	}

	@Implementation
	protected static void ResponseEndApplovinReward() {
		record("ResponseEndApplovinReward");
	}
}
