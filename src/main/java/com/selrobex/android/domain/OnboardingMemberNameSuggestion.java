/*
 * Fetches a member-name suggestion for an email address by sending the phone's language, its
 * region and the email as query pairs through populate. The response fills exists and
 * suggestedName through the two value setters registered in addValueSetters. The object is
 * parcelled as an int flag followed by the name string, and readFromParcel must read them back in
 * that same order.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OnboardingMemberNameSuggestion extends BaseDomainObject implements Parcelable {

	public static OnboardingMemberNameSuggestion get(Context context, String email) {
		final ArrayList<String[]> query = new ArrayList<String[]>();
		query.add(new String[] { "phonelang", LocaleHelper.getPhoneLanguage() });
		query.add(new String[] { "phonemarket", LocaleHelper.getPhoneRegion() });
		query.add(new String[] { "email", email });

		OnboardingMemberNameSuggestion rv = new OnboardingMemberNameSuggestion();
		// Each query entry is a key and value row of two elements, so the list becomes a
		// String[][] with one row per pair.
		rv.populate(context, 2131559021, query.toArray(new String[query.size()][2]));

		return rv;
	}
	
	public static final Parcelable.Creator CREATOR = new OnboardingMemberNameSuggestionCreator();
	
	boolean exists = false;
	String suggestedName = "";
	
	public OnboardingMemberNameSuggestion() {}
	
	public OnboardingMemberNameSuggestion(Parcel in) {
		this();
		readFromParcel(in);
	}

	
	private void readFromParcel(Parcel in) {
		// Only 1 counts as true, which matches the 1 or 0 written by writeToParcel.
		exists = (in.readInt() == 1);
		suggestedName = in.readString();
	}

	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(exists ? 1 : 0);
		dest.writeString(suggestedName);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	protected void clear() {
		// Restores the same defaults that the field initializers give a new object.
		exists = false;
		suggestedName = "";
	}
	
	@Override
	protected void addValueSetters(HashMap setters) {
	    super.addValueSetters(setters);
	    setters.put("exists", new OnboardingMemberNameSuggestionExistsSetter(this));        
	    setters.put("suggestedName", new OnboardingMemberNameSuggestionNameSetter(this));        
	} 
	
	public boolean isExists() {
		return exists;
	}
	
	public String getSuggestedName() {
		return suggestedName;
	}
}
