/*
 * Models every diary meal slot as an enum constant: its bit code, server id, icons, diary sort
 * order, reminder type, analytics names, and, for premium-only slots, an enabled flag and custom
 * label kept by the utility helper from WidgetComponentProvider. Each constant overrides only what
 * differs, and the enum body supplies defaults such as enabled, order -1 and no reminder item. The
 * companion builds fixed lists of constants, filters them through the suspend isEnabled, sorts
 * them by orderInDiary, and converts between constants, ordinals, names, server ids and combined
 * bit codes. Premium status from PremiumStatusManager decides whether the extra slots and their
 * stored settings take effect.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.drawable as ImageResources
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.enums.ReminderType
import java.util.Arrays
import java.util.Collections
import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

/**
 * Declaration order fixes the ordinals, All being 0 and Supper 10, and these match the companion
 * server ids one for one; fromOrdinal, localOrdinal and mOrdinal depend on that order, so
 * inserting or moving a constant changes what stored ordinals resolve to.
 */
enum class MealType : com.selrobex.android.cores.core_common_utils.utils.IMealType {
    /**
     * All is the fallback of parseFromServerID and appears in none of the companion lists; its
     * code of 0 adds nothing to provideMealTypesSum, and it takes the base order -1, base reminder
     * type and base Firebase name.
     */
    All {
        override fun provideMealTypeCode(): Int = 0

        override val serverID: Int get() = 0
        override val iconResource: Int
            get() = ImageResources.preBreakfastIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.breakfastEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.breakfastMealsHeader
    },
    Breakfast {
        // Codes are distinct powers of two (2 through 1024, with 1 unused), so provideMealTypesSum
        // can OR several types into one Int and each type keeps its own bit.
        override fun provideMealTypeCode(): Int = 2

        override fun provideFirebaseEnglishMealName(context: Context): String = "Breakfast"
        override fun getReminderType(): ReminderType = ReminderType.MealBreakfast
        override val serverID: Int get() = breakfastId
        override val iconResource: Int
            get() = ImageResources.breakfastIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.breakfastEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.breakfastMealsHeader
        // Breakfast, Lunch and Dinner keep the base isEnabled of true, so they show for free and
        // premium users alike without any stored setting.
        override val orderInDiary: Int get() {
            return 1
        }
    },
    Lunch {
        override fun provideMealTypeCode(): Int = 4

        override fun provideFirebaseEnglishMealName(context: Context): String = "Lunch"
        override fun getReminderType(): ReminderType = ReminderType.MealLunch
        override val serverID: Int get() = lunchId
        override val iconResource: Int
            get() = ImageResources.lunchIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.lunchEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.lunchMealsHeader
        override val orderInDiary: Int get() {
            return 4
        }
    },
    Dinner {
        override fun provideMealTypeCode(): Int = 8

        override fun provideFirebaseEnglishMealName(context: Context): String = "Dinner"
        override fun getReminderType(): ReminderType = ReminderType.MealDinner
        override val serverID: Int get() = dinnerId
        override val iconResource: Int
            get() = ImageResources.dinnerIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.dinnerEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.dinnerMealsHeader
        override val orderInDiary: Int get() {
            return 7
        }
    },
    Other {
        override fun provideMealTypeCode(): Int = 16
        // Other is the only extra slot that stays on for free users; only premium users see the
        // stored snack flag, so a premium user can switch it off.
        override suspend fun isEnabled(context: Context): Boolean {
            return if (PremiumStatusManager.getInstance().isPremium()) WidgetComponentProvider().getUtilityHelper(context).getSnackEnabledState(context) else true
        }

        override fun provideDefaultLabel(context: Context): String = context.getString(StringResources.otherName)
        override fun provideFirebaseEnglishMealName(context: Context): String = "Snacks/Other"
        override fun getReminderType(): ReminderType = ReminderType.MealSnacks
        override val serverID: Int get() = snackId
        // Other stores an enabled flag but does not override updateLabel, so the label write in
        // saveHeadingOptions does nothing for it and toString(context) always uses the fixed
        // string resource.
        override suspend fun updateEnabledState(context: Context, enabled: Boolean) {
            WidgetComponentProvider().getUtilityHelper(context).setSnackEnabledState(context, enabled)
        }

        override val orderInDiary: Int get() {
            return 9
        }

        override val isCustomizable: Boolean get() {
            return true
        }

        override val iconResource: Int
            get() = ImageResources.otherIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.otherEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.otherMealsHeader
    },
    PreBreakfast {
        override fun provideMealTypeCode(): Int = 32
        // Free users always get false here whatever the helper has stored, so this slot drops out
        // of enabledMealPlannerTypes and getSortedEnabledTypes until the user is premium.
        override suspend fun isEnabled(context: Context): Boolean {
            return if (PremiumStatusManager.getInstance().isPremium()) WidgetComponentProvider().getUtilityHelper(context).getPreBreakfastState(context) else false
        }

        override fun provideDefaultLabel(context: Context): String = context.getString(StringResources.preBreakfastName)
        override fun provideFirebaseEnglishMealName(context: Context): String = "Pre-Breakfast"
        override fun getReminderType(): ReminderType = ReminderType.MealPreBreakfast
        override val serverID: Int get() = preBreakfastId
        override suspend fun updateEnabledState(context: Context, enabled: Boolean) {
            WidgetComponentProvider().getUtilityHelper(context).setPreBreakfastState(context, enabled)
        }

        // Receives null from saveHeadingOptions when the label equals provideDefaultLabel, so the
        // helper gets null instead of a copy of the default text.
        override suspend fun updateLabel(context: Context, label: String?) {
            WidgetComponentProvider().getUtilityHelper(context).setPreBreakfastLabel(context, label)
        }

        // Only the renameable slots return a reminder item, each taken from the matching default
        // reminder of the given ReminderVersion; the others get null from the base method.
        override suspend fun getCustomMealReminderItem(
            context: Context,
            reminderVersion: ReminderItem.ReminderVersion
        ): ReminderItem? {
            return reminderVersion.getFirstDefaultPreBreakfastReminder(context)
        }

        override val orderInDiary: Int get() {
            return 0
        }

        override val isCustomizable: Boolean get() {
            return true
        }

        override val iconResource: Int
            get() = ImageResources.preBreakfastIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.preBreakfastEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.preBreakfastMealsHeader
    },
    SecondBreakfast {
        override fun provideMealTypeCode(): Int = 64
        // Each customizable slot reads and writes its own pair of helper accessors, so a new slot
        // of this kind needs its own getter, setter and label methods on the helper.
        override suspend fun isEnabled(context: Context): Boolean {
            return if (PremiumStatusManager.getInstance().isPremium()) WidgetComponentProvider().getUtilityHelper(context).getSecondBreakfastState(context) else false
        }

        override fun provideDefaultLabel(context: Context): String = context.getString(StringResources.secondBreakfastName)
        override fun provideFirebaseEnglishMealName(context: Context): String = "Second Breakfast"
        override fun getReminderType(): ReminderType = ReminderType.MealSecondBreakfast
        override val serverID: Int get() = secondBreakfastId
        override suspend fun updateEnabledState(context: Context, enabled: Boolean) {
            WidgetComponentProvider().getUtilityHelper(context).setSecondBreakfastState(context, enabled)
        }

        override suspend fun updateLabel(context: Context, label: String?) {
            WidgetComponentProvider().getUtilityHelper(context).setSecondBreakfastLabel(context, label)
        }

        override suspend fun getCustomMealReminderItem(
            context: Context,
            reminderVersion: ReminderItem.ReminderVersion
        ): ReminderItem? {
            return reminderVersion.getFirstDefaultSecondBreakfastReminder(context)
        }

        override val orderInDiary: Int get() {
            return 2
        }

        override val isCustomizable: Boolean get() {
            return true
        }

        override val iconResource: Int
            get() = ImageResources.secondBreakfastIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.secondBreakfastEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.secondBreakfastMealsHeader
    },
    Elevenses {
        override fun provideMealTypeCode(): Int = 128
        override suspend fun isEnabled(context: Context): Boolean {
            return if (PremiumStatusManager.getInstance().isPremium()) WidgetComponentProvider().getUtilityHelper(context).getElevensesEnabledState(context) else false
        }

        override fun provideDefaultLabel(context: Context): String = context.getString(StringResources.elevensesName)
        override fun provideFirebaseEnglishMealName(context: Context): String = "Elevenses"
        override fun getReminderType(): ReminderType = ReminderType.MealElevenses
        override val serverID: Int get() = elevensesId
        override suspend fun updateEnabledState(context: Context, enabled: Boolean) {
            WidgetComponentProvider().getUtilityHelper(context).setElevensesEnabledState(context, enabled)
        }

        override suspend fun updateLabel(context: Context, label: String?) {
            WidgetComponentProvider().getUtilityHelper(context).setElevensesLabel(context, label)
        }

        override suspend fun getCustomMealReminderItem(
            context: Context,
            reminderVersion: ReminderItem.ReminderVersion
        ): ReminderItem? {
            return reminderVersion.getFirstDefaultElevensesReminder(context)
        }

        override val orderInDiary: Int get() {
            return 3
        }

        override val isCustomizable: Boolean get() {
            return true
        }

        override val iconResource: Int
            get() = ImageResources.elevensesIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.elevensesEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.elevensesMealsHeader
    },
    AfternoonTea {
        override fun provideMealTypeCode(): Int = 256
        override suspend fun isEnabled(context: Context): Boolean {
            return if (PremiumStatusManager.getInstance().isPremium()) WidgetComponentProvider().getUtilityHelper(context).getAfternoonTeaEnabledState(context) else false
        }

        override fun provideDefaultLabel(context: Context): String = context.getString(StringResources.afternoonTeaName)
        override fun provideFirebaseEnglishMealName(context: Context): String = "Afternoon Tea"
        override fun getReminderType(): ReminderType = ReminderType.MealAfternoonTea
        override val serverID: Int get() = afternoonTeaId
        override suspend fun updateEnabledState(context: Context, enabled: Boolean) {
            WidgetComponentProvider().getUtilityHelper(context).setAfternoonTeaEnabledState(context, enabled)
        }

        override suspend fun updateLabel(context: Context, label: String?) {
            WidgetComponentProvider().getUtilityHelper(context).setAfternoonTeaLabel(context, label)
        }

        override suspend fun getCustomMealReminderItem(
            context: Context,
            reminderVersion: ReminderItem.ReminderVersion
        ): ReminderItem? {
            return reminderVersion.getFirstDefaultAfternoonTeaReminder(context)
        }

        override val orderInDiary: Int get() {
            return 5
        }

        override val isCustomizable: Boolean get() {
            return true
        }

        override val iconResource: Int
            get() = ImageResources.afternoonTeaIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.afternoonTeaEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.afternoonTeaMealsHeader
    },
    Tea {
        override fun provideMealTypeCode(): Int = 512
        override suspend fun isEnabled(context: Context): Boolean {
            return if (PremiumStatusManager.getInstance().isPremium()) WidgetComponentProvider().getUtilityHelper(context).getTeaEnabledState(context) else false
        }

        override fun provideDefaultLabel(context: Context): String = context.getString(StringResources.teaName)
        override fun provideFirebaseEnglishMealName(context: Context): String = "Tea"
        override fun getReminderType(): ReminderType = ReminderType.MealTea
        override val serverID: Int get() = teaId
        override suspend fun updateEnabledState(context: Context, enabled: Boolean) {
            WidgetComponentProvider().getUtilityHelper(context).setTeaEnabledState(context, enabled)
        }

        override suspend fun updateLabel(context: Context, label: String?) {
            WidgetComponentProvider().getUtilityHelper(context).setTeaLabel(context, label)
        }

        override suspend fun getCustomMealReminderItem(
            context: Context,
            reminderVersion: ReminderItem.ReminderVersion
        ): ReminderItem? {
            return reminderVersion.getFirstDefaultTeaReminder(context)
        }

        override val orderInDiary: Int get() {
            return 6
        }

        override val isCustomizable: Boolean get() {
            return true
        }

        override val iconResource: Int
            get() = ImageResources.teaIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.teaEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.teaMealsHeader
    },
    Supper {
        override fun provideMealTypeCode(): Int = 1024
        override suspend fun isEnabled(context: Context): Boolean {
            // The flag getter is named isSupperEnabled here, unlike the get-prefixed getters of
            // the other slots, so a renaming across slots must treat it separately.
            return if (PremiumStatusManager.getInstance().isPremium()) WidgetComponentProvider().getUtilityHelper(context).isSupperEnabled(context) else false
        }

        override fun provideDefaultLabel(context: Context): String = context.getString(StringResources.supperName)
        override fun provideFirebaseEnglishMealName(context: Context): String = "Supper"
        override fun getReminderType(): ReminderType = ReminderType.MealSupper
        override val serverID: Int get() = supperId
        override suspend fun updateEnabledState(context: Context, enabled: Boolean) {
            WidgetComponentProvider().getUtilityHelper(context).setSupperEnabledState(context, enabled)
        }

        override suspend fun updateLabel(context: Context, label: String?) {
            WidgetComponentProvider().getUtilityHelper(context).setSupperLabel(context, label)
        }

        override suspend fun getCustomMealReminderItem(
            context: Context,
            reminderVersion: ReminderItem.ReminderVersion
        ): ReminderItem? {
            return reminderVersion.getFirstDefaultSupperReminder(context)
        }

        override val orderInDiary: Int get() {
            return 8
        }

        override val isCustomizable: Boolean get() {
            return true
        }

        override val iconResource: Int
            get() = ImageResources.supperIcon
        override val mealEditorIconResource: Int
            get() = ImageResources.supperEditorIcon
        override val customMealsHeaderResource: Int
            get() = ImageResources.supperMealsHeader
    };

    companion object {
        /**
         * Server ids run from 1 to 10 and are read only through the public getters further down;
         * All has no entry and reports 0.
         */
        private val BREAKFAST_ID: Int = 1
        private val LUNCH_ID: Int = 2
        private val DINNER_ID: Int = 3
        private val SNACK_ID: Int = 4
        private val PRE_BREAKFAST_ID: Int = 5
        private val SECOND_BREAKFAST_ID: Int = 6
        private val ELEVENSES_ID: Int = 7
        private val AFTERNOON_TEA_ID: Int = 8
        private val TEA_ID: Int = 9
        private val SUPPER_ID: Int = 10

        @JvmStatic
        fun defaultMealType(): MealType {
            return MealType.Breakfast
        }

        @JvmStatic
        suspend fun enabledMealPlannerTypes(context: Context): List<MealType> {
            return mealPlannerTypes()
                .filter { it.isEnabled(context) }.toList()
        }

        @JvmStatic
        fun freeMealTypesTypes(): Array<MealType> {
            return arrayOf(
                MealType.Breakfast,
                MealType.Lunch,
                MealType.Dinner,
                MealType.Other
            )
        }

        @JvmStatic
        fun fromOrdinal(i: Int): MealType {
            return MealType.values()[i]
        }

        @JvmStatic
        val sortedTypes: List<MealType>
            get() {
                val types = Arrays.asList(*mainTypes())
                Collections.sort(types) { o1, o2 -> o1.orderInDiary.compareTo(o2.orderInDiary) }
                return types
            }

        @JvmStatic
        fun mainTypes(): Array<MealType> {
            return arrayOf(
                MealType.Breakfast,
                MealType.Lunch,
                MealType.Dinner,
                MealType.Other,
                MealType.PreBreakfast,
                MealType.SecondBreakfast,
                MealType.Elevenses,
                MealType.AfternoonTea,
                MealType.Tea,
                MealType.Supper
            )
        }

        @JvmStatic
        fun mealPlannerTypes(): Array<MealType> {
            return arrayOf(
                MealType.PreBreakfast,
                MealType.Breakfast,
                MealType.SecondBreakfast,
                MealType.Elevenses,
                MealType.Lunch,
                MealType.AfternoonTea,
                MealType.Tea,
                MealType.Dinner,
                MealType.Supper,
                MealType.Other
            )
        }

        @JvmStatic
        fun mealTypeWithImagesValues(): Array<MealType> {
            return arrayOf(
                MealType.Breakfast,
                MealType.Lunch,
                MealType.Dinner,
                MealType.Other,
                MealType.PreBreakfast,
                MealType.SecondBreakfast,
                MealType.Elevenses,
                MealType.AfternoonTea,
                MealType.Tea,
                MealType.Supper
            )
        }

        @JvmStatic
        fun parse(value: String): MealType {
            return valueOf(value)
        }

        @JvmStatic
        fun parseFromServerID(serverID: Int): MealType {
            return if (serverID == breakfastId) {
                MealType.Breakfast
            } else if (serverID == lunchId) {
                MealType.Lunch
            } else if (serverID == dinnerId) {
                MealType.Dinner
            } else if (serverID == snackId) {
                MealType.Other
            } else if (serverID == preBreakfastId) {
                MealType.PreBreakfast
            } else if (serverID == secondBreakfastId) {
                MealType.SecondBreakfast
            } else if (serverID == elevensesId) {
                MealType.Elevenses
            } else if (serverID == afternoonTeaId) {
                MealType.AfternoonTea
            } else if (serverID == teaId) {
                MealType.Tea
            } else if (serverID == supperId) {
                MealType.Supper
            } else {
                MealType.All
            }
        }

        @JvmStatic
        fun provideCustomizableMealTypeHeadings(): List<MealType> {
            return object : ArrayList<MealType>() {
                init {
                    this.add(MealType.Other)
                    this.add(MealType.PreBreakfast)
                    this.add(MealType.SecondBreakfast)
                    this.add(MealType.Elevenses)
                    this.add(MealType.AfternoonTea)
                    this.add(MealType.Tea)
                    this.add(MealType.Supper)
                }
            }
        }

        // Free users always get the free meal types; premium users get the given list only when a day is selected
        @JvmStatic
        fun provideMealTypesPresentInCurrentSelectedDay(
            currentSelectedDay: MealSelectionScope?,
            mealPlannerHasEntries: List<IMealType>?
        ): List<IMealType> {
            return if (PremiumStatusManager.getInstance().isPremium()) {
                if (currentSelectedDay != null && mealPlannerHasEntries != null) mealPlannerHasEntries else ArrayList<IMealType>()
            } else {
                val freeMealTypesList: Array<MealType> = freeMealTypesTypes()
                kotlin.collections.ArrayList(freeMealTypesList.asList())
            }
        }

        /**
         * Follows the same rules as the method above, but the premium empty case returns Kotlin's
         * emptyList, which cannot be changed, whereas the method above returns a new ArrayList.
         */
        @JvmStatic
        fun provideMealTypesPresentInTodayDay(
            currentSelectedDay: MealSelectionScope?,
            mealPlannerHasEntries: List<IMealType>?
        ): List<IMealType> {
            return (if (PremiumStatusManager.getInstance().isPremium()) {
                if (currentSelectedDay != null && mealPlannerHasEntries != null) mealPlannerHasEntries else emptyList()
            } else {
                val freeMealTypesList: Array<MealType> = freeMealTypesTypes()
                kotlin.collections.ArrayList(freeMealTypesList.asList())
            })
        }

        @JvmStatic
        fun provideMealTypesSum(mealTypes: List<IMealType>): Int {
            var result = 0
            for (mealType in mealTypes) {
                result = result or mealType.provideMealTypeCode()
            }
            return result
        }

        @JvmStatic
        fun provideRenameableMealTypeHeadings(): List<MealType> {
            return object : ArrayList<MealType>() {
                init {
                    this.add(MealType.PreBreakfast)
                    this.add(MealType.SecondBreakfast)
                    this.add(MealType.Elevenses)
                    this.add(MealType.AfternoonTea)
                    this.add(MealType.Tea)
                    this.add(MealType.Supper)
                }
            }
        }

        @JvmStatic
        fun sortMealTypes(mealTypes: List<IMealType>) {
            Collections.sort(mealTypes) { o1, o2 -> Integer.compare(o1.orderInDiary, o2.orderInDiary) }
        }

        @JvmStatic
        fun constructSaveMealAnalyticLabel(mealTypes: List<IMealType>): String {
            return StreamSupport.stream(mealTypes)
                .map<String> { mealType -> mealType.toAnalyticsString() }.collect(
                    Collectors.joining(";"))
        }

        /**
         * The constants' serverID getters and parseFromServerID both read these, so both
         * directions of the mapping share one source.
         */
        val breakfastId: Int
            get() = BREAKFAST_ID
        val lunchId: Int
            get() = LUNCH_ID
        val dinnerId: Int
            get() = DINNER_ID
        val snackId: Int
            get() = SNACK_ID

        val preBreakfastId: Int
            get() = PRE_BREAKFAST_ID

        val secondBreakfastId: Int
            get() = SECOND_BREAKFAST_ID

        val elevensesId: Int
            get() = ELEVENSES_ID

        val afternoonTeaId: Int
            get() = AFTERNOON_TEA_ID

        val teaId: Int
            get() = TEA_ID

        val supperId: Int
            get() = SUPPER_ID

        @JvmStatic
        suspend fun getSortedEnabledTypesStringArray(context: Context, mealTypes: List<IMealType>): Array<String> {
            return mealTypes.map {
                    mealType -> mealType.provideDisplayedName(context).toString()
            }.toTypedArray()
        }

        /**
         * Sorts by diary order before filtering, so the enabled types come out in that order; each
         * isEnabled call may suspend while the helper is read.
         */
        suspend fun getSortedEnabledTypes(context: Context): List<MealType> {
            return sortedTypes
                .filter { it.isEnabled(context) }.toList()
        }
    }

    /**
     * Returns whatever ContextCompat gives for the icon id, which may be null, so callers must
     * handle a missing drawable.
     */
    fun getIconDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, iconResource)
    }

    /**
     * Both ordinal accessors give the declaration index, 0 for All through 10 for Supper.
     */
    override val localOrdinal: Int get() {
        return ordinal
    }

    override val mOrdinal: Int get() {
        return ordinal
    }

    /**
     * Every constant except All overrides this, so only All gets this result.
     */
    override fun provideFirebaseEnglishMealName(context: Context): String {
        return ""
    }

    override suspend fun fetchDisplayedContent(context: Context): String {
        return toString(context)
    }

    override suspend fun provideDisplayedName(context: Context): String {
        return toString(context)
    }

    /**
     * Lowercases the Firebase name, giving "pre-breakfast" for PreBreakfast and "snacks/other" for
     * Other; for All it passes on the base result.
     */
    override suspend fun toAvoString(context: Context): String {
        return provideFirebaseEnglishMealName(context).lowercase()
    }

    /**
     * Fixed types use string resources, while the renameable ones ask the helper for their stored
     * label; a new helper is obtained on each call, and the exhaustive when fails to compile if a
     * constant is added without a branch.
     */
    override suspend fun toString(context: Context): String {
        val helper = WidgetComponentProvider().getUtilityHelper(context)
        return when (this) {
            All -> context.getString(StringResources.allMealsName)
            Breakfast -> context.getString(StringResources.breakfastName)
            Lunch -> context.getString(StringResources.lunchName)
            Dinner -> context.getString(StringResources.dinnerName)
            Other -> context.getString(StringResources.otherName)
            PreBreakfast -> helper.getPreBreakfastLabel(context)
            SecondBreakfast -> helper.getSecondBreakfastLabel(context)
            Elevenses -> helper.getElevensesLabel(context)
            AfternoonTea -> helper.getAfternoonTeaLabel(context)
            Tea -> helper.getTeaLabel(context)
            Supper -> helper.getSupperLabel(context)
        }
    }

    /**
     * Uses snake_case ids, and Other becomes "other" here but "snack" in toIterableString, so the
     * two mappings cannot be swapped.
     */
    override fun toAnalyticsString(): String {
        return when (this) {
            All -> "all"
            Breakfast -> "breakfast"
            Lunch -> "lunch"
            Dinner -> "dinner"
            Other -> "other"
            PreBreakfast -> "pre_breakfast"
            SecondBreakfast -> "second_breakfast"
            Elevenses -> "elevenses"
            AfternoonTea -> "afternoon_tea"
            Tea -> "tea"
            Supper -> "supper"
        }
    }

    /**
     * Matches toAnalyticsString except for Other, which maps to "snack".
     */
    override fun toIterableString(): String {
        return when (this) {
            All -> "all"
            Breakfast -> "breakfast"
            Lunch -> "lunch"
            Dinner -> "dinner"
            Other -> "snack"
            PreBreakfast -> "pre_breakfast"
            SecondBreakfast -> "second_breakfast"
            Elevenses -> "elevenses"
            AfternoonTea -> "afternoon_tea"
            Tea -> "tea"
            Supper -> "supper"
        }
    }

    /**
     * Both give the enum constant name, the same text that parse accepts.
     */
    override fun toRawString(): String {
        return super.toString()
    }

    override fun toString(): String {
        return super.toString()
    }

    override val serverID: Int get() {
        return ordinal
    }

    override val orderInDiary: Int get() {
        return -1
    }

    /**
     * The default for All, Breakfast, Lunch and Dinner; every other constant overrides it with a
     * premium check.
     */
    override suspend fun isEnabled(context: Context): Boolean {
        return true
    }

    /**
     * All, Other and the main meals override this except All, which gets MealBreakfast.
     */
    open fun getReminderType(): ReminderType {
        return ReminderType.MealBreakfast
    }

    /**
     * The default for All and the four free types, none of which has a reminder item.
     */
    open suspend fun getCustomMealReminderItem(
        context: Context,
        reminderVersion: ReminderItem.ReminderVersion
    ): ReminderItem? {
        return null
    }

    abstract override val iconResource: Int
    abstract override val mealEditorIconResource: Int
    abstract override val customMealsHeaderResource: Int

    abstract override fun provideMealTypeCode(): Int

    /**
     * Only the six renameable slots and Other override this; saveHeadingOptions compares a new
     * label against it to decide whether to store null.
     */
    open fun provideDefaultLabel(context: Context): String {
        return "default label"
    }

    /**
     * No-op defaults, so saveHeadingOptions has no effect on All, Breakfast, Lunch and Dinner, and
     * only the enabled write reaches Other.
     */
    open suspend fun updateEnabledState(context: Context, enabled: Boolean) {}
    open suspend fun updateLabel(context: Context, label: String?) {}

    /**
     * Writes the label first and the enabled flag second, each as a separate helper call; a
     * heading with the default label clears the stored label instead of saving a copy.
     */
    suspend fun saveHeadingOptions(context: Context, mealHeading: MealHeading?) {
        // A null heading resets the slot: the label goes back to the default text and the slot is
        // switched off.
        if (mealHeading == null) {
            updateLabel(context, provideDefaultLabel(context))
            updateEnabledState(context, false)
            return
        }
        val label = mealHeading.label
        // A label equal to the default one is stored as no custom label
        updateLabel(context, if (label == provideDefaultLabel(context)) null else label)
        // Saves the heading's flag as given; for a free user isEnabled still returns false for the
        // premium slots, and true for Other.
        updateEnabledState(context, mealHeading.isEnabled)
    }

    /**
     * True only for the seven slots listed by provideCustomizableMealTypeHeadings.
     */
    override val isCustomizable: Boolean get() {
        return false
    }

    /**
     * The two provideMealTypesPresent methods only check that a scope is non-null and never read
     * mealTypes.
     */
    interface MealSelectionScope {
        val mealTypes: Set<IMealType>
    }
}
