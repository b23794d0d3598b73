/*
 * Checks an int against inclusive lower and upper bounds, reporting the message of whichever bound
 * it breaks.
 */
package com.selrobex.android.core;

public class LimitValidator extends Validator {

	private int value;
	private int upLimit;
	private int downLimit;
	
	private String upMessage;
	private String downMessage;
	
	public LimitValidator(int value) {
		super();
		this.value = value;
	}
	
	public void setUpLimit(int limit, String message) {
		upLimit = limit;
		upMessage = message;
	}
	
	public void setDownLimit(int limit, String message) {
		downLimit = limit;
		downMessage = message;
	}
	
	@Override
	public ValidationResult validate() {
		// Both setters must run first. The upper bound is tested first, so with limits of 13 and
		// 100 a value of 100 passes and 101 fails.
		if (upMessage == null || downMessage == null)
			throw new IllegalArgumentException("LimitValidator was not initiated properly.");
		
		ValidationResult result = new ValidationResult(true);
		if (value > upLimit)
			result = new ValidationResult(false, upMessage);
		else if (value < downLimit)
			result = new ValidationResult(false, downMessage);
		return result;
	}

}
