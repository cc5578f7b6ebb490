// Stand-in for the Google sign-in client: silent sign-in succeeds with the kept account and fails
// with SIGN_IN_REQUIRED without one; signOut and revokeAccess drop it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

	public Intent getSignInIntent() {
		return new Intent(GoogleSignIn.ACTION_SIGN_IN);
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
		if (account == null) {
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
		}
		return Tasks.forResult(account);
	}

	public Task<Void> signOut() {
		GoogleSignIn.setLastSignedInAccount(null);
		return Tasks.forResult(null);
	}

	public Task<Void> revokeAccess() {
		GoogleSignIn.setLastSignedInAccount(null);
		return Tasks.forResult(null);
	}
}
