/*
 * Stores the chosen language and market, with their names, plus the phone language and market they
 * were chosen for. The values round-trip through XML under lowercase element names. The static
 * populate asks the server for a configuration using the device codes and the chosen codes.
 * Afterwards, isValid checks whether the saved phone locale still matches the device, and
 * getBestLanguageCode picks the device language when the app supports it. The language and market
 * default to en and US until set.
 */
package com.selrobex.android.lang;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

public class LocaleConfiguration extends BaseDomainObject
{
    private String phoneLang;

    private String phoneMarket;
	
	private String languageCode = Language.DEFAULT_LANG_CODE;
	
	private String marketCode = "US";
	
	private String languageName;
	
	private String marketName;

	public boolean isValid()
	{
		boolean valid = false;
		String mktLang = LocaleHelper.getPhoneLocaleString(); 

		if (mktLang != null) {
	        // Builds the language_region form that LocaleHelper.getPhoneLocaleString produces, so
	        // phone lang fr and market CA give fr_CA. Null fields become the text null rather than
	        // throwing.
	        String localeConfig = new StringBuilder(String.valueOf(getPhoneLang())).append("_").append(getPhoneMarket()).toString();
			valid = mktLang.equals(localeConfig);
		}
		
		return valid;
	}

	/**
	 * @param phoneLang the phoneLang to set
	 */
	public void setPhoneLang(String phoneLang) {
		this.phoneLang = phoneLang;
	}

	/**
	 * @param phoneMarket the phoneMarket to set
	 */
	public void setPhoneMarket(String phoneMarket) {
		this.phoneMarket = phoneMarket;
	}	
	
    /**
     * @return the phoneLang
     */
    public String getPhoneLang() {
        return phoneLang;
    }
    
    /**
     * @return the phoneMarket
     */
    public String getPhoneMarket() {
        return phoneMarket;
    }

    /**
     * @return either phone language code or default supported code for app language 
     */
    public String getBestLanguageCode(Context ctx)
    {
        String phoneLang = LocaleHelper.getPhoneLanguage();

        String langId = phoneLang;
        // The device language is used only when it equals the app's language code. Otherwise the
        // stored code is returned, so device de with an en app gives languageCode.
        if (!LocaleHelper.isLanguageSupported(ctx, phoneLang))
        {
            langId = languageCode;
        }
    	
        return langId;
    }

	/**
	 * @return the languageCode
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * @return the marketCode
	 */
	public String getMarketCode() {
		return marketCode;
	}

	/**
	 * @return the languageName
	 */
	public String getLanguageName() {
		return languageName;
	}

	/**
	 * @return the marketName
	 */
	public String getMarketName() {
		return marketName;
	}

	public Language getLanguage()
	{
		// Builds a new Language on each call, so changing the result does not touch this
		// configuration.
		return new Language(languageCode, languageName);
	}
	
	public void setLanguage(Language lang)
	{
		// Both code and name are copied from the argument. A null argument throws
		// NullPointerException.
		languageName = lang.getName();
		languageCode = lang.getCode();
	}
	
	public Market getMarket()
	{
		return new Market(marketCode, marketName);
	}
	
	public void setMarket(Market mkt)
	{
		marketName = mkt.getName();
		marketCode = mkt.getCode();
	}

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> value) {
        super.addValueSetters(value);
		value.put("languageid", new ValueSetter() {
			public void setValue(String value) {
				languageCode = value;
			}
		});
		value.put("languagename", new ValueSetter() {
			public void setValue(String value) {
				languageName = value;
			}
		});
		value.put("marketid", new ValueSetter() {
			public void setValue(String value) {
				marketCode = value;
			}
		});
		value.put("marketname", new ValueSetter() {
			public void setValue(String value) {
				marketName = value;
			}
		});
		value.put("phonelang", new ValueSetter() {
			public void setValue(String value) {
				phoneLang = value;
			}
		});
		value.put("phonemarket", new ValueSetter() {
			public void setValue(String value) {
				phoneMarket = value;
			}
		});
    }
    
	public static LocaleConfiguration populate(Context ctx, String phoneLang, String phoneMkt, String langId, String mktId, boolean newCustomer) throws Exception
	{
		LocaleConfiguration conf = new LocaleConfiguration();
		// String.valueOf turns a null langId or mktId into the text null, while null phone values
		// are passed on unchanged.
		String[][] params = {
				{
					"device_languageCode",
					phoneLang 
				},
				{
					"device_mktCountryCode",
					phoneMkt 
				},
				{
					"lang",
					String.valueOf(langId)
				},
				{
					"mkt",
					String.valueOf(mktId)
				},
				{
					"isNewUser",
					String.valueOf(newCustomer)					
				},
		}; 
		conf.populate(ctx, R.string.path_locale_configuration, params);
		return conf;
	}

	@Override
	public void writeProperties(XmlWriter helper)
	{
		super.writeProperties(helper);
		// String.valueOf writes null fields as the text null, so reading them back through the
		// setters stores that text rather than null.
		helper.writeEntityAndValue("languageid", String.valueOf(languageCode));
		helper.writeEntityAndValue("languagename", String.valueOf(languageName));
		helper.writeEntityAndValue("marketid", String.valueOf(marketCode));
		helper.writeEntityAndValue("marketname", String.valueOf(marketName));
		helper.writeEntityAndValue("phonelang", String.valueOf(phoneLang));
		helper.writeEntityAndValue("phonemarket", String.valueOf(phoneMarket));
	}
	
	@Override
	public boolean includeLangParams() {
		return false;
	}
	
	@Override
	public boolean includeEnergyUnitParam() {
		return false;
	}

	@Override
	protected String getStoreName(Context ctx) {
		// Every instance uses this same store name.
		return "localeConfig";
	}

	@Override
	public boolean equals(Object obj) {
		// Only the language and market codes are compared; names and phone fields are ignored. A
		// configuration with a null code equals no object, not even itself.
		boolean result = false;
		if (obj instanceof LocaleConfiguration) {
			LocaleConfiguration conf =  (LocaleConfiguration)obj;
			if (languageCode != null 
			    && marketCode != null) {
				result = languageCode.equals(conf.getLanguageCode()) 
				    && marketCode.equals(conf.getMarketCode());
			}
		}
		return result;
	}
}
