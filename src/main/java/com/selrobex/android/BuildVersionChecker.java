/*
 * Returns the boolean that BaseDomainObject.executeBool gives for the R.string.path_build_check
 * resource, or false when that call throws.
 */
package com.selrobex.android;

import android.content.Context;

import com.selrobex.android.domain.BaseDomainObject;

public class BuildVersionChecker {
	
	public static boolean needVersionUpdate(Context ctx) {
		boolean ret = false;
		try {
			ret = BaseDomainObject.executeBool(ctx, R.string.path_build_check, null, true, true);
		}
		catch (Exception ex) {}
		return ret;
	}

}
