// Stand-in for the Facebook SDK's callback manager: one callback per request code, replaced when a
// new one is registered.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {

	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	/** Request codes of the Facebook screens; they clash with none of the game's own codes. */
	public enum RequestCodeOffset {
		Login, GameRequest;

		public int toRequestCode() {
			return 0x7A00 + ordinal();
		}
	}

	private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = callbacks.get(requestCode);
		return callback != null && callback.onActivityResult(resultCode, data);
	}
}
