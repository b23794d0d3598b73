/*
 * Two home screen choices whose display text comes from string resources. The Context used for
 * that is kept in a static field. getValues or fromOrdinal must run before toString, which
 * otherwise throws IllegalStateException.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;

public enum HomeType {
	
	Classic,
	Summary;
	
	private static Context context;
	
	/**
	 * Ordinal 0 gives Classic and 1 gives Summary; any other value throws
	 * IllegalArgumentException.
	 */
	public static HomeType fromOrdinal(Context ctx, int ordinal)
	{
		for (HomeType homeType : HomeType.getValues(ctx))
		{
			if (homeType.ordinal() == ordinal)
				return homeType;
		}
		throw new IllegalArgumentException("Can't find home type for ordinal");
	}
	
	public static HomeType[] getValues(Context ctx)
	{
		// Stores the Context for later toString calls; the most recent caller's Context replaces
		// any earlier one.
		context = ctx;
		return values();
	}
	
	public String toString()
	{
		if (context == null)
			throw new IllegalStateException("Context is undefined");
		
		int stringId;
		
		switch (this)
		{
			case Classic:
				stringId = R.string.one_tap_menu_classic;
				break;
			case Summary:
				stringId = R.string.one_tap_menu_summary;
				break;
			default:
				stringId = -1;
				break;
		}
		
		if (stringId != -1)
			return context.getString(stringId);
		
		return super.toString();
	}
}
