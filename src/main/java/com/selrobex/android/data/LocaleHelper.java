/*
 * Derives language and region codes from the device's default Locale and answers capability checks
 * from string resources; getPhoneLanguage remaps a few codes, and several helpers build on it.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class LocaleHelper {
	
	/**
	 * "pt" becomes "pt-PT" when the region is empty, PT, AO or MZ; others such as BR stay "pt",
	 * and "in" is reported as "id".
	 */
	public static String getPhoneLanguage() {
		String phoneLang = Locale.getDefault().getLanguage();
		if ("pt".equals(phoneLang)) {
			String phoneRegion = getPhoneRegion();
			if (TextUtils.isEmpty(phoneRegion) || "PT".equalsIgnoreCase(phoneRegion) ||
					"AO".equalsIgnoreCase(phoneRegion) || "MZ".equalsIgnoreCase(phoneRegion))
				phoneLang = "pt-PT";
		}
		else if ("in".equals(phoneLang)) {
			// Handle the special case: Indonesian language code is 'in' for Android, but 'id' in external use
			phoneLang = "id";
		}
		return phoneLang;
	}

	public static String getPhoneRegion() {
		Locale phoneLocale = Locale.getDefault();
		return phoneLocale.getCountry();
	}
	
	/**
	 * For example, pt_BR gives "pt_BR", while pt_PT gives "pt-PT_PT".
	 */
	public static String getPhoneLocaleString() {
		String phoneRegion = getPhoneRegion();
		return getPhoneLanguage() + "_" + phoneRegion;
	}
	
	public static boolean isPhoneLanguageDefault() {
		String lang = getPhoneLanguage();
		return ("en".equals(lang));
	}

	public static boolean isEnglishResourceFile(Context ctx) {
		return isLanguageSupported(ctx, "en");
	}
	

	public static boolean isOnBoardingSupported(Context ctx) {
		// on-boarding support is flagged by the 0x2 bit of the language capability value
		return ((Integer.parseInt(ctx.getString(2131558586)) & 0x2) >= 2);
	}
    /**
     * getWeekdays fills indices 1 to 7 from Sunday to Saturday, so starting at 2 and wrapping
     * after 7 yields Monday through Sunday.
     */
    public static String[] getWeekdayStringArray() {
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		String[] wds = dfs.getWeekdays();
		int todaysDay = 0;
		String[] wdStrings = new String[7];
		int i = todaysDay+2;
		for (int j=0;j<7;j++) {
			if (i > 7)
				i=1;
			wdStrings[j] = wds[i++];
		}
		return wdStrings;

	}
	
	public static boolean isLanguageSupported(Context ctx, String requestedLang) {
		String localeLang = ctx.getString(2131558585);
		// A null on either side yields false.
		return (requestedLang != null && localeLang != null) ? (localeLang.equals(requestedLang)) : false;
	}
}
