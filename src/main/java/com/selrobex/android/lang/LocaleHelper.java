/*
 * Static helpers that read the device locale and compare it with the app's configured language and
 * market. getPhoneLanguage adjusts a few language codes, and the locale string, the support checks
 * and the suggestion message all build on it. The weekday helper reorders the platform's weekday
 * names to start on Monday.
 */
package com.selrobex.android.lang;

import android.content.Context;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.resource.StringResource;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class LocaleHelper
{
	public static boolean isLanguageSupported(Context ctx, String phoneLang)
	{
		String appLang = ctx.getString(R.string.app_language_code);
	    // False when either side is null. Otherwise it is an exact, case-sensitive match with the
	    // app language code.
	    return (phoneLang != null) && (appLang != null) ? appLang.equals(phoneLang) : false;
	}

	public static boolean isOnBoardingSupported(Context ctx) {
		String spLangFlags = StringResource.getValue(ctx, R.string.app_language_flags);

		// Bit value 2 of the flag resource decides support: flags 3 give 3 & 2 = 2, which is true,
		// and flags 5 give 0, which is false. A non-integer value makes parseInt throw
		// NumberFormatException.
		int intLangFlags = Integer.parseInt(spLangFlags);
		int intResult = intLangFlags & 2;

		return intResult >= 2;
	}

	public static boolean isPhoneLanguageDefault()
	{
		return Language.DEFAULT_LANG_CODE.equals(getPhoneLanguage());
	}

	public static String getPhoneLanguage()
	{
		String phoneLang = Locale.getDefault().getLanguage();
		
		if ("pt".equals(phoneLang))
		{
			String phoneMkt = getPhoneRegion();
			
			// Portuguese becomes pt-PT when the region is empty or PT. Other regions, such as BR,
			// keep plain pt.
			if (TextUtils.isEmpty(phoneMkt) || "PT".equalsIgnoreCase(phoneMkt))
				phoneLang = "pt-PT";
		} else if ("in".equals(phoneLang)) { // Android reports Indonesian as `in'; map it to `id'
		    phoneLang = "id";
		}
		return phoneLang;
	}
	
	public static String getPhoneRegion()
	{
		return Locale.getDefault().getCountry();
	}
	
	public static String getPhoneLocaleString()
	{
		String phoneMkt = getPhoneRegion();
		String phoneLang = getPhoneLanguage();

	    // en with US gives en_US, and pt with no region gives pt-PT_.
	    return new StringBuilder(String.valueOf(phoneLang)).append("_").append(phoneMkt).toString();
	}

    public static String[] getWeekdayStringArray()
    {
        // mapping java week field to android DateFormatSymbol's
        // java Calendar.SUNDAY = 1; Calendar.MONDAY = 2
        DateFormatSymbols sym = new DateFormatSymbols(Locale.getDefault());
        String[] weekdays = new String[7];
        String[] symDays = sym.getWeekdays();
        // getWeekdays is 1-based with Sunday at 1. So i starts at Monday (2) and wraps from 8 back
        // to 1, filling slots 0 to 6 with Monday to Sunday.
        for (int i = 2, w = 0; w < 7; w++, i++)
        {
            if (i > 7) i = 1;
            weekdays[w] = symDays[i];
        }
        return weekdays;
    }

    public static String getLocaleConfigResultMsg(Context ctx, boolean newCustomer, boolean forceCheckRecommendedMkt, String phoneMkt, LocaleConfiguration conf, LocaleConfiguration dbConf)
    {
        String localeConfigResult = null;
        // A message is built only when the server configuration differs from en/US; otherwise the
        // result is null. New customers with a known market name get the language-and-region
        // message.
        if ((conf != null) && ((!Language.DEFAULT_LANG_CODE.equals(conf.getLanguageCode())) 
                || (!"US".equals(conf.getMarketCode()))))
        {
            if (newCustomer && conf.getMarketName() != null)
            {
                localeConfigResult = ctx.getString(R.string.shared_language_region, conf.getLanguageName(), conf.getMarketName());
            } else if (forceCheckRecommendedMkt &&
                       conf.getMarketCode().equals(phoneMkt)
                       && !dbConf.getMarketCode().equals(phoneMkt))
            { // it will suggest to user if current country is supported
                String lastReccondedMkt = SettingsManager.getLastRecommendMkt(ctx);
                if (lastReccondedMkt == null
                    || !lastReccondedMkt.equals(conf.getMarketCode()))
                {
                    SettingsManager.setLastRecommendMkt(ctx, conf.getMarketCode());
                    localeConfigResult = ctx.getString(R.string.shared_region_support, conf.getMarketName());
                }
            }
        }
        return localeConfigResult;
    }
}
