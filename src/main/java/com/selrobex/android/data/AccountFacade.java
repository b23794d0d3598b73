/*
 * Static helpers that send account-linking and registration requests through BaseDomainObject and
 * return its boolean or string result, keeping no state of their own.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.domain.BaseDomainObject;

public class AccountFacade {
	/**
	 * Makes the linked-status request with no arguments.
	 */
	public static boolean isLinked(Context context) throws Exception {
		return BaseDomainObject.executeBool(context, R.string.path_linkedstatus, null);
	}

	/**
	 * The retain flag is sent as "true" or "false"; the name and password are sent as given.
	 */
	public static boolean link(Context context, String fsName, String fsPassword, boolean enableTempCredentials) throws Exception {
		String[][] args = { { "fsname", fsName }, { "fspass", fsPassword }, { "retain", String.valueOf(enableTempCredentials) } };
		return BaseDomainObject.executeBool(context, R.string.path_linkedset, args);
	}
	
	/**
	 * Each int argument is sent as its decimal string, and the password is passed through
	 * unchanged.
	 */
	public static String register(Context context, String firstName, String lastName, String email,String username,String password,int gender, int countryIndex,String postalCode,int birthYear,int birthMonth,int birthDayOfMonth) throws Exception {
		String[][] args = { 
							{ "firstName", firstName }, 
							{ "lastName", lastName},
							{ "email", email }, 
							{ "memberName", username },
							{ "password", password },
							{ "gender", String.valueOf(gender) }, 
							{ "countryID", String.valueOf(countryIndex) },
							{ "postalCode", postalCode },
							{ "birthYear", String.valueOf(birthYear) }, 
							{ "birthMonth", String.valueOf(birthMonth) },
							{ "birthDay", String.valueOf(birthDayOfMonth) } 
							};
		return BaseDomainObject.execute(context, R.string.path_register_handler, args);
	}
}
