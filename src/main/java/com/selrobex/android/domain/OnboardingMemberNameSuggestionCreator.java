package com.selrobex.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an OnboardingMemberNameSuggestion through its Parcel constructor and makes typed arrays
 * of a requested size for the Parcelable framework.
 */
final class OnboardingMemberNameSuggestionCreator implements Parcelable.Creator {
	@Override
	public OnboardingMemberNameSuggestion createFromParcel(Parcel source) {
		return new OnboardingMemberNameSuggestion(source);
	}

	@Override
	public OnboardingMemberNameSuggestion[] newArray(int size) {
		return new OnboardingMemberNameSuggestion[size];
	}
}
