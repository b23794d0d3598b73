package com.selrobex.android.cores.core_entity.enums

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.ParcelableEntityList
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.IReminderType
import com.selrobex.android.cores.core_common_utils.utils.NotificationChannelHolder
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.R.string as StringResources
import sh.avo.Avo

/**
 * What a reminder reminds of. The code ([customOrdinal]) is what the reminders table and parcels
 * keep, so a constant's code never changes. Repeat state "1" is every day, "2" the days listed in
 * the repeat value ("-d1-" is Sunday to "-d7-" Saturday).
 */
enum class ReminderType(
    override val customOrdinal: Int,
    private val meal: MealType?,
    override val defaultHours: Int,
    override val defaultRepeatState: String,
    override val defaultRepeatValue: String,
    override val reminderTypeOrder: Int,
    private val analyticsName: String,
) : IReminderType {
    Weight(1, null, 8, "2", "-d2-", 2, "weigh_in"),
    MealBreakfast(2, MealType.Breakfast, 8, "1", EVERY_DAY, 4, "breakfast"),
    MealLunch(3, MealType.Lunch, 13, "1", EVERY_DAY, 7, "lunch"),
    MealDinner(4, MealType.Dinner, 19, "1", EVERY_DAY, 10, "dinner"),
    MealSnacks(5, MealType.Other, 15, "1", EVERY_DAY, 12, "snack"),
    MealPlanSchedule(7, null, 12, "2", "-d7-", 0, "meal_plan_schedule"),
    MealPlanStart(8, null, 8, "2", "-d2-", 1, "meal_plan_start"),
    MealPreBreakfast(9, MealType.PreBreakfast, 6, "1", EVERY_DAY, 3, "pre_breakfast"),
    MealSecondBreakfast(10, MealType.SecondBreakfast, 9, "1", EVERY_DAY, 5, "second_breakfast"),
    MealElevenses(11, MealType.Elevenses, 11, "1", EVERY_DAY, 6, "elevenses"),
    MealAfternoonTea(12, MealType.AfternoonTea, 14, "1", EVERY_DAY, 8, "afternoon_tea"),
    MealTea(13, MealType.Tea, 16, "1", EVERY_DAY, 9, "tea"),
    MealSupper(14, MealType.Supper, 20, "1", EVERY_DAY, 11, "supper");

    override val defaultMinutes: Int get() = 0

    override val fsNotificationChannel: NotificationChannelHolder
        get() = if (meal != null) FSNotificationChannels.Meals else FSNotificationChannels.Others

    /** The schedule reminder looks a week ahead; the others at the current week. */
    override val mealPlanWeekToCheck: Int get() = if (this == MealPlanSchedule) 1 else 0

    override val isWeightType: Boolean get() = this == Weight

    override val isJournalType: Boolean get() = false

    override val mealType: IMealType? get() = meal

    override val isMealType: Boolean get() = meal != null

    /** The meals a member adds to the diary's standard four. */
    override val isCustomMealType: Boolean
        get() = meal != null && meal != MealType.Breakfast && meal != MealType.Lunch &&
            meal != MealType.Dinner && meal != MealType.Other

    override val isMealPlanType: Boolean get() = this == MealPlanSchedule || this == MealPlanStart

    /** The type's name in lists: the meal's heading, or the weigh-in or meal plan reminder. */
    override suspend fun toString(context: Context): String = when (this) {
        Weight -> context.getString(StringResources.shared_weigh_in)
        MealPlanSchedule -> context.getString(StringResources.upcoming_meal_plan_reminder)
        MealPlanStart -> context.getString(StringResources.meal_plan_start_reminder)
        else -> meal!!.toString(context)
    }

    /** The reminder's label, such as "Breakfast reminder". */
    override suspend fun getDisplayTitle(context: Context): String = when (this) {
        Weight -> context.getString(StringResources.weigh_reminder)
        MealBreakfast -> context.getString(StringResources.breakfast_reminder)
        MealLunch -> context.getString(StringResources.lunch_reminder)
        MealDinner -> context.getString(StringResources.dinner_reminder)
        MealSnacks -> context.getString(StringResources.snacks_reminder)
        MealPlanSchedule -> context.getString(StringResources.upcoming_meal_plan_reminder)
        MealPlanStart -> context.getString(StringResources.meal_plan_start_reminder)
        else -> String.format(context.getString(StringResources.custom_reminder), toString(context))
    }

    override suspend fun getNotificationTitle(context: Context): String = getDisplayTitle(context)

    /** The notification's heading; the schedule reminder names the plan the bundle carries. */
    override suspend fun constructNotificationTitleWithParams(context: Context, bundle: Bundle): String = when (this) {
        MealPlanSchedule -> {
            val planName = bundle.getString("reminder_meal_plan_name").takeUnless { it.isNullOrEmpty() }
                ?: context.getString(StringResources.meal_planning_meal_plan)
            String.format(context.getString(StringResources.meal_plan_starts_soon_notification_heading), planName)
        }
        MealPlanStart -> context.getString(StringResources.meal_plan_starts_today_notification_heading)
        else -> getDisplayTitle(context)
    }

    override suspend fun getNotificationFiresTitleWithParams(context: Context, bundle: Bundle): String =
        constructNotificationTitleWithParams(context, bundle)

    /**
     * The extras that open the screen the reminder is about: the diary at the reminder's meal, the
     * weigh-in, or the meal plans.
     */
    override suspend fun getGoToActivityIntent(context: Context, fullAccount: ParcelableEntityList): Intent =
        Intent().apply {
            putExtra("others_last_tab_position_key", BottomNavTab.Food.fetchIndexInBottomNav())
            when {
                this@ReminderType == Weight -> {
                    // The weigh-in reads the account from the store and hands its weight back to the Me tab (1007), which keeps it.
                    val account = fullAccount as Account
                    WidgetComponentProvider().getUtilityHelper(context).setWeighInAccount(context, account.serialize())
                    putExtra("others_last_tab_position_key", BottomNavTab.Me.fetchIndexInBottomNav())
                    putExtra("parcelable_account", fullAccount)
                    putExtra("others_weight_value", account.currentWeightKg)
                    putExtra("others_weight_type", WeightType.NEW.ordinal)
                    putExtra("others_passed_request_code", 1007)
                    putExtra("others_requester_fragment_name", MeFragment::class.java.name)
                    putExtra("intent_screen_key", GlobalNavigatorKey.SolriLor.customOrdinal())
                }
                this@ReminderType == MealPlanSchedule ->
                    putExtra("intent_screen_key", GlobalNavigatorKey.MealPlannerIndex.customOrdinal())
                meal != null -> {
                    putExtra("foods_meal_type", meal.ordinal)
                    putExtra("intent_screen_key", GlobalNavigatorKey.FoodJournal.customOrdinal())
                }
            }
        }

    override fun mapReminderToAvoType(): Avo.ReminderType? =
        Avo.ReminderType.values().firstOrNull { it.name.equals(analyticsName, ignoreCase = true) }

    override fun toAnalyticsString(): String = analyticsName

    /** Meal plan reminders show when they fire instead of a list of days. */
    override fun getNoCheckedStateScheduleText(context: Context): String = when (this) {
        MealPlanSchedule -> context.getString(StringResources.upcoming_meal_plan_reminder_timing)
        MealPlanStart -> context.getString(StringResources.meal_plan_start_reminder_timing)
        else -> ""
    }

    override fun getFactoidMessage(context: Context): String = getNoToneMessage(context)

    override fun getDrySeriousMessage(context: Context): String = when (this) {
        Weight -> context.getString(StringResources.reminder_dry_weigh_in)
        MealBreakfast -> context.getString(StringResources.reminder_dry_meal_1)
        MealLunch -> context.getString(StringResources.reminder_dry_meal_2)
        MealDinner -> context.getString(StringResources.reminder_dry_meal_3)
        MealSnacks -> context.getString(StringResources.reminder_dry_meal_4)
        else -> getNoToneMessage(context)
    }

    override fun getPlayfulCheekyMessage(context: Context): String = when (this) {
        // The waving hand fills the format argument; a sad face replaces each ":(".
        Weight -> String.format(context.getString(StringResources.reminder_playful_weigh_in), String(Character.toChars(0x1F44B)))
            .replace(":(", String(Character.toChars(0x1F61E)))
        MealBreakfast -> context.getString(StringResources.reminder_playful_meal_1)
        MealLunch -> context.getString(StringResources.reminder_playful_meal_2)
        MealDinner -> context.getString(StringResources.reminder_playful_meal_3)
        MealSnacks -> context.getString(StringResources.reminder_playful_meal_4)
        else -> getNoToneMessage(context)
    }

    override fun getNoToneMessage(context: Context): String = when (this) {
        Weight -> context.getString(StringResources.reminder_weight_final)
        MealBreakfast -> context.getString(StringResources.reminder_breakfast_final)
        MealLunch -> context.getString(StringResources.reminder_lunch_final)
        MealDinner -> context.getString(StringResources.reminder_dinner_final)
        MealSnacks -> context.getString(StringResources.reminder_snacks_final)
        MealPlanSchedule -> context.getString(StringResources.meal_plan_starts_soon_notification_text)
        MealPlanStart -> context.getString(StringResources.meal_plan_starts_today_notification_text)
        else -> context.getString(StringResources.custom_reminder_text)
    }

    companion object {
        /** A code that belongs to no type gives null. */
        fun fromCustomOrdinal(code: Int): ReminderType? = values().firstOrNull { it.customOrdinal == code }

        fun fromCode(code: Int): ReminderType? = fromCustomOrdinal(code)

        /** The code of a type as the reminder type dialog passes it; an unknown code throws. */
        fun toReminderTypeEnum(code: Int): ReminderType =
            fromCustomOrdinal(code) ?: throw IllegalArgumentException("Unknown reminder type $code")

        /**
         * The types a member can add, in list order, as the list shows them: a meal's only while
         * the meal is on, meal plan reminders only with a meal plan.
         */
        suspend fun generateTypes(context: Context, hasMealPlan: Boolean): List<ReminderType> =
            values().filter { (hasMealPlan || !it.isMealPlanType) && it.meal?.isEnabled(context) != false }.sortedBy { it.reminderTypeOrder }

        /** Each type's name, in the order given. */
        suspend fun getTextItems(context: Context, types: List<ReminderType>): List<String> =
            types.map { it.toString(context) }
    }
}

/** Every day of the week, Sunday to Saturday. */
private const val EVERY_DAY = "-d1-,-d2-,-d3-,-d4-,-d5-,-d6-,-d7-"
