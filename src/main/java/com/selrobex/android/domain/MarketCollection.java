/*
 * A process-wide list of markets, loaded from a bundled raw XML resource into a static single
 * instance. Lookups call build first, which parses the resource on first use. invalidate drops the
 * instance so the next build reloads it. The current market is the first entry whose code matches
 * SettingsManager's market code, ignoring case.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.util.Log;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.DomainObjectFactory;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MarketCollection extends BaseDomainObject {
	private static final String LOG_TAG = "MarketCollection";

	/**
	 * build retries loading on every call while this is null, including after a failed load, since
	 * populateFromRawXml returns null on error.
	 */
	private static MarketCollection instance;

	/**
	 * build and instantiate both lock the class, so two threads calling build at once parse the
	 * XML only once.
	 */
	public static synchronized void build(Context ctx) {
		if (instance == null) {
			instantiate(ctx);
		}
	}

	protected LocaleConfiguration loadedLocaleConfig = null;

	/**
	 * Matching ignores case, so a stored code "us" finds a market coded "US". No match throws
	 * IllegalArgumentException.
	 */
	public static Market getCurrentMarket(Context ctx) {
		build(ctx);
		String marketCode = SettingsManager.getMarketCode(ctx);
		for (Iterator i = instance.entries.iterator(); i.hasNext();) {
			Market m = (Market) i.next();
			if (m.getCode().equalsIgnoreCase(marketCode)) {
				return m;
			}
		}
		throw new IllegalArgumentException("no matching marketCode");
	}

	Vector entries;

	/**
	 * Returns -1 when the market is not in the list, via Vector.indexOf and Market.equals. Returns
	 * 0 when nothing is loaded or the market is null.
	 */
	public static int getMarketIndex(Market currentMarket) {
		if (instance != null && instance.entries != null && currentMarket != null) {
			return instance.entries.indexOf(currentMarket);
		}
		return 0;
	}

	/**
	 * Does not call build, so it returns an empty array if the list was never loaded.
	 */
	public static String[] getMarketNameList() {
		ArrayList list = new ArrayList();
		if (instance != null && instance.entries != null) {
			for (Iterator i = instance.entries.iterator(); i.hasNext();) {
				Market m = (Market) i.next();
				list.add(m.getName());
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Copies into a new array, so changes to the result do not touch the shared Vector.
	 */
	public static Market[] getMarkets(Context ctx) {
		build(ctx);
		Market[] markets = new Market[instance.entries.size()];
		instance.entries.copyInto(markets);
		return markets;
	}

	/**
	 * Reloads unconditionally and replaces any existing instance, unlike build.
	 */
	public static synchronized void instantiate(Context ctx) {
		instance = populateFromRawXml(ctx);
	}

	public static void invalidate() {
		instance = null;
	}

	/**
	 * Returns false when no market matches, whereas getCurrentMarket throws.
	 */
	public static boolean isCurrentMarketWebLive(Context ctx) {
		build(ctx);
		String marketCode = SettingsManager.getMarketCode(ctx);
		for (Iterator i = instance.entries.iterator(); i.hasNext();) {
			Market m = (Market) i.next();
			if (m.getCode().equalsIgnoreCase(marketCode)) {
				return m.isWebLive();
			}
		}
		return false;
	}

	public static boolean isMarketExist(Context ctx, String marketCode) {
		build(ctx);
		for (Iterator i = instance.entries.iterator(); i.hasNext();) {
			Market m = (Market) i.next();
			if (m.getCode().equalsIgnoreCase(marketCode)) {
				return true;
			}
		}
		return false;
	}

	// returns null when the bundled market list cannot be read
	protected static MarketCollection populateFromRawXml(Context context) {
		Log.d(LOG_TAG, "populate from raw XML");
		MarketCollection d = new MarketCollection();
		int resId = R.raw.marketcollection;

		DomainObjectFactory f = new DomainObjectFactory();
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			// Any exception while opening or parsing discards the partly filled object by
			// returning null.
			f.populate(is, d);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "Error loading from xml: ", e);
			d = null;
		} finally {
			// Close errors are ignored because the result has already been decided.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
				}
			}
		}
		return d;
	}

	public static boolean wasInstantiated() {
		return instance != null;
	}

	protected void addChildElementMapping(Collection mapSet) {
		super.addChildElementMapping(mapSet);

		ObjectTagMap countryListMap = new ObjectTagMap() {

			public DomainObject createObject() {
				return new Market();
			}

			// Markets are appended as each element completes, so list indexes follow XML order.
			public void creationComplete(DomainObject obj) {
				Market nut = (Market) obj;
				if (entries == null)
					entries = new Vector();
				entries.addElement(nut);
			}

			public String getTagName() {
				return "market";
			}

			public DomainObject[] getWritableObjects(DomainObject parent) {
				return null;
			}

		};
		mapSet.add(countryListMap);
	}

	protected void clear() {
		super.clear();
		entries = null;
	}

}
