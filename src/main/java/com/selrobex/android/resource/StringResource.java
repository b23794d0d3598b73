package com.selrobex.android.resource;

import android.content.Context;

import com.selrobex.android.lang.DictionaryValueCollection;

public class StringResource {

	public static final String DEVICE = "6";

	/**
	 * Logger Tag
	 */
	private static final String LOG_TAG = "StringResource";

	/**
	 * Query DictionaryValueCollection for populated value.
	 * If empty populate with default XML resource value.
	 *
	 * @param ctx context
	 * @param resourceId string resource id. see R.string class;
	 * @return proper value
	 */
	public static synchronized String getValue(Context ctx, int resourceId) {
		// A context is required even when the dictionary has the value, because it is also the
		// fallback source.
		if (ctx == null) {
			throw new IllegalArgumentException("Context null parameter.");
		}
		String value = null;
		DictionaryValueCollection dict = DictionaryValueCollection.getInstance(ctx);
		// An empty or missing dictionary, a lookup exception, or a null value all fall back to the
		// string from the app's own resources.
		if (dict != null && dict.size() != 0) {
			try {
				value = dict.getValue(resourceId);
			} catch (Exception ex) {
				// Do nothing
			}
		}
		if (value == null) {
			value = ctx.getString(resourceId);
		}
		return value;
	}

}
