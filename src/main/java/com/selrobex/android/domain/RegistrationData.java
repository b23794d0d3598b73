/*
 * Collects the answers given while signing up, keeps defaults for those not yet answered, and
 * checks the sign-in fields. Birth date, goal and measure fields start with fixed defaults, and
 * the measure systems are stored as enum ordinals that getHeightMeasure and getWeightMeasure turn
 * back into enums. Country and height fall back to values taken from the Context when unset; the
 * height fallback is stored, the country one is not. getValidationResult builds one
 * newline-separated message from every failed check, or returns null when all pass.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.Height.HeightMeasure;
import com.selrobex.android.domain.RecommendedDailyIntake.RDIActivityLevel;
import com.selrobex.android.domain.RecommendedDailyIntake.RDIGoal;
import com.selrobex.android.domain.Weight.WeightMeasure;
import com.selrobex.android.util.Utils;

import java.io.Serializable;

public class RegistrationData implements Serializable {
	/**
	 * Fixed id so serialized instances stay readable after compatible class changes such as added
	 * fields.
	 */
	private static final long serialVersionUID = 2931618666313251331L;

	/**
	 * Used by the field initializers below, so a new instance starts in inches for height and
	 * pounds for both weights.
	 */
	private int getDefaultHeightMeasureSystem() {
		return HeightMeasure.Inch.ordinal();
	}

	private int getDefaultUnitMeasureSystem() {
		return 1;
	}

	private int getDefaultWeightMeasureSystem() {
		return WeightMeasure.Lb.ordinal();
	}

	private String confirmPassword;
	private Market country1;
	private Weight currentWeight;
	private String email;
	private int gender;
	private Weight goalWeight;
	private Height height;
	private String memberName;
	private String password;
	/**
	 * Birth date defaults that getAgeInYears uses until a date is set.
	 */
	private int birthYear = 1980;
	private int birthMonth = 0;
	private int birthDay = 1;
	/**
	 * Default goal and activity level until others are chosen.
	 */
	private RDIGoal goal = RDIGoal.LoseHalfPoundAWeek;
	private RDIActivityLevel activityLevel = RDIActivityLevel.Low;
	private int country2Index = 0;
	private int currentWeightMeasureSystem = getDefaultWeightMeasureSystem();
	private int goalWeightMeasureSystem = getDefaultWeightMeasureSystem();
	private int heightMeasureSystem = getDefaultHeightMeasureSystem();

	public RDIActivityLevel getActivityLevel() {
		return activityLevel;
	}

	/**
	 * Age comes from Utils.parseAge over the three birth fields, so it reflects the defaults until
	 * they are set.
	 */
	public int getAgeInYears() {
		return Utils.parseAge(birthDay, birthMonth, birthYear);
	}

	public int getBirthDay() {
		return birthDay;
	}

	public int getBirthMonth() {
		return birthMonth;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	/**
	 * Falls back to the market of the current locale settings; the fallback is looked up on each
	 * call and not stored.
	 */
	public Market getCountry1(Context context) {
		if (country1 != null)
			return country1;
		else
			return SettingsManager.getLocaleConfig(context).getMarket();
	}

	public int getCountry2Index() {
		return country2Index;
	}

	public Weight getCurrentWeight() {
		return currentWeight;
	}

	public int getCurrentWeightMeasureSystem() {
		return currentWeightMeasureSystem;
	}

	public String getEmail() {
		return email;
	}

	public int getGender() {
		return gender;
	}

	public RDIGoal getGoal() {
		return goal;
	}

	public Weight getGoalWeight() {
		return goalWeight;
	}

	public int getGoalWeightMeasureSystem() {
		return goalWeightMeasureSystem;
	}

	/**
	 * Creates the default height for the current measure system on first use and keeps it, so a
	 * later change of heightMeasureSystem does not replace it unless setHeight is called.
	 */
	public Height getHeight(Context context) {
		if (height == null)
			height = Height.getDefaultValue(context, heightMeasureSystem);

		return height;
	}

	/**
	 * Any stored value other than Cm's ordinal, including out-of-range ones, maps to Inch.
	 */
	public HeightMeasure getHeightMeasure() {
		if (heightMeasureSystem == HeightMeasure.Cm.ordinal())
			return HeightMeasure.Cm;

		return HeightMeasure.Inch;
	}

	public int getHeightMeasureSystem() {
		return heightMeasureSystem;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Checks run in a fixed order: email, member name, then password. When
	 * hideErrorIfConfirmPasswordIsEmpty is true, both password checks are skipped entirely.
	 */
	public String getValidationResult(Context context, boolean hideErrorIfConfirmPasswordIsEmpty) {
		StringBuilder result = new StringBuilder();
		String field;
		// An empty email gives only the required message; the format check runs only on a
		// non-empty email.
		if (TextUtils.isEmpty(email)) {
			field = context.getString(R.string.registration_card_sign_in_section_email);
			result.append(String.format(context.getString(R.string.error_message_field_is_required), field) + "\n");
		} else if (!Utils.isValidEmail(email))
			result.append(context.getString(R.string.error_message_invalid_email) + "\n");

		field = context.getString(R.string.registration_card_sign_in_section_username);
		// Names of 4 or more characters pass; e.g. "abc" gives the too-short message.
		if (TextUtils.isEmpty(memberName))
			result.append(String.format(context.getString(R.string.error_message_field_is_required), field) + "\n");
		else if (memberName.length() < 4)
			result.append(String.format(context.getString(R.string.error_message_field_is_too_short), field) + "\n");

		if (!hideErrorIfConfirmPasswordIsEmpty) {
			field = context.getString(R.string.registration_card_sign_in_section_password);
			if (TextUtils.isEmpty(password))
				result.append(String.format(context.getString(R.string.error_message_field_is_required), field) + "\n");
			else if (password.length() < 4)
				result.append(String.format(context.getString(R.string.error_message_field_is_too_short), field) + "\n");
			else {
				// The confirmation is checked only once the password itself passes, so one failing
				// password yields a single message; a mismatch uses the confirm-password message.
				field = context.getString(R.string.registration_card_sign_in_section_password);
				if (TextUtils.isEmpty(confirmPassword))
					result.append(String.format(context.getString(R.string.error_message_field_is_required), field) + "\n");
				else if (!confirmPassword.equals(password))
					result.append(context.getString(R.string.error_message_confirm_password) + "\n");
			}
		}

		// Null, not an empty string, signals that every check passed.
		String error = null;
		if (result.length() > 0)
			error = result.toString();

		return error;
	}

	/**
	 * Decided from the goal weight system only; any value other than Kg's ordinal gives Lb.
	 */
	public WeightMeasure getWeightMeasure() {
		if (goalWeightMeasureSystem == WeightMeasure.Kg.ordinal())
			return WeightMeasure.Kg;

		return WeightMeasure.Lb;
	}

	public void setActivityLevel(RDIActivityLevel level) {
		activityLevel = level;
	}

	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}

	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public void setCountry1(Market country1) {
		this.country1 = country1;
	}

	public void setCountry2Index(int country2Index) {
		this.country2Index = country2Index;
	}

	public void setCurrentWeight(Weight currentWeight) {
		this.currentWeight = currentWeight;
	}

	public void setCurrentWeightMeasureSystem(int currentWeightMeasureSystem) {
		this.currentWeightMeasureSystem = currentWeightMeasureSystem;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGoal(RDIGoal goal) {
		this.goal = goal;
	}

	public void setGoalWeight(Weight goalWeight) {
		this.goalWeight = goalWeight;
	}

	public void setGoalWeightMeasureSystem(int goalWeightMeasureSystem) {
		this.goalWeightMeasureSystem = goalWeightMeasureSystem;
	}

	public void setHeight(Height height) {
		this.height = height;
	}

	public void setHeightMeasureSystem(int heightMeasureSystem) {
		this.heightMeasureSystem = heightMeasureSystem;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
