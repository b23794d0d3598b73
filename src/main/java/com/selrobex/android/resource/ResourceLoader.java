package com.selrobex.android.resource;

import android.content.Context;
import android.util.Log;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.ActivityTypeCollection;
import com.selrobex.android.data.QuickPickItemCollection;
import com.selrobex.android.lang.DictionaryValueCollection;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.util.Logger;

/**
 * ResourceLoader class is designed to perform all necessary initialization procedures
 * that need resource data in advance.
 */
public class ResourceLoader {

	/**
	 * For debug purposes
	 */
	private static final String LOG_TAG = "ResourceLoader";

	/**
	 * Performs the necessary startup procedures.
	 * During this procedure we populate DictionaryValueCollection in advance.
	 * For market collection - populate only if the user is not registered.
	 *
	 * @param ctx - resource loader context
	 * @return prompt message
	 * @throws Exception
	 */
	public static String load(Context ctx) throws Exception {
		Log.d(LOG_TAG, "START resource loading...");
		String promtMessage;
		try {
			// Must run first: MarketCollection.populate stores SettingsManager.getLocaleConfig()
			// as its loaded config.
			promtMessage = SettingsManager.initLocaleConfig(ctx);
			DictionaryValueCollection.instantiate(ctx);
			QuickPickItemCollection.instantiate(ctx);
			ActivityTypeCollection.instantiate(ctx);

			// The market list is only needed for registration. Otherwise MarketCollection loads
			// lazily through getMarkets.
			if (SettingsManager.needRegistration(ctx)) {
				Logger.d(LOG_TAG, "--- Load markets list");
                MarketCollection.instantiate(ctx);
			}
			Log.d(LOG_TAG, "FINISH resource loading...");

			// Reached only if every step above succeeded.
			CounterApplication.setResourceUpdated(true);
		} catch (Exception ex) {
			Logger.e(LOG_TAG, ex);
			// The rethrown exception keeps only the message; the full trace goes to the log above.
			throw new Exception("Error during resource loading: " + ex.getMessage());
		}
		return promtMessage;
	}

}
