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
 * Not every value here has both a getter and a setter.
 */
public interface OnboardingDataStore {
    RecommendedDailyIntake.RDIActivityLevel getActivityLevel();

    int getAge();

    int getCalorieGoal();

    String getEmail();

    String getGender();

    RecommendedDailyIntake.RDIGoal getGoal();

    Height getHeight();

    /**
     * A second height getter that takes a Context, alongside the plain getHeight.
     */
    Height getHeightFromContext(Context context);

    HeightMeasure getHeightMeasure();

    String getName();

    PredictedGoalDateData getPredictedGoalDate();

    int getStepCount();

    Weight getStartWeight();

    Weight getGoalWeight();

    WeightMeasure getWeightMeasure();

    int getWeeksToGoal();

    boolean isComplete();

    boolean isMetric();

    boolean isOptedIn();

    void setActivityLevel(RecommendedDailyIntake.RDIActivityLevel activityLevel);

    void setAge(int age);

    void setCalorieGoal(int value);

    void setEmail(String email);

    void setGender(String gender);

    void setGoal(RecommendedDailyIntake.RDIGoal goal);

    void setGoalWeight(Weight value);

    void setHeight(Height height);

    void setMetric(boolean value);

    void setName(String name);

    /**
     * Write-only: this interface offers no getter for the password.
     */
    void setPassword(String password);

    void setStartWeight(Weight value);

    void setStepCount(int stepCount);

    void setWeeksToGoal(int value);

    /**
     * getReminderTime and getUnitSystem have no setters here.
     */
    String getReminderTime();

    String getUnitSystem();

    void setOnboardingConfiguration(OnboardingConfiguration value);

    /**
     * Exists alongside setAge; the interface does not tie the two together.
     */
    void setAgeYears(int years);

    /**
     * setReminderDays has no matching getter.
     */
    void setReminderDays(int reminderDays);

    OnboardingConfiguration getOnboardingConfiguration();

    int getProgress();

    void setProgress(int progress);
}
