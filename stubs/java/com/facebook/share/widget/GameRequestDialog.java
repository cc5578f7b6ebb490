// Stand-in for the Facebook SDK's game request dialog. show starts the request screen for result
// under the GameRequest request code; its RESULT_OK answer carries the recipients (userResult).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
	public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	/** The request screen's answer when the user sends the request to these recipients. */
	public static Intent userResult(String... recipients) {
		return new Intent().putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList(recipients)));
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode(),
				new CallbackManagerImpl.Callback() {
					@Override
					public boolean onActivityResult(int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("to")) {
							callback.onSuccess(new Result(data.getStringArrayListExtra("to")));
						} else {
							// Every answer other than RESULT_OK with recipients goes to onCancel
							// here, so onError is never called, unlike the real dialog, which
							// reports failures through it.
							callback.onCancel();
						}
						return true;
					}
				});
	}

	public void show(GameRequestContent content) {
		Intent intent = new Intent(ACTION_GAME_REQUEST).putExtra("title", content.getTitle()).putExtra("message", content.getMessage())
				.putStringArrayListExtra("to", new ArrayList<String>(content.getRecipients()));
		activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode());
	}

	public static final class Result {
		private final List<String> requestRecipients;

		Result(List<String> requestRecipients) {
			this.requestRecipients = requestRecipients;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}
}
