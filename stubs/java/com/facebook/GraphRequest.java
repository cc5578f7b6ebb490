// Stand-in for the Facebook SDK's Graph request and for the Graph server behind it. The server
// knows the users signed in through the login stand-in (by token) and the friends a test or the
// start puts on it; it answers on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	/** The Graph server's data: the user behind each live token, and each user's friends. */
	private static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private static final Map<String, List<JSONObject>> friends = new HashMap<String, List<JSONObject>>();

	private final AccessToken accessToken;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private Bundle parameters;
	private Callback callback;
	private GraphJSONObjectCallback objectCallback;
	private GraphJSONArrayCallback arrayCallback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
		request.objectCallback = callback;
		return request;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		GraphRequest request = new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, null);
		request.arrayCallback = callback;
		return request;
	}

	/** Signs a user in on the server under the token (the login stand-in does this). */
	public static void startSession(String token, JSONObject me) {
		sessions.put(token, me);
	}

	/** Puts a friend of the user on the server, as the user's friend list would have it. */
	public static void addFriend(String userId, String friendId, String friendName) throws JSONException {
		if (!friends.containsKey(userId)) {
			friends.put(userId, new ArrayList<JSONObject>());
		}
		friends.get(userId).add(new JSONObject().put("id", friendId).put("name", friendName));
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject body = null;
				try {
					body = answer();
				} catch (JSONException e) {
					body = null;
				}
				GraphResponse response = new GraphResponse(body);
				if (objectCallback != null) {
					objectCallback.onCompleted(body, response);
				}
				if (arrayCallback != null) {
					arrayCallback.onCompleted(body == null ? null : body.optJSONArray("data"), response);
				}
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private JSONObject answer() throws JSONException {
		JSONObject me = accessToken == null ? null : sessions.get(accessToken.getToken());
		if (me == null) {
			return null;
		}
		if (httpMethod == HttpMethod.DELETE && graphPath.equals("/me/permissions/")) {
			sessions.remove(accessToken.getToken());
			return new JSONObject().put("success", true);
		}
		if (graphPath.equals("me")) {
			return me;
		}
		if (graphPath.equals("me/friends")) {
			List<JSONObject> all = friends.containsKey(me.getString("id")) ? friends.get(me.getString("id")) : new ArrayList<JSONObject>();
			int offset = parameters.getInt("offset", 0);
			int limit = parameters.getInt("limit", all.size());
			JSONArray data = new JSONArray();
			for (int i = offset; i < all.size() && i < offset + limit; i++) {
				data.put(all.get(i));
			}
			return new JSONObject().put("data", data).put("summary", new JSONObject().put("total_count", all.size()));
		}
		return null;
	}
}
