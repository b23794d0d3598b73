/*
 * Describes errors shown to the user as three singletons. Each pairs a title and a message string
 * resource with an analytics label and a numeric code. The interface exposes the resources and the
 * label, but getCode exists only on each concrete class, so a caller holding a UiErrorType must
 * cast before reading the code. Every class hides its constructor and exposes one instance, and
 * any two objects of the same class are equal and share a fixed hash.
 */
package com.selrobex.android.viewmodel;

import com.selrobex.android.R;

public interface UiErrorType {
	public int getTitleRes();
	public int getMessageRes();
	public String getAnalyticsString();

	public static final class TimeOutError implements UiErrorType {
		public static final TimeOutError instance = new TimeOutError();

		private static final int titleRes = R.string.timeOutErrorTitle;
		private static final int messageRes = R.string.timeOutErrorMessage;

		/**
		 * This code is read only through getCode on this concrete class, not through the
		 * interface.
		 */
		private static final int code = 24;

		/**
		 * A label sent to analytics, kept separate from the user-facing string resources.
		 */
		private static final String analyticsString = "time_out";

		private TimeOutError() {
		}

		@Override
		public int getTitleRes() {
			return titleRes;
		}

		@Override
		public int getMessageRes() {
			return messageRes;
		}

		public int getCode() {
			return code;
		}

		@Override
		public String getAnalyticsString() {
			return analyticsString;
		}

		/**
		 * No fields take part in equality, so any TimeOutError equals the shared instance.
		 */
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof TimeOutError)) return false;
			return true;

		}

		@Override
		public int hashCode() {
			// A constant hash is consistent with equality, which ignores state.
			return -1818522863;
		}

		@Override
		public String toString() {
			return "TimeOutError";
		}
	}

	public static final class AiDownError implements UiErrorType {
		public static final AiDownError instance = new AiDownError();

		private static final int titleRes = R.string.aiDownErrorTitle;
		private static final int messageRes = R.string.aiDownErrorMessage;

		/**
		 * This code is reachable only through getCode after casting to AiDownError.
		 */
		private static final int code = 23;

		private static final String analyticsString = "service_unavailable";

		private AiDownError() {
		}

		@Override
		public int getTitleRes() {
			return titleRes;
		}

		@Override
		public int getMessageRes() {
			return messageRes;
		}

		public int getCode() {
			return code;
		}

		@Override
		public String getAnalyticsString() {
			return analyticsString;
		}

		/**
		 * With no fields to compare, equality reduces to a class check.
		 */
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof AiDownError)) return false;
			return true;

		}

		@Override
		public int hashCode() {
			return -1779739596;
		}

		@Override
		public String toString() {
			return "AiDownError";
		}
	}

	public static final class ApiIssuesError implements UiErrorType {
		public static final ApiIssuesError instance = new ApiIssuesError();

		private static final int titleRes = R.string.apiIssuesErrorTitle;
		private static final int messageRes = R.string.apiIssuesErrorMessage;

		/**
		 * This code is reachable only by calling getCode on ApiIssuesError itself.
		 */
		private static final int code = 211;

		private static final String analyticsString = "no_food_match";

		private ApiIssuesError() {
		}

		@Override
		public int getTitleRes() {
			return titleRes;
		}

		@Override
		public int getMessageRes() {
			return messageRes;
		}

		public int getCode() {
			return code;
		}

		@Override
		public String getAnalyticsString() {
			return analyticsString;
		}

		/**
		 * As in the other error classes, only the runtime type decides equality.
		 */
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof ApiIssuesError)) return false;
			return true;

		}

		@Override
		public int hashCode() {
			return -1427513282;
		}

		@Override
		public String toString() {
			return "ApiIssuesError";
		}
	}
}
