// Stand-in for Google sign-in (the sign-in service is not rebuilt here). It keeps the signed-in
// account; the sign-in screen's RESULT_OK answer carries the account the user picks (userResult).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

	private static GoogleSignInAccount lastSignedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedInAccount;
	}

	static void setLastSignedInAccount(GoogleSignInAccount account) {
		lastSignedInAccount = account;
	}

	/** The sign-in screen's answer when the user picks this account. */
	public static Intent userResult(String id, String displayName) {
		return new Intent().putExtra("id", id).putExtra("displayName", displayName);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || !data.hasExtra("id")) {
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
		}
		lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("displayName"));
		return Tasks.forResult(lastSignedInAccount);
	}
}
