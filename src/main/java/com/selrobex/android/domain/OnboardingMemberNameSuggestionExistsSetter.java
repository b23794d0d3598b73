/*
 * Sets the suggestion's exists flag from text; Boolean.parseBoolean gives true only for "true" in
 * any case, so null gives false.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class OnboardingMemberNameSuggestionExistsSetter implements ValueSetter {
	final OnboardingMemberNameSuggestion suggestion;
	
	OnboardingMemberNameSuggestionExistsSetter(final OnboardingMemberNameSuggestion suggestion) {
		this.suggestion = suggestion;
	}
	
	@Override public void setValue(final String value) {
		suggestion.exists = Boolean.parseBoolean(value);
	}
}
