// Stand-in for the Facebook SDK's profile of the signed-in user.
package com.facebook;

import android.net.Uri;

public final class Profile {
	private static Profile currentProfile;

	private final String id;
	private final String name;
	private final String pictureUrl;

	public Profile(String id, String name, String pictureUrl) {
		this.id = id;
		this.name = name;
		this.pictureUrl = pictureUrl;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		currentProfile = profile;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds size parameters to the stored URL; the Facebook SDK builds the picture URL from the id.
	 */
	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse(pictureUrl).buildUpon().appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height)).build();
	}
}
