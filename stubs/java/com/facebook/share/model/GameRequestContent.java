// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent {
	private final String message;
	private final String title;
	private final List<String> recipients;

	private GameRequestContent(Builder builder) {
		message = builder.message;
		title = builder.title;
		recipients = builder.recipients;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	/**
	 * This builder keeps only message, title and recipients, while the real one has more fields,
	 * such as data and filters.
	 */
	public static class Builder {
		private String message;
		private String title;
		private List<String> recipients = new ArrayList<String>();

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setRecipients(List<String> recipients) {
			this.recipients = recipients;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
