// Stand-in for the Facebook SDK's login manager. The login screen is started for result under the
// Login request code; its RESULT_OK answer carries the user (userResult), makes the current token
// and profile and signs the user in on the Graph stand-in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

	private static final LoginManager instance = new LoginManager();
	private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

	public static LoginManager getInstance() {
		return instance;
	}

	/** The login screen's answer when the user signs in as this user. */
	public static Intent userResult(String id, String name, String pictureUrl) {
		return new Intent().putExtra("id", id).putExtra("name", name).putExtra("picture", pictureUrl);
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN).putExtra("behavior", loginBehavior.name())
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
	}

	/**
	 * The callback manager is cast to CallbackManagerImpl, so any other implementation throws
	 * ClassCastException here, where the real SDK throws a FacebookException instead.
	 */
	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
				new CallbackManagerImpl.Callback() {
					@Override
					public boolean onActivityResult(int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
							callback.onSuccess(new LoginResult(logIn(data.getStringExtra("id"), data.getStringExtra("name"), data.getStringExtra("picture"))));
						} else if (resultCode == Activity.RESULT_CANCELED) {
							callback.onCancel();
						} else {
							callback.onError(new FacebookException("Login failed"));
						}
						return true;
					}
				});
	}

	private AccessToken logIn(String id, String name, String pictureUrl) {
		// The token is a random UUID made here, whereas the real SDK receives its token from
		// Facebook's servers after the user signs in.
		AccessToken accessToken = new AccessToken(UUID.randomUUID().toString());
		try {
			GraphRequest.startSession(accessToken.getToken(), new JSONObject().put("id", id).put("name", name)
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl))));
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
		AccessToken.setCurrentAccessToken(accessToken);
		Profile.setCurrentProfile(new Profile(id, name, pictureUrl));
		return accessToken;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
