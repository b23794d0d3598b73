/*
 * Defines the meal slots the app knows: the four base meals (Breakfast, Lunch, Dinner, Other), six
 * optional extra meals, and an All entry. Each constant supplies its own icon, bit flag, sort
 * position, reminder type and names, and the base-class methods cover whatever a constant leaves
 * out. Whether an extra meal is available, and what it is called, comes from AppSettings and a
 * FeatureConfig switch; the apply methods write reminder choices back to AppSettings. Static
 * helpers build fixed orderings, filter by availability, fold lists into a bit mask, and load a
 * day's meal list off the main thread by merging date-based defaults with the types saved for that
 * day.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Looper;

import com.selrobex.android.AppSettings;
import com.selrobex.android.FeatureConfig;
import com.selrobex.android.R;
import com.selrobex.android.dialogs.qa.Labeled;
import com.selrobex.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public enum MealType implements Labeled {

    /**
     * All has flag 0, so it adds nothing to a toFlags mask. It keeps the default sort order of -1,
     * so sortByOrder puts it before every real meal. fromCode returns it for any code outside 1 to
     * 10.
     */
    All {
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_breakfast_0_28px;
        }
        @Override
        public int getFlag() {
            return 0;
        }
    },
    /**
     * Each real meal's flag is its own power of two (2 up to 1024), so toFlags can OR any mix of
     * meals into one int without collisions.
     */
    Breakfast {
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_breakfast_1_28px;
        }
        @Override
        int getSortOrder() {
            return 1;
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealBreakfast;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Breakfast";
        }
        @Override
        public int getFlag() {
            return 2;
        }
    },
    Lunch {
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_lunch_1_28px;
        }
        @Override
        int getSortOrder() {
            return 4;
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealLunch;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Lunch";
        }
        @Override
        public int getFlag() {
            return 4;
        }
    },
    Dinner {
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_dinner_1_28px;
        }
        @Override
        int getSortOrder() {
            return 7;
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealDinner;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Dinner";
        }
        @Override
        public int getFlag() {
            return 8;
        }
    },
    /**
     * Other counts as extra, but unlike the six optional meals it has no getReminder or
     * applyReminderLabel override. Its label is always the MealOther string resource and cannot be
     * renamed.
     */
    Other {
        @Override
        public void applyReminderEnabled(boolean enable, Context context) {
            AppSettings.setOtherEnabled(context, enable);
        }
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_snacks_1_28px;
        }
        @Override
        int getSortOrder() {
            return 9;
        }
        @Override
        public boolean isAvailable(Context context) {
            // With extra meals turned off, Other is always available as the fourth default meal.
            // With them turned on, it depends on its own enabled setting.
            return !FeatureConfig.getInstance().isExtraMealsEnabled() || AppSettings.isOtherEnabled(context);
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealSnacks;
        }
        @Override
        public String getLabel(Context context) {
            return context.getString(R.string.MealOther);
        }
        @Override
        public int getIndex() {
            return 4;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Snacks/Other";
        }
        @Override
        public boolean isExtra() {
            return true;
        }
        @Override
        public int getFlag() {
            return 16;
        }
    },
    /**
     * The six optional meals (PreBreakfast through Supper) share one pattern. The name and enabled
     * flag live in AppSettings, a reminder comes from the matching ReminderVersion factory, and
     * the meal is available only when the feature switch and its own setting are both on.
     */
    PreBreakfast {
        @Override
        public ReminderItem getReminder(Context context, ReminderItem.ReminderVersion reminderVersion) {
            return reminderVersion.createPreBreakfast(context);
        }
        @Override
        public void applyReminderLabel(String label, Context context) {
            AppSettings.setPreBreakfastName(context, label);
        }
        @Override
        public void applyReminderEnabled(boolean enable, Context context) {
            AppSettings.setPreBreakfastEnabled(context, enable);
        }
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_breakfast_0_28px;
        }
        @Override
        int getSortOrder() {
            // A sort order of 0 places PreBreakfast first among real meals. The sort orders 0 to 9
            // give the same sequence as getOrderedTypes.
            return 0;
        }
        @Override
        public boolean isAvailable(Context context) {
            return FeatureConfig.getInstance().isExtraMealsEnabled() && AppSettings.isPreBreakfastEnabled(context);
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealPreBreakfast;
        }
        @Override
        public String getLabel(Context context) {
            return context.getString(R.string.MealPreBreakfast);
        }
        @Override
        public int getIndex() {
            return 5;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Pre-Breakfast";
        }
        @Override
        public boolean isExtra() {
            return true;
        }
        @Override
        public int getFlag() {
            return 32;
        }
    },
    SecondBreakfast {
        @Override
        public ReminderItem getReminder(Context context, ReminderItem.ReminderVersion reminderVersion) {
            return reminderVersion.createSecondBreakfast(context);
        }
        @Override
        public void applyReminderLabel(String label, Context context) {
            AppSettings.setSecondBreakfastName(context, label);
        }
        @Override
        public void applyReminderEnabled(boolean enable, Context context) {
            AppSettings.setSecondBreakfastEnabled(context, enable);
        }
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_breakfast_2_28px;
        }
        @Override
        int getSortOrder() {
            return 2;
        }
        @Override
        public boolean isAvailable(Context context) {
            return FeatureConfig.getInstance().isExtraMealsEnabled() && AppSettings.isSecondBreakfastEnabled(context);
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealSecondBreakfast;
        }
        @Override
        public String getLabel(Context context) {
            return context.getString(R.string.MealSecondBreakfast);
        }
        @Override
        public int getIndex() {
            return 6;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Second Breakfast";
        }
        @Override
        public boolean isExtra() {
            return true;
        }
        @Override
        public int getFlag() {
            return 64;
        }
    },
    Elevenses {
        @Override
        public ReminderItem getReminder(Context context, ReminderItem.ReminderVersion reminderVersion) {
            return reminderVersion.createElevenses(context);
        }
        @Override
        public void applyReminderLabel(String label, Context context) {
            AppSettings.setElevensesName(context, label);
        }
        @Override
        public void applyReminderEnabled(boolean enable, Context context) {
            AppSettings.setElevensesEnabled(context, enable);
        }
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_lunch_0_28px;
        }
        @Override
        int getSortOrder() {
            return 3;
        }
        @Override
        public boolean isAvailable(Context context) {
            return FeatureConfig.getInstance().isExtraMealsEnabled() && AppSettings.isElevensesEnabled(context);
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealElevenses;
        }
        @Override
        public String getLabel(Context context) {
            return context.getString(R.string.MealElevenses);
        }
        @Override
        public int getIndex() {
            return 7;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Elevenses";
        }
        @Override
        public boolean isExtra() {
            return true;
        }
        @Override
        public int getFlag() {
            return 128;
        }
    },
    AfternoonTea {
        @Override
        public ReminderItem getReminder(Context context, ReminderItem.ReminderVersion reminderVersion) {
            return reminderVersion.createAfternoonTea(context);
        }
        @Override
        public void applyReminderLabel(String label, Context context) {
            AppSettings.setAfternoonTeaName(context, label);
        }
        @Override
        public void applyReminderEnabled(boolean enable, Context context) {
            AppSettings.setAfternoonTeaEnabled(context, enable);
        }
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_lunch_2_28px;
        }
        @Override
        int getSortOrder() {
            return 5;
        }
        @Override
        public boolean isAvailable(Context context) {
            return FeatureConfig.getInstance().isExtraMealsEnabled() && AppSettings.isAfternoonTeaEnabled(context);
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealAfternoonTea;
        }
        @Override
        public String getLabel(Context context) {
            return context.getString(R.string.MealAfternoonTea);
        }
        @Override
        public int getIndex() {
            return 8;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Afternoon Tea";
        }
        @Override
        public boolean isExtra() {
            return true;
        }
        @Override
        public int getFlag() {
            return 256;
        }
    },
    Tea {
        @Override
        public ReminderItem getReminder(Context context, ReminderItem.ReminderVersion reminderVersion) {
            return reminderVersion.createTea(context);
        }
        @Override
        public void applyReminderLabel(String label, Context context) {
            AppSettings.setTeaName(context, label);
        }
        @Override
        public void applyReminderEnabled(boolean enable, Context context) {
            AppSettings.setTeaEnabled(context, enable);
        }
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_dinner_0_28px;
        }
        @Override
        int getSortOrder() {
            return 6;
        }
        @Override
        public boolean isAvailable(Context context) {
            return FeatureConfig.getInstance().isExtraMealsEnabled() && AppSettings.isTeaEnabled(context);
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealTea;
        }
        @Override
        public String getLabel(Context context) {
            return context.getString(R.string.MealTea);
        }
        @Override
        public int getIndex() {
            return 9;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Tea";
        }
        @Override
        public boolean isExtra() {
            return true;
        }
        @Override
        public int getFlag() {
            return 512;
        }
    },
    Supper {
        @Override
        public ReminderItem getReminder(Context context, ReminderItem.ReminderVersion reminderVersion) {
            return reminderVersion.createSupper(context);
        }
        @Override
        public void applyReminderLabel(String label, Context context) {
            AppSettings.setSupperName(context, label);
        }
        @Override
        public void applyReminderEnabled(boolean enable, Context context) {
            AppSettings.setSupperEnabled(context, enable);
        }
        @Override
        public int getIcon() {
            return R.drawable.ic_meals_dinner_2_28px;
        }
        @Override
        int getSortOrder() {
            return 8;
        }
        @Override
        public boolean isAvailable(Context context) {
            return FeatureConfig.getInstance().isExtraMealsEnabled() && AppSettings.isSupperEnabled(context);
        }
        @Override
        public ReminderItem.ReminderType getReminderType() {
            return ReminderItem.ReminderType.MealSupper;
        }
        @Override
        public String getLabel(Context context) {
            return context.getString(R.string.MealSupper);
        }
        @Override
        public int getIndex() {
            return 10;
        }
        @Override
        public String getEnglishName(Context context) {
            return "Supper";
        }
        @Override
        public boolean isExtra() {
            return true;
        }
        @Override
        public int getFlag() {
            return 1024;
        }
    };

    /**
     * Returns a drawable resource id. All and PreBreakfast share the same icon.
     */
    public abstract int getIcon();
    public abstract int getFlag();

    /**
     * Only All does not override this, so -1 effectively marks All.
     */
    int getSortOrder() {
        return -1;
    }

    /**
     * Breakfast, Lunch, Dinner and All do not override this, so they are always available.
     */
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * All does not override this and falls back to the breakfast reminder type.
     */
    public ReminderItem.ReminderType getReminderType() {
        return ReminderItem.ReminderType.MealBreakfast;
    }

    /**
     * Breakfast, Lunch, Dinner and All keep this placeholder. applyReminderSettings passes it to
     * applyReminderLabel, which does nothing for those meals.
     */
    public String getLabel(Context context) {
        return "default label";
    }

    /**
     * Implements Labeled, so dialogs show the same name as getDisplayName, including user-chosen
     * names for extra meals.
     */
    @Override
    public String getText(Context context) {
        return getDisplayName(context);
    }

    /**
     * Every override returns the same value as ordinal(): Other is 4 and Supper is 10. So
     * fromIndex(getIndex()) gives back the same constant.
     */
    public int getIndex() {
        return this.ordinal();
    }

    /**
     * Returns null for every meal except the six optional ones, so callers must handle null for
     * the base meals and All.
     */
    public ReminderItem getReminder(Context context, ReminderItem.ReminderVersion reminderVersion) {
        return null;
    }

    /**
     * Gives a stable lowercase key per constant that does not change if constants are renamed. The
     * switch covers every constant, so the return after it exists only to satisfy the compiler.
     */
    public String getKey() {
        switch (this) {
            case All: return "all";
            case Breakfast: return "breakfast";
            case Lunch: return "lunch";
            case Dinner: return "dinner";
            case Other: return "other";
            case PreBreakfast: return "pre_breakfast";
            case SecondBreakfast: return "second_breakfast";
            case Elevenses: return "elevenses";
            case AfternoonTea: return "afternoon_tea";
            case Tea: return "tea";
            case Supper: return "supper";
        }
        return super.toString();
    }

    /**
     * Codes 1 to 10 match each constant's ordinal. Any other code, including 0 and negatives,
     * gives All. Example: fromCode(7) gives Elevenses, and fromCode(42) gives All.
     */
    public static MealType fromCode(int code) {
        switch (code) {
            case 1: return Breakfast;
            case 2: return Lunch;
            case 3: return Dinner;
            case 4: return Other;
            case 5: return PreBreakfast;
            case 6: return SecondBreakfast;
            case 7: return Elevenses;
            case 8: return AfternoonTea;
            case 9: return Tea;
            case 10: return Supper;
        }
        return All;
    }

    /**
     * Joins enum names, not display names, with ';'. For example, [Breakfast, Tea] gives
     * "Breakfast;Tea", and an empty list gives an empty string.
     */
    public static String joinNames(List<MealType> types) {
        return StreamSupport.stream(types).map(MealType::toString).collect(Collectors.joining(";"));
    }

    /**
     * Each call builds a new array, so callers may change it without affecting other callers.
     */
    public static MealType[] getDefaultTypes() {
        return new MealType[]{Breakfast, Lunch, Dinner, Other};
    }

    /**
     * Walks getOrderedTypes and keeps the entries whose isAvailable holds, so the result is in
     * meal-time order. Each call reads the current settings again.
     */
    public static List<MealType> getAvailableTypes(Context context) {
        List<MealType> types = new ArrayList<>();
        MealType[] orderedTypes = getOrderedTypes();
        for (MealType type : orderedTypes) {
            if (type.isAvailable(context)) {
                types.add(type);
            }
        }
        return types;
    }

    // Without settings the default label is restored and the meal is switched off.
    public void applyReminderSettings(Context context, MealSettings.Item reminder) {
        // The label is compared with getDisplayName, which for extra meals is the name already
        // stored in AppSettings.
        if (reminder != null) {
            String label = reminder.getLabel();
            // The label is stored only when given and different from the stored display name, so an
            // unchanged name is not written. The enabled state is always written.
            if (label != null && !label.equals(getDisplayName(context))) {
                applyReminderLabel(label, context);
            }
            applyReminderEnabled(reminder.isEnabled(), context);
        } else {
            // With no settings, the label reset uses getLabel, the string-resource name, not the
            // stored name.
            applyReminderLabel(getLabel(context), context);
            applyReminderEnabled(false, context);
        }
    }

    /**
     * Does nothing by default. Only the six optional meals store a custom label.
     */
    public void applyReminderLabel(String label, Context context) {

    }

    /**
     * Does nothing for Breakfast, Lunch, Dinner and All, so enabling or disabling them here has no
     * effect. Other and the optional meals store the flag.
     */
    public void applyReminderEnabled(boolean enable, Context context) {

    }

    /**
     * This is meal-time order, matching ascending getSortOrder. All is left out.
     */
    public static MealType[] getOrderedTypes() {
        return new MealType[]{PreBreakfast, Breakfast, SecondBreakfast, Elevenses, Lunch, AfternoonTea, Tea, Dinner, Supper, Other};
    }

    public static List<MealType> getSortedTypes() {
        // Arrays.asList wraps the new array. The list can be sorted in place but is fixed-size, so
        // add or remove on the result throws UnsupportedOperationException.
        List<MealType> orderedTypes = Arrays.asList(getStandardTypes());
        // The sort orders are unique among these ten types. For example, Breakfast (1) comes after
        // PreBreakfast (0) and before SecondBreakfast (2), so the result equals getOrderedTypes.
        Collections.sort(orderedTypes, (first, second) ->
                Integer.valueOf(first.getSortOrder()).compareTo(Integer.valueOf(second.getSortOrder())));
        return orderedTypes;
    }

    /**
     * Lists every meal except All in declaration order. It is the input to getSortedTypes.
     */
    public static MealType[] getStandardTypes() {
        return new MealType[]{Breakfast, Lunch, Dinner, Other, PreBreakfast, SecondBreakfast, Elevenses, AfternoonTea, Tea, Supper};
    }

    /**
     * Base meals and All read fixed string resources. The six optional meals return the name
     * stored in AppSettings, which the user can change through applyReminderLabel.
     */
    public String getDisplayName(Context context) {
        switch (this) {
            case All:
                return context.getString(R.string.MealAll);
            case Breakfast:
                return context.getString(R.string.MealBreakfast);
            case Lunch:
                return context.getString(R.string.MealLunch);
            case Dinner:
                return context.getString(R.string.MealDinner);
            case Other:
                return context.getString(R.string.MealOther);
            case PreBreakfast:
                return AppSettings.getPreBreakfastName(context);
            case SecondBreakfast:
                return AppSettings.getSecondBreakfastName(context);
            case Elevenses:
                return AppSettings.getElevensesName(context);
            case AfternoonTea:
                return AppSettings.getAfternoonTeaName(context);
            case Tea:
                return AppSettings.getTeaName(context);
            case Supper:
                return AppSettings.getSupperName(context);
        }
        // Every constant is handled above, so this return only satisfies the compiler.
        return super.toString();
    }

    public String getLocalizedName(Context context) {
        return getDisplayName(context);
    }

    public String getEnglishName(Context context) {
        return "";
    }

    /**
     * Returns the enum constant name, the same as toString, and never a localized or user-chosen
     * name.
     */
    public String getRawName() {
        return super.toString();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public boolean isExtra() {
        return false;
    }

    /**
     * Indexes values() directly. Any index outside 0 to 10 throws ArrayIndexOutOfBoundsException
     * rather than falling back the way fromCode does.
     */
    public static MealType fromIndex(int index) {
        return MealType.values()[index];
    }

    public static MealType getDefault() {
        return MealType.Breakfast;
    }

    /**
     * Returns localized names in the list's order, so position i of the array labels types.get(i).
     */
    public static String[] getLabels(Context context, List<MealType> types) {
        return StreamSupport.stream(types).map(type -> type.getLocalizedName(context)).
                toArray(size -> new String[size]);
    }

    /**
     * ORs each meal's flag together, so duplicates and All change nothing and an empty list gives
     * 0. For example, Breakfast, Dinner and Tea give 2 | 8 | 512 = 522.
     */
    public static int toFlags(List<MealType> types) {
        int flags = 0;
        for (MealType type : types) {
            flags |= type.getFlag();
        }
        return flags;
    }

    /**
     * Same meals and order as getAvailableTypes, but built from getSortedTypes through a stream
     * collector.
     */
    public static List<MealType> getTypesWithLabels(Context context) {
        return StreamSupport.stream(getSortedTypes()).filter(type -> type.isAvailable(context)).collect(Collectors.toList());
    }

    /**
     * The HashSet removes meals present in both inputs, and its iteration order is not meaningful.
     * The sortByOrder step is what gives the result a stable meal-time order.
     */
    private static List<MealType> mergeTypes(List<MealType> defaultTypes, Set<MealType> storedTypes) {
        Set<MealType> orderedSet = new HashSet<>(defaultTypes);
        orderedSet.addAll(storedTypes);
        List<MealType> result = new ArrayList<>(orderedSet);
        sortByOrder(result);
        return result;
    }

    /**
     * Asks DateUtils for the meal types for the current date. It passes null instead of the stored
     * MealTypeStore entry when DateUtils.shouldUseDefaults() holds, then merges the result with
     * the types saved for the day.
     */
    private static List<MealType> buildAvailableTypes(Context context, Set<MealType> storedTypes) {
        List<MealType> defaultTypes = DateUtils.getMealTypes(context,
                DateUtils.shouldUseDefaults() ? null : MealTypeStore.getInstance().getForDate(DateUtils.getCurrentDate()));
        return mergeTypes(defaultTypes, storedTypes);
    }

    /**
     * The double-brace initializer creates an anonymous ArrayList subclass. Each call returns a
     * new, changeable list of the six optional meals in meal-time order.
     */
    public static List<MealType> getOptionalTypes() {
        return new ArrayList<MealType>() {
            {
                add(MealType.PreBreakfast);
                add(MealType.SecondBreakfast);
                add(MealType.Elevenses);
                add(MealType.AfternoonTea);
                add(MealType.Tea);
                add(MealType.Supper);
            }
        };
    }

    /**
     * Sorts in place by getSortOrder, so the list must allow set operations. All, if present, ends
     * up first because its order is -1.
     */
    public static void sortByOrder(List<MealType> types) {
        Collections.sort(types, (first, second) -> Integer.compare(first.getSortOrder(), second.getSortOrder()));
    }

    /**
     * Same as getOptionalTypes, with Other added at the front, and also a new changeable list on
     * each call.
     */
    public static List<MealType> getOptionalTypesWithOther() {
        return new ArrayList<MealType>() {
            {
                add(MealType.Other);
                add(MealType.PreBreakfast);
                add(MealType.SecondBreakfast);
                add(MealType.Elevenses);
                add(MealType.AfternoonTea);
                add(MealType.Tea);
                add(MealType.Supper);
            }
        };
    }

    /**
     * Returns the same order as getStandardTypes, as a new array on each call.
     */
    public static MealType[] getAlternateOrder() {
        return new MealType[]{Breakfast, Lunch, Dinner, Other, PreBreakfast, SecondBreakfast, Elevenses, AfternoonTea, Tea, Supper};
    }

    public static List<MealType> loadMealTypes(Context context) {
        // Loading reads stored data, so this must run on a background thread. Calling it on the
        // main thread throws at once.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Calling CommonVariables#loadFromStore in main thread");
        // When extra meals are off, the result is always the four default meals, copied into an
        // ArrayList so callers can add and remove.
        if (!FeatureConfig.getInstance().isExtraMealsEnabled())
            return new ArrayList<>(Arrays.asList(MealType.getDefaultTypes()));

        // Uses the current date. loadAllMealTypes does the same steps for the selected date
        // instead.
        Set<MealType> storedTypes = DayMealSettings.load(context, DateUtils.getCurrentDate()).getMealTypes();
        return buildAvailableTypes(context, storedTypes);
    }

    /**
     * Follows the same steps as loadMealTypes, including the main-thread check and the
     * feature-switch shortcut. Both the saved day types and the date-based defaults come from
     * DateUtils.getSelectedDate().
     */
    public static List<MealType> loadAllMealTypes(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Calling CommonVariables#loadFromStore in main thread");
        if (!FeatureConfig.getInstance().isExtraMealsEnabled())
            return new ArrayList<>(Arrays.asList(MealType.getDefaultTypes()));

        Set<MealType> storedTypes = DayMealSettings.load(context, DateUtils.getSelectedDate()).getMealTypes();
        return buildStoredTypes(context, storedTypes);
    }

    /**
     * Mirrors buildAvailableTypes, but looks up the MealTypeStore entry for the selected date
     * instead of the current date.
     */
    private static List<MealType> buildStoredTypes(Context context, Set<MealType> storedTypes) {
        List<MealType> defaultTypes = DateUtils.getMealTypes(context,
                DateUtils.shouldUseDefaults() ? null : MealTypeStore.getInstance().getForDate(DateUtils.getSelectedDate()));
        return mergeTypes(defaultTypes, storedTypes);
    }

}
