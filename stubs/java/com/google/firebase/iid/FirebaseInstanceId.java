// Stand-in for Firebase Instance ID (the service is not rebuilt here): one token is made per
// install and handed out through a real Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private String token;

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		final String result = token;
		return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
			@Override
			public String getToken() {
				return result;
			}
		});
	}
}
