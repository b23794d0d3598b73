/*
 * Holds the localized string dictionary as a map from index key to text, loaded through a shared
 * singleton facade. Each parsed pair element becomes a DictionaryValue, which creationComplete
 * adds to the map, and getWritableObjects turns the map back into pairs for storing. Data fetched
 * from the server has its keys mapped through ResourceIndexesMap and its values passed through
 * replaceParameterSymbols. Data loaded from the store is used as is. When both language and market
 * are the defaults, the store is not read and the data is never reported old.
 */
package com.selrobex.android.lang;

import android.content.Context;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.PushSettings;
import com.selrobex.android.domain.AbstractAsyncDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.resource.ResourceIndexesMap;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DictionaryValueCollection extends AbstractAsyncDomainObject
{
	/**
	 * Creates the one shared instance that instantiate, getInstance and isValid act on.
	 */
	private static AsyncFacade facade = new AbstractAsyncDomainObject.AsyncFacade()
	{
		protected AbstractAsyncDomainObject newObject()
		{
			return new DictionaryValueCollection();
		}
	};
	
	public static void instantiate(Context ctx)
	{
		facade.instantiate(ctx);
	}

	public synchronized static DictionaryValueCollection getInstance(Context ctx)
	{
		return (DictionaryValueCollection) facade.getInstance(ctx);
	}
	
	public static boolean isValid()
	{
		return facade.isValid();
	}

	private HashMap<String, String> valuesMap;
	/**
	 * Set before a store load so that creationComplete skips the key and value conversion. Stored
	 * pairs were written from the map after that conversion had already been applied.
	 */
	private boolean loadFromCache = false;
	
	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> mapping)
	{
		super.addChildElementMapping(mapping);
		mapping.add(new ObjectTagMap()
		{

			public String getTagName()
			{
				return "pair";
			}

			public DomainObject createObject()
			{
				return new DictionaryValue();
			}

			public void creationComplete(DomainObject obj)
			{
				// The map is created on the first pair, so until then size returns 0 and getValue
				// returns null.
				if (valuesMap == null)
					valuesMap = new HashMap<String, String>();
				DictionaryValue val = (DictionaryValue)obj;
				String key = val.getKey();
				String value = val.getValue();
				if (!loadFromCache)
				{
					key = ResourceIndexesMap.getKeyIndex(val.getKey());
					value = Utils.replaceParameterSymbols(value);
				}
				// A pair whose final key is null is not stored.
				if (key != null)
					valuesMap.put(key, value);
			}

			public DomainObject[] getWritableObjects(DomainObject obj)
			{
				// Returns null rather than an empty array when nothing has been loaded.
				DomainObject[] values = null;
				if (valuesMap != null)
				{
					ArrayList<DictionaryValue> valueList = new ArrayList<DictionaryValue>();
					for (String key : valuesMap.keySet())
					{
						valueList.add(new DictionaryValue(key, valuesMap.get(key)));
					}
					values = valueList.toArray(new DomainObject[valueList.size()]);
				}
				return values;
			}
		});
	}
	
	public int size()
	{
		int size = 0;
		if (valuesMap != null)
			size = valuesMap.size();
		return size;
	}

	public String getValue(int index)
	{
		String value = null;
		if ((valuesMap != null) && (valuesMap.size() != 0))
		{
			// Keys are stored as strings, so index 5 looks up "5".
			value = valuesMap.get(String.valueOf(index));
		}
	    return value;
	}
	
	@Override
	protected boolean isOld(Context ctx) {
		boolean isOld;
		if (SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket()) {
			isOld = false;
		} else {
			isOld = super.isOld(ctx);
		}
		return isOld;
	}

	@Override
	public boolean loadFromStore(Context ctx) {
		// With the default language and market, the store is skipped and success is still
		// reported, leaving the map as it was.
		boolean loaded = true;
		if (!(SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket())) {
			loadFromCache = true;
			loaded = super.loadFromStore(ctx);
		}
		
		return loaded;
	}

	/** @see com.selrobex.android.domain.AbstractAsyncDomainObject#populateFromRemote(android.content.Context) */
	@Override
	protected void populateFromRemote(Context ctx) throws Exception
	{
	    
	    // Debug mode sends version 0; otherwise the version comes from a string resource.
	    String[][] params =
	    {
	    	{
	            "version",
	            CounterApplication.isDebugOn() ? "0" : ctx.getString(R.string.lang_dictionary_version)
	    	},
	    };
		populate(ctx, R.string.path_dictionary_values, params);
	}
	
	public long getCacheTimeoutPeriod(Context ctx) {
	    return PushSettings.get(ctx).getLanguageCachePeriodInMsec();
	}

	@Override
	protected String getRootName()
	{
		return "dictionary";
	}

	public boolean includeEnergyUnitParam()
	{
		return false;
	}



}
