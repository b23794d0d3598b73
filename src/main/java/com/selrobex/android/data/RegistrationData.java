/*
 * Collects the values a registration form fills in and checks them before they are used. The
 * constructor sets a 1980 birth date, a lose-half-pound goal, low activity, and a measure system
 * chosen from market and language settings. The measure system decides which weight and height
 * units are reported and which default height is created. getValidationResult turns empty, short
 * or mismatched fields into localized messages, and getAgeInYears works out the age from the three
 * birth fields.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.Height.HeightMeasure;
import com.selrobex.android.data.RecommendedDailyIntake.RDIActivityLevel;
import com.selrobex.android.data.RecommendedDailyIntake.RDIGoal;
import com.selrobex.android.data.Weight.WeightMeasure;
import com.selrobex.android.lang.Market;
import com.selrobex.android.util.Utils;

import java.io.Serializable;

public class RegistrationData implements Serializable {
	
	private static final long serialVersionUID = 2931618666313251331L;
	private int birthMonth;
	private int birthYear;
	private int birthDay;
	private String password;
	private String confirmPassword;
	private Weight goalWeight;
	private String memberName;
	private Height height;
	private Weight currentWeight;
	private int gender;
	private String email;
	private RDIGoal goal;
	private RDIActivityLevel activityLevel;
	/**
	 * When null, getCountry1 falls back to the locale's market.
	 */
	private Market country1;
	private int country2Index;
	private int measureSystem;
	
	// 0 is metric, 1 is imperial
	private int getDefaultMeasureSystem() {
		// A non-default market or language gives metric (0); otherwise the default is imperial
		// (1).
		return SettingsManager.isNonDefaultMarketOrLanguage() ? 0 
				: 1;
	}
	
	public String getConfirmPassword() {
		return confirmPassword;
	}
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
	public int getMeasureSystem() {
		return measureSystem;
	}
	public void setMeasureSystem(int measureSystem) {
		this.measureSystem = measureSystem;
	}

	public int getCountry2Index() {
		return country2Index;
	}

	public void setCountry2Index(int country2Index) {
		this.country2Index = country2Index;
	}
	
	public Market getCountry1() {
		// The fallback is looked up on each call and never stored, so it follows later settings
		// changes until setCountry1 assigns a value.
		return (country1 != null) ? country1 
				: SettingsManager.getLocaleConfig().getMarket();				
	}
	public void setCountry1(Market country1) {
		this.country1 = country1;
	}
	
	/**
	 * measureSystem is fixed here from the settings at construction time; later settings changes
	 * do not update it.
	 */
	public RegistrationData() {
		birthYear = 1980;
		birthMonth = 0;
		birthDay = 1;
		goal = RDIGoal.LoseHalfPoundAWeek;
		activityLevel = RDIActivityLevel.Low;
		country2Index = 0;
		measureSystem = getDefaultMeasureSystem();

	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public int getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(int year) {
		this.birthYear = year;
	}
	public int getBirthMonth() {
		return birthMonth;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}
	public int getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}
	
	
	public WeightMeasure getWeightMeasure() {		
		// Any value other than 0 counts as imperial, giving pounds here and inches in
		// getHeightMeasure.
		return (measureSystem == 0) ? WeightMeasure.Kg : WeightMeasure.Lb;
	}

	public HeightMeasure getHeightMeasure() {
		return (measureSystem == 0) ? HeightMeasure.Cm : HeightMeasure.Inch;
	}

	public Weight getCurrentWeight() {		
		return currentWeight;
	}

	public void setCurrentWeight(Weight weight) {
		this.currentWeight = weight;
	}

	public Weight getGoalWeight() {
		return goalWeight;
	}

	public void setGoalWeight(Weight goalWeight) {
		this.goalWeight = goalWeight;
	}
	

	public Height getHeight() {
		// Created from measureSystem on the first call and then kept, so a later setMeasureSystem
		// does not replace a height that already exists.
		if (height == null) {
			height = Height.getDefaultValue(measureSystem);
		}
		return height;
	}

	public void setHeight(Height height) {
		this.height = height;
	}
	
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}	
	
	public RDIGoal getGoal() {
		return goal;
	}

	public void setGoal(RDIGoal goal) {
		this.goal = goal;
	}

	public RDIActivityLevel getActivityLevel() {
		return activityLevel;
	}

	public void setActivityLevel(RDIActivityLevel activityLevel) {
		this.activityLevel = activityLevel;
	}
	
	public int getAgeInYears() {
		// Recomputed from the birth fields on each call rather than stored.
		return Utils.parseAge(birthDay, birthMonth, birthYear);		
	}
	
	/**
	 * Appends one newline-ended message for each failing check and returns null when none fail, so
	 * callers test for null to learn whether the data passed.
	 */
	public String getValidationResult(Context context) {
		StringBuilder retV = new StringBuilder();
		
		// A missing email gives the required-field message; the format is checked only when an
		// email is present.
		if (TextUtils.isEmpty(this.email)) {
			String title = CounterActivitySupport.getStringResource(context, R.string.shared_email);
			String msg = CounterActivitySupport.getFormatedStringResource(context, R.string.register_form_required_field_msg, title);
			retV.append(msg).append("\n");
		} else if (!Utils.isValidEmail(this.email)) {
			retV.append(CounterActivitySupport.getStringResource(context, R.string.register_form_invalid_email_msg)).append("\n");
		}
		
		
		String title = CounterActivitySupport.getStringResource(context, R.string.shared_member_name);
		
		if (TextUtils.isEmpty(this.memberName)) {
			String msg = CounterActivitySupport.getFormatedStringResource(context, R.string.register_form_required_field_msg, title);
			retV.append(msg).append("\n");			
		} else if (this.memberName.length() < 4) {
			String msg = CounterActivitySupport.getFormatedStringResource(context, R.string.register_form_min_char_msg, title);
			retV.append(msg).append("\n");
		}
		
		title = CounterActivitySupport.getStringResource(context, R.string.shared_password);
		
		// These checks form one chain, so at most one password message is reported. The
		// confirmation is compared only after the password itself passes, and the
		// empty-confirmation message reuses the password title.
		if (TextUtils.isEmpty(this.password)) {
			String msg = CounterActivitySupport.getFormatedStringResource(context, R.string.register_form_required_field_msg, title);
			retV.append(msg).append("\n");
		} else if (this.password.length() < 4) {
			String msg = CounterActivitySupport.getFormatedStringResource(context, R.string.register_form_min_char_msg, title);
			retV.append(msg).append("\n");
		} else if (TextUtils.isEmpty(this.confirmPassword)) {
			title = CounterActivitySupport.getStringResource(context, R.string.shared_password);	
			String msg = CounterActivitySupport.getFormatedStringResource(context, R.string.register_form_required_field_msg, title);
			retV.append(msg).append("\n");
		} else if(!this.confirmPassword.equals(this.password)) {
			retV.append(CounterActivitySupport.getStringResource(context, R.string.register_form_password_mismatch)).append("\n");
		}
		
		return (retV.length() > 0) ? retV.toString() : null;
		
	}
	
}
