/*
 * Rejects a current or goal weight whose BMI at the given height is below 15 or above 80,
 * returning the matching localized message; otherwise the result passes.
 */
package com.selrobex.android.core;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.data.Height;
import com.selrobex.android.data.Weight;

public class BmiValidator extends Validator {

	protected Context ctx;
	protected Weight current;
	protected Weight goal;
	protected Height height;
	
	/**
	 * All four inputs are required, and subclasses read them through the protected fields.
	 */
	public BmiValidator(Context ctx, Weight current, Weight goal, Height height) {
		if (ctx == null || current == null || goal == null || height == null)
			throw new IllegalArgumentException("Validator can't get null values as paremeners");
		
		this.ctx = ctx;
		this.current = current;
		this.goal = goal;
		this.height = height;
	}

	@Override
	public ValidationResult validate() {
		// -1 means no failure was found. Checks run in the order current low, goal low, current
		// high, goal high, and only the first hit is reported, so a current BMI of 14 with a goal
		// of 90 reports just the low-weight message.
		int messageToDisplay = -1;
		double currentBmi = Weight.getBmi(current.getKgs(), height.getCms());
		double goalBmi = Weight.getBmi(goal.getKgs(), height.getCms());
		if (currentBmi < 15)
			messageToDisplay = R.string.weigh_in_bmi_unacceptably_low_weight;
		else if (goalBmi < 15)
			messageToDisplay = R.string.weigh_in_bmi_unacceptably_low_goal;
		else if (currentBmi > 80)
			messageToDisplay = R.string.weigh_in_bmi_unacceptably_high_weight;
		else if (goalBmi > 80)
			messageToDisplay = R.string.weigh_in_bmi_unacceptably_high_goal;
		
		return messageToDisplay != -1 ? new ValidationResult(false, CounterActivitySupport.getStringResource(ctx, messageToDisplay)) : new ValidationResult(true);
	}

}
