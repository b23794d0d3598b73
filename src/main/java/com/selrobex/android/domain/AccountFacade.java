/*
 * Turns account operations into BaseDomainObject.execute or executeBool calls, each pairing a
 * service string resource with form fields built in the order shown.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.data.BaseDomainObject;

public class AccountFacade {
	// Login/Linking
	public static boolean isLinked(Context ctx) {
		// Null nameValues means no form fields besides the file part.
		return BaseDomainObject.executeBool(ctx, 2131559007, null);
	}
	
	/**
	 * staySignedIn is sent as "true" or "false" under "retain".
	 */
	public static boolean link(Context ctx, String userName, String password, boolean staySignedIn) {
		String[][] nameValues = new String[][] { 
				new String[] { "fsname", userName },
				new String[] { "fspass", password },
				new String[] { "retain", String.valueOf(staySignedIn) } };
		return BaseDomainObject.executeBool(ctx, 2131559006, nameValues);
	}
	
	/**
	 * Numeric arguments are sent as decimal strings, and the String result comes straight from
	 * execute.
	 */
	public static String register(Context ctx, String firstName, String lastName, String email, String memberName, String password, int genderType, int countryID, String postalCode, int birthYear, int birthMonth, int birthDay) {
		String[][] nameValues = new String[][] {
				new String[] { "firstName", firstName },
				new String[] { "lastName", lastName },
				new String[] { "email",	email },
				new String[] { "memberName", memberName },
				new String[] { "password", password },
				new String[] { "gender", String.valueOf(genderType) },
				new String[] { "countryID", String.valueOf(countryID) },
				new String[] { "postalCode", postalCode },
				new String[] { "birthYear", String.valueOf(birthYear) },
				new String[] { "birthMonth", String.valueOf(birthMonth) },
				new String[] { "birthDay", String.valueOf(birthDay) }};
	
		return BaseDomainObject.execute(ctx, 2131559032, nameValues);
	}
	
	
}
