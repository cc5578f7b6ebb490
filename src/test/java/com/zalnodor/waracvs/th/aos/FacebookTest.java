/*
 * Exercises GameActivity's Facebook and Google sign-in, logout, friend invites, friend lists and
 * game requests. Each SDK screen is answered with a result built by the test's SDK classes, and
 * the test checks the native calls that follow. logIn performs one manual login and returns the
 * FacebookLoginResult line that other tests wait for.
 */
package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

public class FacebookTest extends AppTest {

	/** Manual login as the user picks it on the login screen; returns the expected login result. */
	String logIn(String id) throws Exception {
		GameActivity.FacebookLogin(true);
		IntentForResult screen = started();
		// The result is routed back only under the SDK's Login request code offset.
		assertEquals(RequestCodeOffset.Login.toRequestCode(), screen.requestCode);
		answer(screen, Activity.RESULT_OK, LoginManager.userResult(id, "Lee", "https://img.example/" + id));
		// The expected line contains the token the SDK now holds, so it can only be built after
		// the result is delivered.
		String result = "FacebookLoginResult(1, " + AccessToken.getCurrentAccessToken().getToken() + ", " + id + ", Lee, https://img.example/" + id + ")";
		waitFor(result);
		return result;
	}

	@Test
	public void login() throws Exception {
		launch();
		LoginManager.getInstance().logOut();
		// With no session, a silent login reports code 0 with empty fields at once; a cancelled
		// login screen reports the same.
		GameActivity.FacebookLogin(false);
		assertEquals(Arrays.asList("FacebookLoginResult(0, , , , )"), calls());
		clear();
		GameActivity.FacebookLogin(true);
		answer(started(), Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("FacebookLoginResult(0, , , , )"), calls());
		clear();
		String result = logIn("fb-1");
		// A successful login sets the profile first, then reports the result.
		assertEquals(Arrays.asList("SetMyProfile(fb-1, Lee, https://img.example/fb-1)", result), calls());
		clear();
		GameActivity.FacebookLogin(false);
		// With a saved token, a silent login reports the same result without opening a screen.
		waitFor(result);
	}

	@Test
	public void logout() throws Exception {
		launch();
		logIn("fb-2");
		GameActivity.googleLogin(true);
		answer(started(), Activity.RESULT_OK, GoogleSignIn.userResult("g-2", "Lee"));
		CookieManager.getInstance().setCookie("https://game.example", "session=1");
		clear();
		// Logout(true) clears the Facebook token, Google sign-in and web cookies, then sends
		// Restart().
		GameActivity.Logout(true);
		waitFor("Restart()");
		assertNull(AccessToken.getCurrentAccessToken());
		assertFalse(GameActivity.isSignedIn());
		assertFalse(CookieManager.getInstance().hasCookies());
		logIn("fb-2");
		clear();
		// Logout(false) also clears the token but sends no Restart().
		GameActivity.Logout(false);
		assertFalse(calls().contains("Restart()"));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void inviteFriends() {
		launch();
		GameActivity.ShowInviteFriendsFB();
		IntentForResult screen = started();
		assertEquals(RequestCodeOffset.GameRequest.toRequestCode(), screen.requestCode);
		// The dialog's title and message come from the app's string resources.
		assertEquals(activity.getString(R.string.invite_friends_title), screen.intent.getStringExtra("title"));
		assertEquals(activity.getString(R.string.invite_friends_msg), screen.intent.getStringExtra("message"));
		// Each chosen friend id is reported before FbRequestInviteFriends; a cancel reports
		// nothing at all.
		answer(screen, Activity.RESULT_OK, GameRequestDialog.userResult("f1", "f2"));
		assertEquals(Arrays.asList("FbAddInviteFriend(f1)", "FbAddInviteFriend(f2)", "FbRequestInviteFriends()"), calls());
		clear();
		GameActivity.ShowInviteFriendsFB();
		answer(started(), Activity.RESULT_CANCELED, null);
		assertTrue(calls().isEmpty());
	}

	@Test
	public void friendList() throws Exception {
		launch();
		logIn("fb-3");
		// All 60 friends are reported in order, then EndFriendForKakao, 61 calls in total.
		for (int i = 0; i < 60; i++) {
			GraphRequest.addFriend("fb-3", "f" + i, "Friend " + i);
		}
		clear();
		GameActivity.GetFriendsForKakao();
		waitFor("EndFriendForKakao()");
		assertEquals(61, calls().size());
		assertEquals("AddFriendForKakao(f0, Friend 0)", calls().get(0));
		assertEquals("AddFriendForKakao(f59, Friend 59)", calls().get(59));
		// A user with no friends gets only the end call, so the earlier list isn't carried over.
		logIn("fb-4");
		clear();
		GameActivity.GetFriendsForKakao();
		waitFor("EndFriendForKakao()");
		assertEquals(1, calls().size());
	}

	@Test
	public void request() {
		launch();
		GameActivity.ShowFBRequest("u5", "Gift", "A gift for you");
		IntentForResult screen = started();
		assertEquals(Arrays.asList("u5"), screen.intent.getStringArrayListExtra("to"));
		assertEquals("Gift", screen.intent.getStringExtra("title"));
		assertEquals("A gift for you", screen.intent.getStringExtra("message"));
		answer(screen, Activity.RESULT_OK, GameRequestDialog.userResult("u5"));
		GameActivity.ShowFBRequest("u5", "Gift", "A gift for you");
		answer(started(), Activity.RESULT_CANCELED, null);
		// A sent request reports 0 and a cancelled one reports 1.
		assertEquals(Arrays.asList("ReceiveMessageFromKakao(0)", "ReceiveMessageFromKakao(1)"), calls());
	}
}
