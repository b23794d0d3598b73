/*
 * Stores suggestedName as given, so a null value replaces the empty-string default set by the
 * field initializer and by clear().
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class OnboardingMemberNameSuggestionNameSetter implements ValueSetter {
	final OnboardingMemberNameSuggestion suggestion;
	
	OnboardingMemberNameSuggestionNameSetter(final OnboardingMemberNameSuggestion suggestion) {
		this.suggestion = suggestion;
	}
	
	@Override public void setValue(final String value) {
		suggestion.suggestedName = value;
	}
}
