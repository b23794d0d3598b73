/*
 * Keeps one process-wide MarketCollection, parsed from the resource named by
 * R.string.path_market_list, whose "market" child elements become Market entries in document
 * order. The cached instance records the locale configuration it was loaded under; getMarkets
 * reloads whenever that no longer equals SettingsManager's current config, while getMarket only
 * reads the cache and so needs instantiate or getMarkets to have run first.
 */
package com.selrobex.android.lang;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class MarketCollection extends BaseDomainObject {

	private static MarketCollection _instance;
	/**
	 * Created by the first parsed market element; stays null if none are parsed.
	 */
	private Vector<Market> entries;
	protected LocaleConfiguration loadedLocaleConfig = null;

	public static void instantiate(Context context) throws Exception {
		_instance = MarketCollection.populate(context);
	}

	public static Market[] getMarkets(Context context) throws Exception {
		if (_instance == null || !isValid()) {
			_instance = MarketCollection.populate(context);
		}
		// Returns a fresh array, so callers can't reorder or shrink the cached Vector through it.
		Market[] markets = new Market[_instance.entries.size()];
		_instance.entries.copyInto(markets);
		return markets;
	}

	public static Market getMarket(String marketCode) {
		if (_instance == null) {
			throw new IllegalStateException("MarketCollection was not instantiated!");
		}
		for (Market m : _instance.entries) {
			// Matching ignores case: "us" finds a market coded "US". When nothing matches it
			// throws IllegalArgumentException rather than returning null.
			if (m.getCode().equalsIgnoreCase(marketCode)) {
				return m;
			}
		}
		throw new IllegalArgumentException("Wrong marketCode parameter");
	}

	public static boolean wasInstantiated() {
		return _instance != null;
	}

	public static boolean isValid() {
		LocaleConfiguration currentConfig = SettingsManager.getLocaleConfig();
		// False unless the instance, the current config and the loaded config all exist and are
		// equal, so a null config at either end makes getMarkets reload.
		return (_instance != null) && (currentConfig != null) && (_instance.getLoadedLocaleConfig() != null) ? _instance.getLoadedLocaleConfig().equals(currentConfig) : false;
	}

	public void setLoadedLocaleConfig(LocaleConfiguration loadedLocaleConfig) {
		this.loadedLocaleConfig = loadedLocaleConfig;
	}

	public LocaleConfiguration getLoadedLocaleConfig() {
		return loadedLocaleConfig;
	}

	public static void invalidate() {
		_instance = null;
	}

	protected void addChildElementMapping(Collection<ObjectTagMap> objectTagMaps) {
		super.addChildElementMapping(objectTagMaps);
		objectTagMaps.add(new ObjectTagMap() {
			public String getTagName() {
				return "market";
			}

			public DomainObject createObject() {
				Market entry = new Market();
				return entry;
			}

			// Called for each finished market element; appends it, keeping file order.
			public void creationComplete(DomainObject result) {
				Market entry = (Market) result;
				if (entries == null) {
					entries = new Vector<Market>();
				}
				entries.addElement(entry);
			}

			// Returns null, so this mapping supplies nothing to write back.
			public DomainObject[] getWritableObjects(DomainObject container) {
				return null;
			}
		});
	}

	protected void addValueSetters(HashMap<String, ValueSetter> setters) {
		super.addValueSetters(setters);
	}

	public static MarketCollection populate(Context context) throws Exception {
		MarketCollection obj = new MarketCollection();

		obj.populate(context, R.string.path_market_list, null);
		// Records the config current right after parsing, which isValid compares against later.
		obj.setLoadedLocaleConfig(SettingsManager.getLocaleConfig());
		return obj;
	}

}
