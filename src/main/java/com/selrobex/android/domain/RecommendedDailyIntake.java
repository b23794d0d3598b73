/*
 * Computes a daily energy intake from sex, age, weight, height, activity level and weekly weight
 * goal, and carries a stored intake record for today. calculateRdi combines activityFactor and
 * goalAdjustment with a sex-specific formula, rounds to the nearest hundred and clamps the result.
 * save posts the inputs through submit with enums as ordinals, and load fills a new instance
 * through fetch. The two nested enums supply the goal and activity choices, and RDIGoal keeps a
 * static Context that its toString depends on.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;
import com.selrobex.android.util.DateUtils;

import java.util.HashMap;

public class RecommendedDailyIntake extends BaseEntity {

    /**
     * These defaults match what reset restores, so a fresh instance and a reset one both start at
     * Steady and Active.
     */
    RDIGoal goal = RDIGoal.Steady;
    RDIActivityLevel activityLevel = RDIActivityLevel.Active;

    double weightKg;
    double heightCm;

    int recordedDate;
    int rdi;

    Sex sex = Sex.Female;
    int ageInYears;

    /**
     * Daily calorie shifts read by goalAdjustment; these are static and not final, so changing one
     * alters every later calculateRdi result.
     */
    private static int halfPoundAdjustmentKcalPerDay = 250;
    public static int onePoundAdjustmentKcalPerDay = 500;
    public static int defaultThreshold = 2000;

    public enum RDIGoal {

        All,
        GainOnePoundAWeek,
        GainHalfPoundAWeek,
        Steady,
        LoseHalfPoundAWeek,
        LoseOnePoundAWeek;

        /**
         * Written by getGoals and read by toString; one value is shared by all constants and stays
         * null until getGoals has run.
         */
        private static Context appContext;

        /**
         * The index is an ordinal that counts All as 0, so this inverts the goal.ordinal() that
         * save sends; an out-of-range index throws ArrayIndexOutOfBoundsException.
         */
        public static RDIGoal fromIndex(int index) {
            return values()[index];
        }

        /**
         * Returns the five selectable goals without All, and records the context as a side effect
         * so that toString can produce localized text.
         */
        public static RDIGoal[] getGoals(Context context) {
            appContext = context;
            RDIGoal[] ret = new RDIGoal[5];
            ret[0] = RDIGoal.GainOnePoundAWeek;
            ret[1] = RDIGoal.GainHalfPoundAWeek;
            ret[2] = RDIGoal.Steady;
            ret[3] = RDIGoal.LoseHalfPoundAWeek;
            ret[4] = RDIGoal.LoseOnePoundAWeek;
            return ret;
        }

        /**
         * All has no case here, so it falls back to Enum.toString and returns its constant name.
         */
        public String getLabel(Context context) {
            switch (this) {
                case LoseOnePoundAWeek:
                    return DateUtils.getLocalizedString(context, R.string.LoseOnePoundAWeek);
                case LoseHalfPoundAWeek:
                    return DateUtils.getLocalizedString(context, R.string.LoseHalfPoundAWeek);
                case Steady:
                    return DateUtils.getLocalizedString(context, R.string.Steady);
                case GainHalfPoundAWeek:
                    return DateUtils.getLocalizedString(context, R.string.GainHalfPoundAWeek);
                case GainOnePoundAWeek:
                    return DateUtils.getLocalizedString(context, R.string.GainOnePoundAWeek);
            }
            return super.toString();
        }

        /**
         * Same mapping as getLabel but uses the stored context; it throws IllegalStateException
         * for every constant, All included, until getGoals has been called.
         */
        @Override
        public String toString() {
            if (appContext == null)
                throw new IllegalStateException("Context is undefined");
            switch (this) {
                case LoseOnePoundAWeek:
                    return DateUtils.getLocalizedString(appContext, R.string.LoseOnePoundAWeek);
                case LoseHalfPoundAWeek:
                    return DateUtils.getLocalizedString(appContext, R.string.LoseHalfPoundAWeek);
                case Steady:
                    return DateUtils.getLocalizedString(appContext, R.string.Steady);
                case GainHalfPoundAWeek:
                    return DateUtils.getLocalizedString(appContext, R.string.GainHalfPoundAWeek);
                case GainOnePoundAWeek:
                    return DateUtils.getLocalizedString(appContext, R.string.GainOnePoundAWeek);
            }
            return super.toString();
        }
    }

    public enum RDIActivityLevel {

        /**
         * Level codes equal the ordinals, so fromOrdinal and fromLevelCode return the same
         * constant for 0 to 4.
         */
        All {
            public int getLevelCode() {
                return 0;
            }
        },
        Sedentary {
            public String getLabel(Context context) {
                return context.getString(R.string.RDIActivitySedentary);
            }

            public int getLevelCode() {
                return 1;
            }
        },
        Low {
            public String getLabel(Context context) {
                return context.getString(R.string.RDIActivityLow);
            }

            public int getLevelCode() {
                return 2;
            }
        },
        Active {
            public String getLabel(Context context) {
                return context.getString(R.string.RDIActivityActive);
            }

            public int getLevelCode() {
                return 3;
            }
        },
        High {
            public String getLabel(Context context) {
                return context.getString(R.string.RDIActivityHigh);
            }

            public int getLevelCode() {
                return 4;
            }
        };

        /**
         * These stay zero until buildLevels assigns them; enum constants are singletons, so ids
         * set there are seen everywhere.
         */
        private int nameResId;
        private int descriptionResId;

        public static RDIActivityLevel fromOrdinal(int index) {
            return values()[index];
        }

        private RDIActivityLevel setResourceIds(int vNameResId, int vDescriptionResId) {
            this.nameResId = vNameResId;
            this.descriptionResId = vDescriptionResId;
            return this;
        }

        /**
         * Any code other than 1 to 4, including 0 and negatives, maps to All.
         */
        public static RDIActivityLevel fromLevelCode(int levelCode) {
            switch (levelCode) {
                default:
                    return All;
                case    1:
                    return Sedentary;
                case    2:
                    return Low;
                case    3:
                    return Active;
                case    4:
                    return High;
            }
        }

        /**
         * Returns the four pickable levels without All, and also stores the name and description
         * resource ids on those shared constants.
         */
        public static RDIActivityLevel[] buildLevels() {
            RDIActivityLevel[] ret = new RDIActivityLevel[4];
            ret[0] = RDIActivityLevel.Sedentary.setResourceIds(R.string.RDIActivitySedentary, R.string.RDIActivitySedentary_description);
            ret[1] = RDIActivityLevel.Low.setResourceIds(R.string.RDIActivityLow, R.string.RDIActivityLow_description);
            ret[2] = RDIActivityLevel.Active.setResourceIds(R.string.RDIActivityActive, R.string.RDIActivityActive_description);
            ret[3] = RDIActivityLevel.High.setResourceIds(R.string.RDIActivityHigh, R.string.RDIActivityHigh_description);
            return ret;
        }

        public abstract int getLevelCode();

        /**
         * Only All uses this default; every other constant overrides it with its own string.
         */
        public String getLabel(Context context) {
            return context.getString(R.string.RDIActivitySedentary);
        }
    }

    /**
     * Multipliers applied to the weight-and-height term of the intake formula; Sedentary is 1.0
     * for both sexes.
     */
    private static double maleSedentaryFactor = 1.0d;
    private static double maleLowFactor = 1.12d;
    private static double maleActiveFactor = 1.27d;
    private static double maleHighFactor = 1.54d;
    private static double femaleSedentaryFactor = 1.0d;
    private static double femaleLowFactor = 1.14d;
    private static double femaleActiveFactor = 1.27d;
    private static double femaleHighFactor = 1.45d;

    /**
     * Only Male and Female get a real factor; All counts as Sedentary. Any other sex returns
     * Double.MIN_VALUE, the smallest positive double, which makes the activity term of the
     * formula effectively zero.
     */
    private static double activityFactor(Sex sex, RDIActivityLevel activityLevel) {
        if (sex == Sex.Male)
            switch (activityLevel) {
                case All:
                case Sedentary:
                    return maleSedentaryFactor;
                case Low:
                    return maleLowFactor;
                case Active:
                    return maleActiveFactor;
                case High:
                    return maleHighFactor;
            }
        else if (sex == Sex.Female)
            switch (activityLevel) {
                case All:
                case Sedentary:
                    return femaleSedentaryFactor;
                case Low:
                    return femaleLowFactor;
                case Active:
                    return femaleActiveFactor;
                case High:
                    return femaleHighFactor;
            }

        return Double.MIN_VALUE;
    }

    // Amount subtracted from the computed intake: positive when losing weight, negative when gaining
    private static int goalAdjustment(RDIGoal rdiGoal) {
        int ret = 0;
        switch (rdiGoal) {
            case LoseOnePoundAWeek:
            case LoseHalfPoundAWeek:
                ret += rdiGoal == RDIGoal.LoseOnePoundAWeek
                        ? onePoundAdjustmentKcalPerDay
                        : halfPoundAdjustmentKcalPerDay;
                break;
            case GainOnePoundAWeek:
            case GainHalfPoundAWeek:
                ret -= rdiGoal == RDIGoal.GainOnePoundAWeek
                        ? onePoundAdjustmentKcalPerDay
                        : halfPoundAdjustmentKcalPerDay;
                break;
        }
        return ret;
    }

    public static int calculateRdi(Sex sex, int ageInYears,
                                   double weightKg, double heightCm,
                                   RDIActivityLevel activityLevel, RDIGoal goal) {

        double activityFactor = activityFactor(sex, activityLevel);
        int adjustment = goalAdjustment(goal);

        int rdi;
        // Any sex other than Male takes the second formula. Example: female, 30 years, 60 kg, 165
        // cm, Active gives 387 - 219.3 + 1.27 * (654 + 1090.155) = 2382.78, which rounds to 2383.
        if (sex == Sex.Male) {
            rdi = (int) Math.round(864 - ageInYears * 9.72 + activityFactor * (14.2 * weightKg + 503 * heightCm / 100));
        } else {
            rdi = (int) Math.round(387 - ageInYears * 7.31 + activityFactor * (10.9 * weightKg + 660.7 * heightCm / 100));
        }

        // The adjustment is subtracted, so losing a pound a week takes 500 off (2383 becomes
        // 1883), and a gain goal adds its amount back.
        rdi -= adjustment;

        // Rounds to the nearest hundred with 50 going up: 2383 has remainder 83 and becomes 2400,
        // 1849 becomes 1800, and 1850 becomes 1900. A negative value has a negative remainder and
        // moves to the multiple of 100 nearer zero.
        int rem = rdi % 100;
        rdi = rem >= 50 ? rdi + (100 - rem) : rdi - rem;

        // Floors apply only to Male (1500) and Female (1200); every result is capped at 10000, so
        // another sex value gets the cap but no lower bound.
        return (sex == Sex.Male && rdi < 1500) ? 1500 : (sex == Sex.Female && rdi < 1200) ? 1200 : rdi > 10000 ? 10000 : rdi;
    }

    /**
     * Sends the inputs as string pairs to the handler path with today's date. Sex, goal and
     * activity go as ordinals, so reordering any of those enums changes what is sent. Exceptions
     * from submit reach the caller.
     */
    public static boolean save(Context applicationContext, int ageInYears,
                               double weightKg, double heightCm,
                               Sex sex, RDIGoal goal, RDIActivityLevel activityLevel, int oneDayEnergyUnit) throws Exception {
        return submit(applicationContext,
                R.string.path_rdi_handler,
                new String[][] {
                        {"todaydt", String.valueOf(DateUtils.getTodayDateInt())},
                        {"action", "save"},
                        {"ageInYears", String.valueOf(ageInYears)},
                        {"weightKg", String.valueOf(weightKg)},
                        {"heightCm", String.valueOf(heightCm)},
                        {"sex", String.valueOf(sex.ordinal())},
                        {"goal", String.valueOf(goal.ordinal())},
                        {"activityLevel", String.valueOf(activityLevel.ordinal())},
                        {"rdi", String.valueOf(oneDayEnergyUnit)},
                });
    }

    /**
     * The new instance is returned whatever fetch loads for today's date.
     */
    public static RecommendedDailyIntake load(Context context) {
        RecommendedDailyIntake ret = new RecommendedDailyIntake();
        ret.fetch(context, R.string.path_rdi, null, true, DateUtils.getTodayDateInt());

        return ret;
    }

    /**
     * Restores the same goal and activity defaults as the field initialisers and sets the numeric
     * fields to zero.
     */
    @Override
    protected void reset() {
        super.reset();
        this.heightCm = 0;
        this.weightKg = 0;
        this.goal = RDIGoal.Steady;
        this.activityLevel = RDIActivityLevel.Active;
        this.ageInYears = 0;
        this.rdi = 0;
        this.recordedDate = 0;
    }

    public RDIActivityLevel getActivityLevel() {
        return this.activityLevel;
    }

    public void setRdi(int rdi) {
        this.rdi = rdi;
    }

    /**
     * Every key here is lower case, and each binding is built around this instance.
     */
    @Override
    protected void registerFields(HashMap<String, DataField> fields) {
        super.registerFields(fields);
        fields.put("weightkg", new WeightKgBinding(this));
        fields.put("heightcm", new HeightCmBinding(this));
        fields.put("goal", new GoalBinding(this));
        fields.put("activitylevel", new ActivityLevelBinding(this));
        fields.put("recordeddate", new RecordedDateBinding(this));
        fields.put("rdi", new RdiBinding(this));
        fields.put("sex", new SexBinding(this));
        fields.put("ageinyears", new AgeBinding(this));
    }

    public int getAgeInYears() {
        return ageInYears;
    }

    /**
     * Enums are written as ordinals, the same encoding save uses.
     */
    @Override
    public void writeFields(DataRecord dataRecord) {
        super.writeFields(dataRecord);
        dataRecord.put("weightkg", String.valueOf(this.weightKg));
        dataRecord.put("heightcm", String.valueOf(this.heightCm));
        dataRecord.put("goal", String.valueOf(this.goal.ordinal()));
        dataRecord.put("activityLevel", String.valueOf(this.activityLevel.ordinal()));
        dataRecord.put("recordedDate", String.valueOf(this.recordedDate));
        dataRecord.put("rdi", String.valueOf(this.rdi));
        dataRecord.put("sex", String.valueOf(this.sex.ordinal()));
        dataRecord.put("ageInYears", String.valueOf(this.ageInYears));
    }

    public RDIGoal getGoal() {
        return goal;
    }

    public double getHeightCm() {
        return heightCm;
    }

    public int getRdi() {
        return rdi;
    }

    public int getRecordedDate() {
        return recordedDate;
    }

    public Sex getSex() {
        return sex;
    }

    public double getWeightKg() {
        return weightKg;
    }
}
