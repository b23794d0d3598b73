/*
 * Lists the home-screen layouts and gives each one a localized label through a context held in a
 * static field.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;

public enum HomeType {
	Classic, 
	Summary;
	
	/**
	 * Shared by both constants and set only by getValues, which fromOrdinal also calls; toString
	 * throws until one of them has run.
	 */
	private static Context context;
	
	public static HomeType[] getValues(Context ctx) {
		context = ctx;
		return values();
	}
	
	/**
	 * An ordinal with no matching constant throws IllegalArgumentException.
	 */
	public static HomeType fromOrdinal(Context ctx, int ordinal) {
		for (HomeType type : getValues(ctx)) {
			if(type.ordinal() == ordinal) {
				return type;
			}
		}
		throw new IllegalArgumentException("Can' find home type for ordinal");
	}
	
	@Override
	public String toString() {
		if(context == null) 
			throw new IllegalStateException("Context is undefined");
		
		int id = -1;
		switch (this) {
		case Classic:
			id = R.string.settings_home_screen_classic;
			break;
		case Summary:
			id = R.string.settings_home_screen_summary;
			break;
		}
		
		return (id != -1) ? CounterActivitySupport.getStringResource(context, id) : super.toString();
	}
}
