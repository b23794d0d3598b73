/*
 * Gives softer warnings than BmiValidator, using 18.5 and 60 as thresholds. The warnings are
 * collected into one dialog-type result that passes only when no warning applies.
 */
package com.selrobex.android.core;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.data.Height;
import com.selrobex.android.data.Weight;

public class BmiWarningValidator extends BmiValidator {

	public BmiWarningValidator(Context ctx, Weight current, Weight goal,
			Height height) {
		super(ctx, current, goal, height);
	}

	@Override
	public ValidationResult validate() {
		StringBuilder messageToDisplay = new StringBuilder();
		double currentBmi = Weight.getBmi(current.getKgs(), height.getCms());
		double goalBmi = Weight.getBmi(goal.getKgs(), height.getCms());
		// There is at most one warning for the current weight and one for the goal, each followed
		// by a blank line. For example, a current BMI of 17 and a goal BMI of 65 yield the
		// low-weight and high-goal warnings together, and the result fails.
		if (currentBmi < 18.5){
			messageToDisplay.append(CounterActivitySupport.getStringResource(ctx, R.string.weigh_in_bmi_warn_low_weight));
			messageToDisplay.append("\n\n");
		}
		else if (currentBmi > 60){
			messageToDisplay.append(CounterActivitySupport.getStringResource(ctx, R.string.weigh_in_bmi_warn_high_weight));
			messageToDisplay.append("\n\n");
		}
		
		if (goalBmi < 18.5){
			messageToDisplay.append(CounterActivitySupport.getStringResource(ctx, R.string.weigh_in_bmi_warn_low_goal));
			messageToDisplay.append("\n\n");
		}
		else if (goalBmi > 60){
			messageToDisplay.append(CounterActivitySupport.getStringResource(ctx, R.string.weigh_in_bmi_warn_high_goal));	
			messageToDisplay.append("\n\n");
		}
		
		// A passing result carries an empty message.
		ValidationResult result = new ValidationResult(messageToDisplay.length() == 0, messageToDisplay.toString());
		result.setMessageTypeDialog();
		return result;
	}

}
