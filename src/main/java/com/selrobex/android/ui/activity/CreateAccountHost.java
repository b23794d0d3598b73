/*
 * Declares the accessors through which create-account pages share registration answers, such as
 * age, height, weight, goals, calorie targets and units, on one host object.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure;
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure;
import com.selrobex.android.cores.core_entity.domain.Height;
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration;
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake;
import com.selrobex.android.cores.core_entity.domain.Weight;
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData;

/**
 * Host interface for the create-account pages: exposes the onboarding
 * configuration ({@link #setConfiguration}) and the values entered during
 * registration.
 */
public interface CreateAccountHost {
    public Weight getWeight();

    public void setHeight(Height height);

    public void setNickname(String nickname);

    public void setAge(int age);

    public void setActivityLevel(RecommendedDailyIntake.RDIActivityLevel activityLevel);

    public String getDisplayName();

    public OnboardingConfiguration getConfiguration();

    /**
     * Target calories and calorie goal are declared as separate accessor pairs, and nothing in
     * this interface links their values.
     */
    public void setTargetCalories(int targetCalories);

    public int getTargetCalories();

    public void setWeeklyGoal(int weeklyGoal);

    public void setMetric(boolean metric);

    public RecommendedDailyIntake.RDIActivityLevel getActivityLevel();

    public int getAge();

    public void setEmail(String email);

    public HeightMeasure getHeightMeasure();

    public void setWeight(Weight weight);

    public Height getHeight();

    public void setRegion(String region);

    public String getLocale();

    public String getTimeZone();

    public boolean isMetric();

    public boolean isPremium();

    /**
     * Goal weight is a plain int, while setTargetWeight takes a Weight object, and no getter for
     * the target weight is declared.
     */
    public int getGoalWeight();

    public boolean isOnboardingComplete();

    public void setGoalWeight(int goalWeight);

    public int getCalorieGoal();

    public RecommendedDailyIntake.RDIGoal getGoal();

    public void setGoal(RecommendedDailyIntake.RDIGoal goal);

    public void setLanguage(String language);

    /**
     * Unlike getHeight(), this takes a Context, so callers need one available.
     */
    public Height getHeightFor(Context context);

    public WeightMeasure getWeightMeasure();

    public void setTargetWeight(Weight targetWeight);

    public void setCalorieGoal(int calorieGoal);

    public int getWeeklyGoal();

    public String getUnitsLabel();

    /**
     * Activity factor is an int set separately from setActivityLevel, and no getter for it is
     * declared.
     */
    public void setActivityFactor(int activityFactor);

    /**
     * No matching setter is declared; only setWeight and setTargetWeight accept a Weight.
     */
    public Weight getStartWeight();

    /**
     * Write-only here: no step getter is declared.
     */
    public void setSteps(int steps);

    public PredictedGoalDateData getPredictedGoalDate();

    public void setConfiguration(OnboardingConfiguration configuration);

    public String getCountry();
}
