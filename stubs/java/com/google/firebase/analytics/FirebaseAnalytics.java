// Stand-in for Firebase Analytics (the service is not rebuilt here): it keeps each logged event
// with its params, in order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	public final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

	public static FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		events.add(new Pair<String, Bundle>(name, new Bundle(params)));
	}

	public static class Event {
		public static final String LEVEL_UP = "level_up";
	}
}
