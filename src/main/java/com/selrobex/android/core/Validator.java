/*
 * Base for checks whose validate returns a pass-or-fail ValidationResult with an optional message.
 */
package com.selrobex.android.core;

public abstract class Validator {
	public abstract ValidationResult validate();
}
