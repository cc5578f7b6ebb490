package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

public class GoogleTest extends AppTest {

	void signIn(boolean signedIn) throws Exception {
		launch();
		GameActivity.googleSignInClient.signOut();
		if (signedIn) {
			GameActivity.googleLogin(true);
			answer(started(), Activity.RESULT_OK, GoogleSignIn.userResult("g-42", "Kim"));
			waitFor("ReceiveLoginGoogle(true, g-42, )");
		}
		clear();
	}

	@Test
	public void signInAndOut() throws Exception {
		signIn(false);
		// Without an account, googleLogin(false) is expected to fail at once with placeholder
		// values; googleLogin(true) opens the sign-in screen instead, and canceling that screen
		// fails the same way.
		GameActivity.googleLogin(false);
		waitFor("ReceiveLoginGoogle(false, no_id, no_name)");
		clear();
		GameActivity.googleLogin(true);
		IntentForResult screen = started();
		assertEquals(GameActivity.RC_SIGN_IN, screen.requestCode);
		answer(screen, Activity.RESULT_CANCELED, null);
		waitFor("ReceiveLoginGoogle(false, no_id, no_name)");

		signIn(true);
		// Once signed in, googleLogin(false) is expected to report the signed-in account again.
		GameActivity.googleLogin(false);
		waitFor("ReceiveLoginGoogle(true, g-42, )");
		clear();
		GameActivity.LogoutGoogle();
		// One logout while signed in yields two ResponseGoogleLogout calls; a second logout, made
		// when already signed out, yields none.
		assertEquals(Arrays.asList("ResponseGoogleLogout()", "ResponseGoogleLogout()"), calls());
		assertFalse(GameActivity.isSignedIn());
		clear();
		GameActivity.LogoutGoogle();
		assertTrue(calls().isEmpty());
	}

	@Test
	public void achievements() throws Exception {
		signIn(false);
		GameActivity.unlockAchievement("first_win");
		assertFalse(Games.unlockedAchievements.contains("first_win"));
		signIn(true);
		GameActivity.unlockAchievement("first_win");
		assertTrue(Games.unlockedAchievements.contains("first_win"));
		GameActivity.showAchievements();
		assertEquals(GameActivity.RC_ACHIEVEMENT_UI, started().requestCode);
	}

	@Test
	public void leaderboard() throws Exception {
		signIn(true);
		Games.bestScores.clear();
		GameActivity.submitLeaderboard(120);
		// Submitting 80 after 120 leaves 120, so a lower score does not replace the stored best.
		GameActivity.submitLeaderboard(80);
		assertEquals(Long.valueOf(120), Games.bestScores.get(activity.getString(R.string.leaderboard_id)));
		GameActivity.showLeaderboard();
		IntentForResult screen = started();
		assertEquals(GameActivity.RC_LEADERBOARD_UI, screen.requestCode);
		assertEquals(activity.getString(R.string.leaderboard_id), screen.intent.getStringExtra("leaderboardId"));
	}
}
