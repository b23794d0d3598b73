/*
 * Returns the installed versionCode of package com.selrobex.android, or Integer.MIN_VALUE when the
 * package manager cannot find it.
 */
package com.selrobex.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageChecker {
	
	public static int getPackageVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        int ret = Integer.MIN_VALUE;
        PackageInfo pi;
		try {
			pi = pm.getPackageInfo("com.selrobex.android", 0);
			ret = pi.versionCode;
		} 
        catch (PackageManager.NameNotFoundException e) { }
        
        return ret;
	}

}
