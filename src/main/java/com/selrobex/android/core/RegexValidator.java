/*
 * Passes when a whole string matches a pattern, ignoring case, and otherwise fails with the given
 * message.
 */
package com.selrobex.android.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator extends Validator {

	protected String value;
	protected String expression;
	protected String message;
	
	public RegexValidator(String value, String expression, String message) {
		if (value == null || expression == null || message == null)
			throw new IllegalArgumentException("RegexValidator paramteres can't be null");
		
		this.value = value;
		this.expression = expression;
		this.message = message;
	}

	@Override
	public ValidationResult validate() {
		// The pattern is compiled on every call, and matches requires the entire value to match,
		// so "abc1" fails "[a-z]+" while "ABC" passes.
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(value);
		boolean matchFound = matcher.matches();
		return matchFound ? new ValidationResult(true) : new ValidationResult(false, message);
	}

}
