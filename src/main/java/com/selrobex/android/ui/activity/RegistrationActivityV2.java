/*
 * Holds the sign-up answers that registration fragments collect across several pages: birth date,
 * gender, weights, height, measure systems, goal, activity level and credentials. Unset numbers
 * use Integer.MIN_VALUE, which getters replace with defaults from the device market or language
 * when read. The fields are written to the instance-state bundle and read back in onCreate; on a
 * fresh start only the onboarding configuration is read, from the launching intent. getOnboardData
 * turns the collected values into key/value pairs for either a skip or a full registration, and
 * logs an analytics event as it does so.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.Height;
import com.selrobex.android.domain.OnboardingConfiguration;
import com.selrobex.android.domain.RecommendedDailyIntake;
import com.selrobex.android.domain.Weight;
import com.selrobex.android.ui.fragments.RegistrationFragment;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.UUID;

public class RegistrationActivityV2 extends BaseActivity
{
    private static final String LOG_TAG = "RegistrationActivity";
    private OnboardingConfiguration onboardingConfiguration;
    public static final String FINISH_KEY = "finish";
    public static final String MEMBER_NAME_SUGGESTION_KEY = "member_name_suggestion_key";
    public static final String CURRENT_WEIGHT_KEY = "current_weight_key";
    public static final String GOAL_WEIGHT_KEY = "goal_weight_key";
    public static final String HEIGHT_KEY = "height_key";
    public static final String RDI_GOAL_KEY = "rdi_goal_key";
    public static final String RDI_ACTIVITY_LEVEL_KEY = "rdi_activity_level_key";
    public static final String CURRENT_WEIGHT_MEASURE_SYSTEM_KEY = "current_weight_measure_system_key";
    public static final String GOAL_WEIGHT_MEASURE_SYSTEM_KEY = "goal_weight_measure_system_key";
    public static final String HEIGHT_MEASURE_SYSTEM_KEY = "height_measure_system_key";
    public static final String HAS_CURRENT_WEIGHT_MEASURE_CHANGED_KEY = "has_current_weight_measure_changed_key";

    public static final String GENDER_KEY = "gender_key";
    public static final String BIRTH_YEAR_KEY = "birth_year_key";
    public static final String BIRTH_MONTH_KEY = "birth_month_key";
    public static final String BIRTH_DAY_KEY = "birth_day_key";
    /**
     * Integer.MIN_VALUE means "not chosen"; getBirthYear then puts in Utils.getDefaultBirthYear on
     * first read.
     */
    private int birthYear = Integer.MIN_VALUE;
    /**
     * Starting month and day, kept until the setters change them and used as they are for age and
     * registration data.
     */
    private int birthMonth = 0;
    private int birthDay = 1;
    /**
     * Stays Integer.MIN_VALUE until setGender is called; getOnboardData sends it as text even when
     * unset.
     */
    private int gender = Integer.MIN_VALUE;
    private Weight currentWeight;
    private Weight goalWeight;
    private Height height;
    private RecommendedDailyIntake.RDIGoal goal = RecommendedDailyIntake.RDIGoal.All;
    private RecommendedDailyIntake.RDIActivityLevel activityLevel = RecommendedDailyIntake.RDIActivityLevel.All;
    /**
     * These three measure systems hold enum ordinals, with Integer.MIN_VALUE as "not chosen".
     * Their getters then fall back to the market-based default, and the field itself stays
     * unchanged.
     */
    private int currentWeightMeasureSystem = Integer.MIN_VALUE;
    private int goalWeightMeasureSystem = Integer.MIN_VALUE;
    private int heightMeasureSystem = Integer.MIN_VALUE;
    private boolean hasCurrentWeightMeasureSystemChanged = false;
    private String email;
    private String memberName;
    private String password;
    private String memberNameSuggestion;
    public static final String IS_FROM_SOCIAL_SIGN_IN_KEY = "is_from_social_sign_in_key";
    public static final String SKIPPED_KEY = "skipped_key";
    private boolean isFromSocialSignIn = false;
    private boolean isSkipped = false;

    private int getDefaultHeightMeasureSystem(Context context)
    {
        // Markets or languages other than the default get centimetres, the rest get inches.
        boolean nonDefaultMarket = SettingsManager.isNonDefaultMarketOrLanguage(context);

        Height.HeightMeasure heightMeasureSystem =
                nonDefaultMarket ? Height.HeightMeasure.Cm : Height.HeightMeasure.Inch;
        return heightMeasureSystem.ordinal();
    }

    private int getDefaultWeightMeasureSystem(Context context)
    {
        // Markets or languages other than the default get kilograms, the rest get pounds.
        boolean nonDefaultMarket = SettingsManager.isNonDefaultMarketOrLanguage(context);

        Weight.WeightMeasure currentWeightMeasureSystem =
                nonDefaultMarket ? Weight.WeightMeasure.Kg : Weight.WeightMeasure.Lb;
        return currentWeightMeasureSystem.ordinal();
    }

    private void showLoadingScreen(boolean visible)
    {
        View loadingView = findViewById(R.id.loadingview_layout);
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public RecommendedDailyIntake.RDIActivityLevel getActivityLevel()
    {
        return activityLevel;
    }

    public int getAgeInYears()
    {
        // Reads the year through getBirthYear, so an unset year is defaulted and stored before the
        // age is computed.
        return Utils.parseAge(birthDay, birthMonth, getBirthYear());
    }

    public int getBirthDay()
    {
        return birthDay;
    }

    public int getBirthMonth()
    {
        return birthMonth;
    }

    public int getBirthYear()
    {
        // Lazily fixes the default; after this first read the field is no longer MIN_VALUE, so the
        // instance-state bundle keeps it.
        if (birthYear == Integer.MIN_VALUE)
            birthYear = Utils.getDefaultBirthYear();
        return birthYear;
    }

    public Weight getCurrentWeight()
    {
        return currentWeight;
    }


    public int getCurrentWeightMeasureSystem()
    {
        // Example: a field of Integer.MIN_VALUE in a non-default market returns
        // Weight.WeightMeasure.Kg.ordinal().
        return currentWeightMeasureSystem != Integer.MIN_VALUE ? currentWeightMeasureSystem : getDefaultWeightMeasureSystem(this);
    }

    @Override
    protected int getDefaultActionBarLayoutId()
    {
        return R.layout.v2_header_layout_with_close_button;
    }

    @Override
    protected int getDefaultContentViewId()
    {
        return R.layout.activity_register_v2;
    }

    public String getEmail()
    {
        return email;
    }

    public int getGender()
    {
        return gender;
    }

    public RecommendedDailyIntake.RDIGoal getGoal()
    {
        return goal;
    }

    public Weight getGoalWeight()
    {
        return goalWeight;
    }

    public int getGoalWeightMeasureSystem()
    {
        return goalWeightMeasureSystem != Integer.MIN_VALUE ? goalWeightMeasureSystem : getDefaultWeightMeasureSystem(this);
    }

    public Height getHeight(Context context)
    {
        // Creates the default height once, in the measure system current at that moment. A later
        // change of height measure system does not replace it unless setHeight is called.
        if (height == null)
        {
            height = Height.getDefaultValue(context, getHeightMeasureSystem());
        }
        return height;
    }

    public Height.HeightMeasure getHeightMeasure()
    {
        int heightOrdinal = getHeightMeasureSystem();
        // Any ordinal other than Cm, including an out-of-range one, maps to Inch.
        return heightOrdinal == Height.HeightMeasure.Cm.ordinal() ? Height.HeightMeasure.Cm : Height.HeightMeasure.Inch;
    }

    public int getHeightMeasureSystem()
    {
        return heightMeasureSystem != Integer.MIN_VALUE ? heightMeasureSystem : getDefaultHeightMeasureSystem(this);
    }

    @Override
    public IconType getIconType()
    {
        return IconType.Back;
    }

    public String getMemberName()
    {
        return memberName;
    }

    public String getMemberNameSuggestion()
    {
        return memberNameSuggestion;
    }

    /**
     * Needs a current weight set first, since its kilograms are read without a null check. Each
     * entry is a two-element {key, value} array, kept in insertion order. Calling this method also
     * sends the analytics event.
     */
    public ArrayList<String[]> getOnboardData(Context context)
    {
        ArrayList<String[]> res = new ArrayList<String[]>();

        double currentWeightKgs = getCurrentWeight().getKgs();
        Weight goalWeight = getGoalWeight();
        // A missing goal weight counts as 0 kg.
        double goalWeightKgs = goalWeight == null ? 0: goalWeight.getKgs();
        // The goal weight acts as an amount added to or taken from the current weight, not as an
        // absolute target. Example: current 80 kg and goal weight 5 kg give 75 for
        // LoseOnePoundAWeek, 85 for GainOnePoundAWeek, and 80 for any other goal.
        double targetGoalKgs = currentWeightKgs;
        if (RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek == getGoal())
        {
            targetGoalKgs -= goalWeightKgs;
        } else if (RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek == getGoal())
        {
            targetGoalKgs += goalWeightKgs;
        }

        // A skipped flow sends only body and goal data. It sends no email, name, password, birth
        // date or country code.
        if(isSkipped){

            res.add(new String[]{"action", "onboardSkip"});
            res.add(new String[]{"weightMeasure", String.valueOf(getWeightMeasure().ordinal())});
            res.add(new String[]{"currentWeightKg", String.valueOf(currentWeightKgs)});
            res.add(new String[]{"goalWeightKg", String.valueOf(targetGoalKgs)});
            res.add(new String[]{"heightMeasure", String.valueOf(getHeightMeasure().ordinal())});
            // getHeight may create and cache the default height here if none was set.
            res.add(new String[]{"heightCm", String.valueOf(getHeight(this).getCms())});
            res.add(new String[]{"gender", String.valueOf(getGender())});
            // Age is computed from the stored birth values even though the birth date fields are
            // not sent in this branch.
            res.add(new String[]{"ageInYears", String.valueOf(getAgeInYears())});
            res.add(new String[]{"goal", String.valueOf(getGoal().ordinal())});
            res.add(new String[]{"activityLevel", String.valueOf(getActivityLevel().ordinal())});
            // Needs an onboarding configuration, taken from the launching intent or the saved
            // state.
            res.add(new String[]{"versionID", String.valueOf(getOnboardingConfiguration().getVersionID())});
        }
        else {
            // The full registration sends the same body data as the skip branch, plus credentials,
            // the birth date fields and the market code.
            res.add(new String[]{"action", "onboardRegister"});

            res.add(new String[]{"email", getEmail()});
            res.add(new String[]{"memberName", getMemberName()});
            // Without a password a random one is sent
            String passwordToSend = TextUtils.isEmpty(password) ? UUID.randomUUID().toString() : password;
            if (isDebugEnabled())
                Logger.d(LOG_TAG, "DA is inspecting registration password");
            // Only the MD5 hash of the chosen password is added, never the plain text.
            res.add(new String[]{"password", Utils.getMd5Hash(passwordToSend)});
            res.add(new String[]{"birthYear", String.valueOf(getBirthYear())});
            res.add(new String[]{"birthMonth", String.valueOf(getBirthMonth())});
            res.add(new String[]{"birthDay", String.valueOf(getBirthDay())});
            res.add(new String[]{"weightMeasure", String.valueOf(getWeightMeasure().ordinal())});
            res.add(new String[]{"currentWeightKg", String.valueOf(currentWeightKgs)});
            res.add(new String[]{"goalWeightKg", String.valueOf(targetGoalKgs)});
            res.add(new String[]{"heightMeasure", String.valueOf(getHeightMeasure().ordinal())});
            res.add(new String[]{"heightCm", String.valueOf(getHeight(this).getCms())});
            res.add(new String[]{"gender", String.valueOf(getGender())});
            res.add(new String[]{"ageInYears", String.valueOf(getAgeInYears())});
            res.add(new String[]{"goal", String.valueOf(getGoal().ordinal())});
            res.add(new String[]{"activityLevel", String.valueOf(getActivityLevel().ordinal())});

            res.add(new String[]{"countryCode", SettingsManager.getMarketCode(context)});
            res.add(new String[]{"versionID", String.valueOf(getOnboardingConfiguration().getVersionID())});
        }
        // Sends one event per call, labelled "skipped" or "registered" by the same flag that
        // picked the branch.
        AnalyticsUtils.getInstance(this).trackEvent("bootstrap_completed", isSkipped ? "skipped" : "registered", null, 1);
        return res;
    }


    public OnboardingConfiguration getOnboardingConfiguration()
    {
        return onboardingConfiguration;
    }

    public String getPassword()
    {
        return password;
    }

    public Weight.WeightMeasure getWeightMeasure()
    {
        int weightOrdinal = getCurrentWeightMeasureSystem();
        // Any ordinal other than Kg maps to Lb.
        return weightOrdinal == Weight.WeightMeasure.Kg.ordinal() ? Weight.WeightMeasure.Kg : Weight.WeightMeasure.Lb;
    }

    @Override
    public void hideLoadingScreen()
    {
        showLoadingScreen(false);
    }

    @Override
    protected boolean hideToolbarShadow() {
       return true;
    }

    public boolean isFromSocialSignIn()
    {
        return isFromSocialSignIn;
    }

    public boolean isHasCurrentWeightMeasureSystemChanged()
    {
        return hasCurrentWeightMeasureSystemChanged;
    }

    public boolean isSkipped() {
        return isSkipped;
    }

    @Override
    public void onBackPressed()
    {
        // The fragment is found by the class-name tag. When there is none, or it reports no
        // earlier page, the normal back handling runs.
        boolean goingPrevious = false;
        RegistrationFragment registrationFragment = (RegistrationFragment)getSupportFragmentManager().findFragmentByTag(RegistrationFragment.class.getName());
        if(registrationFragment != null){
            goingPrevious = registrationFragment.goPreviousPage();
        }

        if(!goingPrevious)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A restored bundle sets every field, so on a restore the intent's onboarding
        // configuration is not read again.
        if (savedInstanceState != null)
        {
            birthYear = savedInstanceState.getInt("others_birth_year");
            birthMonth = savedInstanceState.getInt("others_birth_month");
            birthDay = savedInstanceState.getInt("others_birth_day");
            currentWeight = (Weight)savedInstanceState.getSerializable(CURRENT_WEIGHT_KEY);
            goalWeight = (Weight)savedInstanceState.getSerializable(GOAL_WEIGHT_KEY);
            height = (Height)savedInstanceState.getSerializable(HEIGHT_KEY);
            gender = savedInstanceState.getInt("others_gender");
            // Goal and activity level are stored as ordinals and turned back into enums through
            // fromOrdinal.
            goal = RecommendedDailyIntake.RDIGoal.fromOrdinal(savedInstanceState.getInt(RDI_GOAL_KEY));
            activityLevel = RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(savedInstanceState.getInt(RDI_ACTIVITY_LEVEL_KEY));
            // Sentinel Integer.MIN_VALUE values come back as they were, so default measure systems
            // are still worked out in the getters after a restore.
            currentWeightMeasureSystem = savedInstanceState.getInt(CURRENT_WEIGHT_MEASURE_SYSTEM_KEY);
            goalWeightMeasureSystem = savedInstanceState.getInt(GOAL_WEIGHT_MEASURE_SYSTEM_KEY);
            heightMeasureSystem = savedInstanceState.getInt(HEIGHT_MEASURE_SYSTEM_KEY);
            hasCurrentWeightMeasureSystemChanged = savedInstanceState.getBoolean(HAS_CURRENT_WEIGHT_MEASURE_CHANGED_KEY);
            email = savedInstanceState.getString("others_email");
            memberName = savedInstanceState.getString("others_member_name");
            password = savedInstanceState.getString("others_password");
            memberNameSuggestion = savedInstanceState.getString("others_member_name_suggestion");
            onboardingConfiguration = savedInstanceState.getParcelable("parcelable_onboarding_configuration");
            isSkipped = savedInstanceState.getBoolean(SKIPPED_KEY);
            isFromSocialSignIn = savedInstanceState.getBoolean(IS_FROM_SOCIAL_SIGN_IN_KEY);
        } else
        {
            Intent startIntent = getIntent();
            // On a fresh start every other field keeps its declared initial value.
            if (startIntent != null)
            {
                onboardingConfiguration = startIntent.getParcelableExtra("parcelable_onboarding_configuration");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
         super.onSaveInstanceState(outState);
        // Keys here must match those read in onCreate; some are literal strings and others are the
        // public constants.
        outState.putInt("others_birth_year", birthYear);
        outState.putInt("others_birth_month", birthMonth);
        outState.putInt("others_birth_day", birthDay);
        outState.putSerializable(CURRENT_WEIGHT_KEY, currentWeight);
        outState.putSerializable(GOAL_WEIGHT_KEY, goalWeight);
        outState.putSerializable(HEIGHT_KEY, height);
        outState.putInt("others_gender", gender);
        // goal and activityLevel start as All and are dereferenced here, so they must not be set
        // to null.
        outState.putInt(RDI_GOAL_KEY, goal.ordinal());
        outState.putInt(RDI_ACTIVITY_LEVEL_KEY, activityLevel.ordinal());
        outState.putInt(CURRENT_WEIGHT_MEASURE_SYSTEM_KEY, currentWeightMeasureSystem);
        outState.putInt(GOAL_WEIGHT_MEASURE_SYSTEM_KEY, goalWeightMeasureSystem);
        outState.putInt(HEIGHT_MEASURE_SYSTEM_KEY, heightMeasureSystem);
        outState.putBoolean(HAS_CURRENT_WEIGHT_MEASURE_CHANGED_KEY, hasCurrentWeightMeasureSystemChanged);
        outState.putParcelable("parcelable_onboarding_configuration", onboardingConfiguration);
        outState.putString("others_email", email);
        outState.putString("others_member_name", memberName);
        outState.putString("others_password", password);
        outState.putString("others_member_name_suggestion", memberNameSuggestion);
        outState.putBoolean(SKIPPED_KEY, isSkipped);
        outState.putBoolean(IS_FROM_SOCIAL_SIGN_IN_KEY, isFromSocialSignIn);
    }

    public void setActivityLevel(RecommendedDailyIntake.RDIActivityLevel activityLevel)
    {
        this.activityLevel = activityLevel;
    }

    public void setBirthDay(int birthDay)
    {
        this.birthDay = birthDay;
    }

    public void setBirthMonth(int birthMonth)
    {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear)
    {
        this.birthYear = birthYear;
    }

    public void setCurrentWeight(Weight currentWeight)
    {
        this.currentWeight = currentWeight;
    }

    public void setCurrentWeightMeasureSystem(int currentWeightMeasureSystem)
    {
        this.currentWeightMeasureSystem = currentWeightMeasureSystem;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public void setGoal(RecommendedDailyIntake.RDIGoal goal)
    {
        this.goal = goal;
    }

    public void setGoalWeight(Weight goalWeight)
    {
        this.goalWeight = goalWeight;
    }

    public void setGoalWeightMeasureSystem(int goalWeightMeasureSystem)
    {
        this.goalWeightMeasureSystem = goalWeightMeasureSystem;
    }

    public void setHasCurrentWeightMeasureSystemChanged(boolean hasCurrentWeightMeasureSystemChanged)
    {
        this.hasCurrentWeightMeasureSystemChanged = hasCurrentWeightMeasureSystemChanged;
    }

    public void setHeight(Height height)
    {
        this.height = height;
    }

    public void setHeightMeasureSystem(int heightMeasureSystem) {
        this.heightMeasureSystem = heightMeasureSystem;
    }

    public void setIsFromSocialSignIn(boolean fromSocialSignIn)
    {
        isFromSocialSignIn = fromSocialSignIn;
    }

    public void setIsSkipped(boolean isSkipped) {
        this.isSkipped = isSkipped;
    }

    public void setMemberName(String memberName)
    {
        this.memberName = memberName;
    }

    public void setMemberNameSuggestion(String memberNameSuggestion)
    {
        this.memberNameSuggestion = memberNameSuggestion;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    @Override
    public void showLoadingScreen()
    {
        showLoadingScreen(true);
    }
}
