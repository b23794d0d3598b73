/*
 * Checks an age computed from day, month and year against inclusive bounds of 13 to 100: age 12
 * fails with the minimum-registration message and 101 with the maximum one.
 */
package com.selrobex.android.core;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.util.Utils;

public class AgeValidator extends LimitValidator {

	public AgeValidator(Context ctx, int day, int month, int year) {
		super(Utils.parseAge(day, month, year));
		setUpLimit(100, CounterActivitySupport.getStringResource(ctx, R.string.register_form_maximum_registration));
		setDownLimit(13, CounterActivitySupport.getStringResource(ctx, R.string.register_form_minimum_registration));
	}

}
