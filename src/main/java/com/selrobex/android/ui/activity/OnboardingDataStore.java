/*
 * Contract for the values gathered during onboarding. These cover the profile (names, email,
 * password, gender, birth date and age), body weights and height with their units, activity level,
 * goal, calorie and step targets, and reminder settings. They also cover wizard progress and
 * goal-date prediction flags. Only the interface is here, so storage, validation and defaults are
 * up to implementations.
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

public interface OnboardingDataStore {
    RecommendedDailyIntake.RDIActivityLevel getActivityLevel();

    /**
     * Age has one getter and two setters, setAge and setAgeYears. This interface does not say how
     * they relate to each other or to the birth-date fields.
     */
    int getAgeInYears();

    int getCalorieGoal();

    String getEmail();

    /**
     * Gender is exchanged as a plain int, and its encoding is not defined here.
     */
    int getGender();

    RecommendedDailyIntake.RDIGoal getRdiGoal();

    Height getHeight();

    /**
     * A second height getter that takes a Context, alongside the plain getHeight: a default height
     * in the chosen unit while none was entered.
     */
    Height resolveHeight(Context context);

    HeightMeasure getHeightMeasure();

    String getUserName();

    PredictedGoalDateData getPredictedGoalDateData();

    int getStepCount();

    Weight getCurrentWeight();

    Weight getGoalWeight();

    WeightMeasure getWeightMeasure();

    /**
     * Weeks to goal is an int set through setWeeksToGoal. The interface does not tie it to the
     * predicted goal date.
     */
    int getWeeksToGoal();

    boolean isComplete();

    /**
     * The boolean isMetric sits beside the string from getUnitSystem, and the interface does not
     * link the two.
     */
    boolean isMetric();

    boolean isOptedIn();

    void setActivityLevel(RecommendedDailyIntake.RDIActivityLevel activityLevel);

    void setAge(int age);

    void setCalorieGoal(int value);

    void setEmail(String email);

    void setGender(int gender);

    void setRdiGoal(RecommendedDailyIntake.RDIGoal goal);

    void setGoalWeight(Weight value);

    void setHeight(Height height);

    void setMetric(boolean value);

    void setUserName(String name);

    void setPassword(String password);

    String getPassword();

    void setCurrentWeight(Weight value);

    void setStepCount(int stepCount);

    void setWeeksToGoal(int value);

    /**
     * The reminder time is a String and the reminder days an int, with no format fixed here.
     */
    String getReminderTime();

    String getUnitSystem();

    void setOnboardingConfiguration(OnboardingConfiguration value);

    void setAgeYears(int years);

    void setReminderDays(int reminderDays);

    /**
     * Set through setOnboardingConfiguration. Null handling depends on the implementation.
     */
    OnboardingConfiguration getOnboardingConfiguration();

    /** The index of the wizard step reached. */
    int getLastStepIndex();

    void setLastStepIndex(int index);

    /**
     * The birth date is stored as three separate ints. Whether the month is 0- or 1-based is not
     * fixed here.
     */
    int getBirthYear();

    void setBirthYear(int year);

    int getBirthMonth();

    void setBirthMonth(int month);

    int getBirthDay();

    void setBirthDay(int day);

    /** The units as ordinals of WeightMeasure and HeightMeasure. */
    void setCurrentWeightMeasure(int measure);

    /**
     * Also a unit ordinal, while getWeightMeasure returns WeightMeasure, so implementations
     * convert between the two.
     */
    void setGoalWeightMeasure(int measure);

    void setHeightMeasure(int measure);

    String getFirstName();

    void setFirstName(String firstName);

    /** A goal date can be predicted once the weights, height, goal, age and gender are known. */
    boolean isGoalPredictionAvailable();

    /**
     * Two further prediction flags. Their relation to isGoalPredictionAvailable is up to
     * implementations.
     */
    boolean isGoalPredictionHidden();

    boolean isGoalPredictionOutdated();

    /**
     * Has no matching getter in this interface.
     */
    void setSkipped(boolean skipped);

    String getMemberNameSuggestion();

    void setMemberNameSuggestion(String memberName);
}
