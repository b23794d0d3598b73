/*
 * Defines the fixed set of achievement badges as enum entries. Each entry carries a target count,
 * image and animation resource ids, an id string, a progress type and an analytics type, along
 * with its own localized texts and analytics name. Texts are read from string resources through a
 * Context: FirstBiter and SolriLorWinner use dedicated strings, and every other entry formats its
 * goal into a shared template for its type. The companion finds badges by type and goal, by id or
 * by localized name, scanning entries in declaration order and returning the first match or null.
 * Progress and the locked/unlocked status both take a running total, chosen by badgeType from the
 * helper that WidgetComponentProvider supplies, and divide it by finalGoalInt.
 */
package com.selrobex.android.ui.my_achievements.ui

import android.content.Context
import androidx.fragment.app.Fragment
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.raw as RiveIds
import sh.avo.Avo.BadgeName

// Constants for badge types
private const val BADGE_TYPE_LOG_FOOD = "log_food"
/**
 * Compared against badgeType in findByTypeAndGoal, calculateCurrentBadgeProgress and isAcquired,
 * where it selects getWeighInTotal as the count; the weigh-in entries after SolriLorWinner also
 * format their goal into the weigh_in_badge_* templates.
 */
private const val BADGE_TYPE_WEIGH_IN = "weigh_in"
/**
 * Used in this file only as an analytics type. No entry has it as badgeType, so
 * findByTypeAndGoal("starter", n) returns null for any n, and the progress code would fall into
 * its zero branch for such a type.
 */
private const val BADGE_TYPE_STARTER = "starter"

/**
 * Enum class representing different badges available in the application.
 * Each badge defines its goal, resources, type and localized texts.
 */
enum class Badge(
    val finalGoalInt: Int,
    val imageResource: Int,
    val riveResource: Int,
    val navigationFragment: Fragment?,
    val badgeId: String,
    val badgeType: String,
    private val badgeTypeForAvo: String = badgeType
) {
    // Starter badges
    FirstBiter(
        finalGoalInt = 1,
        imageResource = DrawableIds.first_biter_badge,
        navigationFragment = null,
        riveResource = RiveIds.first_biter_badge,
        badgeId = "1001",
        badgeType = BADGE_TYPE_LOG_FOOD,
        badgeTypeForAvo = BADGE_TYPE_STARTER,
    ) {
        // Analytics names are set by hand in each entry and are not derived from the constant
        // name, so renaming a constant leaves the reported name unchanged and a new entry needs
        // its own matching BadgeName value.
        override val avoBadgeName: BadgeName
            get() = BadgeName.FIRST_BITER

        // Resolved through ctx on every call, so the text follows that Context's current locale.
        // findByName relies on this same call when it matches a name.
        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.first_biter_name)
        }

        // FirstBiter and SolriLorWinner use their own description and hint strings rather than the
        // shared templates. Their goal of 1 is never formatted into any text.
        override fun getBadgeDescription(ctx: Context): String {
            // getString is called without format arguments, so the resource text is returned as
            // stored and is not run through String.format.
            return ctx.getString(StringIds.first_biter_description)
        }

        // Shown while the badge is locked. Unlike the templated entries, nothing is substituted,
        // so the wording comes entirely from first_biter_locked_hint.
        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return ctx.getString(StringIds.first_biter_locked_hint)
        }

        // None of these texts feeds getAnalyticStatus, so changing the wording has no effect on
        // the reported locked/unlocked status.
        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return ctx.getString(StringIds.first_biter_unlocked_hint)
        }
    },

    /**
     * SolriLorWinner reports "starter" to analytics, while its badgeType stays "weigh_in". Its
     * progress therefore comes from the weigh-in count, and it is the ("weigh_in", 1) pair for
     * findByTypeAndGoal.
     */
    SolriLorWinner(
        finalGoalInt = 1,
        imageResource = DrawableIds.weigh_in_winner_badge,
        navigationFragment = null,
        riveResource = RiveIds.weigh_in_winner_badge,
        badgeId = "2001",
        badgeType = BADGE_TYPE_WEIGH_IN,
        badgeTypeForAvo = BADGE_TYPE_STARTER,
    ) {
        // Analytics receives WEIGH_IN_WINNER together with the "starter" type from
        // getBadgeTypeForAvo, while progress lookups use badgeType "weigh_in" and so the weigh-in
        // total.
        override val avoBadgeName: BadgeName
            get() = BadgeName.WEIGH_IN_WINNER

        // The name, the description and both hints come from the weigh_in_winner_* strings, the
        // same prefix as this entry's image and animation resources.
        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.weigh_in_winner_name)
        }

        // Like FirstBiter, this entry returns a dedicated string without formatting, so its goal
        // of 1 is never inserted into the text.
        override fun getBadgeDescription(ctx: Context): String {
            return ctx.getString(StringIds.weigh_in_winner_description)
        }

        // The locked hint shown until the weigh-in total reaches 1; isAcquired unlocks the badge
        // at that point, because 1.0 / 1 * 100 = 100.
        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return ctx.getString(StringIds.weigh_in_winner_locked_hint)
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return ctx.getString(StringIds.weigh_in_winner_unlocked_hint)
        }
    },

    // Log food badges
    SteadyLogger(
        finalGoalInt = 4,
        imageResource = DrawableIds.steady_logger_badge,
        navigationFragment = null,
        riveResource = RiveIds.steady_logger_badge,
        badgeId = "1004",
        badgeType = BADGE_TYPE_LOG_FOOD,
        badgeTypeForAvo = BADGE_TYPE_STARTER,
    ) {
        // The one templated entry whose analytics type is overridden to "starter". Its progress is
        // still the food total measured against a goal of 4.
        override val avoBadgeName: BadgeName
            get() = BadgeName.STEADY_LOGGER

        // Each entry has its own name resource, even where the description and hints use a shared
        // template.
        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.steady_logger_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            // The goal is passed as a String, so the template's placeholder must accept a string
            // argument; a %d placeholder would throw IllegalFormatConversionException. Example:
            // goal 4 is passed as "4". String.format uses the default locale, not the locale of
            // ctx.
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            // The number inserted is the goal and not the remaining count. A user with 3 of 4 logs
            // still sees 4.
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            // Every templated food entry shares this unlocked template, so the inserted goal is
            // the only thing that makes their texts differ.
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Leaves badgeTypeForAvo at its default, so analytics receives "log_food". Goal 5 also belongs
     * to ScaleStander, which is why lookups need the type: ("log_food", 5) gives HighFive and
     * ("weigh_in", 5) gives ScaleStander.
     */
    HighFive(
        finalGoalInt = 5,
        imageResource = DrawableIds.high_five_badge,
        navigationFragment = null,
        riveResource = RiveIds.high_five_badge,
        badgeId = "1005",
        badgeType = BADGE_TYPE_LOG_FOOD,
    ) {
        // An example of the constant name and the analytics name differing: the constant is
        // HighFive but the reported name is HIGH_FIVER.
        override val avoBadgeName: BadgeName
            get() = BadgeName.HIGH_FIVER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.high_five_name)
        }

        // Worked formatting example: finalGoalInt 5 becomes "5" and is substituted into
        // log_food_badge_description.
        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * With a food total of 3, calculateCurrentBadgeProgress gives (3.0 / 7) * 100 = 42.857...,
     * which toInt truncates to 42.
     */
    SevenDayStar(
        finalGoalInt = 7,
        imageResource = DrawableIds.seven_day_star_badge,
        navigationFragment = null,
        riveResource = RiveIds.seven_day_star_badge,
        badgeId = "1007",
        badgeType = BADGE_TYPE_LOG_FOOD,
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.SEVEN_DAY_STAR

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.seven_day_star_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Ids follow the pattern 1000 plus the goal for food entries and 2000 plus the goal for
     * weigh-in entries, for example 1010 here and 2010 for MeasurementMaster. findById compares
     * whole strings, so ids must stay unique across entries.
     */
    RoutineBuilder(
        finalGoalInt = 10,
        imageResource = DrawableIds.routine_builder_badge,
        navigationFragment = null,
        riveResource = RiveIds.routine_builder_badge,
        badgeId = "1010",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.ROUTINE_BUILDER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.routine_builder_name)
        }

        // The description template is chosen by hand in each entry and not from badgeType. A new
        // food entry has to name the log_food_badge_* strings itself.
        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A food total of exactly 14 gives 100, which isAcquired counts as unlocked because it tests
     * for >= 100.
     */
    CalorieChamp(
        finalGoalInt = 14,
        imageResource = DrawableIds.calorie_champ_badge,
        navigationFragment = null,
        riveResource = RiveIds.calorie_champ_badge,
        badgeId = "1014",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.CALORIE_CHAMP

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.calorie_champ_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * With a food total of 42 the progress is 200, because calculateCurrentBadgeProgress does not
     * cap its result. Callers receive values above 100 once the goal is passed.
     */
    ReliableLogger(
        finalGoalInt = 21,
        imageResource = DrawableIds.reliable_logger_badge,
        navigationFragment = null,
        riveResource = RiveIds.reliable_logger_badge,
        badgeId = "1021",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.RELIABLE_LOGGER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.reliable_logger_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Food entries are declared in ascending goal order (1, 4, 5, 7, 10, ... 500), with
     * SolriLorWinner placed after FirstBiter, and iteration over entries follows this order.
     */
    HealthyHabitHero(
        finalGoalInt = 28,
        imageResource = DrawableIds.healthy_habit_hero_badge,
        navigationFragment = null,
        riveResource = RiveIds.healthy_habit_hero_badge,
        badgeId = "1028",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.HEALTHY_HABIT_HERO

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.healthy_habit_hero_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Goal 50 also appears on ProgressPioneer. findByTypeAndGoal("log_food", 50) returns this
     * entry and ("weigh_in", 50) returns that one.
     */
    FiftyFeaster(
        finalGoalInt = 50,
        imageResource = DrawableIds.fifty_feaster_badge,
        navigationFragment = null,
        riveResource = RiveIds.fifty_feaster_badge,
        badgeId = "1050",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.FIFTY_FEASTER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.fifty_feaster_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A total of 74 gives (74.0 / 75) * 100 = 98.66..., truncated to 98, so the badge stays locked
     * until the total reaches 75.
     */
    ConsistencyProfessional(
        finalGoalInt = 75,
        imageResource = DrawableIds.consistency_professional_badge,
        navigationFragment = null,
        riveResource = RiveIds.consistency_professional_badge,
        badgeId = "1075",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.CONSISTENCY_PROFESSIONAL

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.consistency_professional_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * With a goal of 100 the percentage equals the raw food total, for example 37 logs give 37.
     */
    CenturyCommitter(
        finalGoalInt = 100,
        imageResource = DrawableIds.century_committer_badge,
        navigationFragment = null,
        riveResource = RiveIds.century_committer_badge,
        badgeId = "1100",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.CENTURY_COMMITTER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.century_committer_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A total of 300 gives (300.0 / 150) * 100 = 200 for this entry, while CenturyCommitter shows
     * 300 for the same count.
     */
    RoutineChampion(
        finalGoalInt = 150,
        imageResource = DrawableIds.routine_champion_badge,
        navigationFragment = null,
        riveResource = RiveIds.routine_champion_badge,
        badgeId = "1150",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.ROUTINE_CHAMPION

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.routine_champion_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Every entry of a type reads the same total, so one count moves all food badges at once, and
     * each badge only divides by a different goal.
     */
    DietDisciplinarian(
        finalGoalInt = 200,
        imageResource = DrawableIds.diet_disciplinarian_badge,
        navigationFragment = null,
        riveResource = RiveIds.diet_disciplinarian_badge,
        badgeId = "1200",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.DIET_DISCIPLINARIAN

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.diet_disciplinarian_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A total of 125 gives (125.0 / 250) * 100 = 50.
     */
    ConsistentCounter(
        finalGoalInt = 250,
        imageResource = DrawableIds.consistent_counter_badge,
        navigationFragment = null,
        riveResource = RiveIds.consistent_counter_badge,
        badgeId = "1250",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.CONSISTENT_COUNTER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.consistent_counter_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A total of 349 gives 99.71..., truncated to 99, so the badge is still locked.
     */
    LongTermLogger(
        finalGoalInt = 350,
        imageResource = DrawableIds.long_term_logger_badge,
        navigationFragment = null,
        riveResource = RiveIds.long_term_logger_badge,
        badgeId = "1350",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.LONG_TERM_LOGGER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.long_term_logger_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * The highest food goal. Once the food total reaches 500, all food entries report 100 or more
     * and isAcquired returns true for each of them.
     */
    CalorieMaster(
        finalGoalInt = 500,
        imageResource = DrawableIds.calorie_master_badge,
        navigationFragment = null,
        riveResource = RiveIds.calorie_master_badge,
        badgeId = "1500",
        badgeType = BADGE_TYPE_LOG_FOOD
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.CALORIE_MASTER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.calorie_master_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.log_food_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    // Weigh-in badges
    CheckInChamp(
        finalGoalInt = 2,
        imageResource = DrawableIds.check_in_champ_badge,
        navigationFragment = null,
        riveResource = RiveIds.check_in_champ_badge,
        badgeId = "2002",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        // Weigh-in goals continue from 2 because goal 1 for this type belongs to SolriLorWinner.
        // Another weigh_in entry with goal 1 would never be returned by findByTypeAndGoal, since
        // SolriLorWinner is declared first.
        override val avoBadgeName: BadgeName
            get() = BadgeName.CHECK_IN_CHAMP

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.check_in_champ_name)
        }

        // Weigh-in entries format their goal into the weigh_in_badge_* templates. As with food,
        // the choice is written in each entry rather than derived from badgeType.
        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A weigh-in total of 2 gives (2.0 / 3) * 100 = 66.66..., truncated to 66.
     */
    TripleAchiever(
        finalGoalInt = 3,
        imageResource = DrawableIds.triple_achiever_badge,
        navigationFragment = null,
        riveResource = RiveIds.triple_achiever_badge,
        badgeId = "2003",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.TRIPLE_ACHIEVER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.triple_achiever_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Shares goal 4 with SteadyLogger. The two are told apart only by badgeType in
     * findByTypeAndGoal, and their ids 1004 and 2004 keep findById unambiguous.
     */
    RegularRecorder(
        finalGoalInt = 4,
        imageResource = DrawableIds.regular_recorder_badge,
        navigationFragment = null,
        riveResource = RiveIds.regular_recorder_badge,
        badgeId = "2004",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.REGULAR_RECORDER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.regular_recorder_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Shares goal 5 with HighFive. Both reach 100 when their own total reaches 5, and they are
     * counted independently.
     */
    ScaleStander(
        finalGoalInt = 5,
        imageResource = DrawableIds.scale_stander_badge,
        navigationFragment = null,
        riveResource = RiveIds.scale_stander_badge,
        badgeId = "2005",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.SCALE_STANDER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.scale_stander_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A weigh-in total of 10 unlocks this entry, and the same total gives 66 for ProgressTracker
     * (10.0 / 15 * 100 = 66.66...).
     */
    MeasurementMaster(
        finalGoalInt = 10,
        imageResource = DrawableIds.measurement_master_badge,
        navigationFragment = null,
        riveResource = RiveIds.measurement_master_badge,
        badgeId = "2010",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.MEASUREMENT_MASTER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.measurement_master_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    ProgressTracker(
        finalGoalInt = 15,
        imageResource = DrawableIds.progress_tracker_badge,
        navigationFragment = null,
        riveResource = RiveIds.progress_tracker_badge,
        badgeId = "2015",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.PROGRESS_TRACKER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.progress_tracker_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * Reports WEIGH_IN_PROFESSIONAL and uses the weigh_in_professional resources. Unlike
     * SolriLorWinner, it keeps the default analytics type "weigh_in" and the shared templates.
     */
    SolriLorProfessional(
        finalGoalInt = 20,
        imageResource = DrawableIds.weigh_in_professional_badge,
        navigationFragment = null,
        riveResource = RiveIds.weigh_in_professional_badge,
        badgeId = "2020",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.WEIGH_IN_PROFESSIONAL

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.weigh_in_professional_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * A total of 20 gives (20.0 / 25) * 100 = 80 here, while SolriLorProfessional reaches exactly
     * 100 on the same total.
     */
    ScaleSpecialist(
        finalGoalInt = 25,
        imageResource = DrawableIds.scale_specialist_badge,
        navigationFragment = null,
        riveResource = RiveIds.scale_specialist_badge,
        badgeId = "2025",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.SCALE_SPECIALIST

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.scale_specialist_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    },

    /**
     * The highest weigh-in goal. The semicolon after this entry ends the entry list and begins the
     * members shared by all entries.
     */
    ProgressPioneer(
        finalGoalInt = 50,
        imageResource = DrawableIds.progress_pioneer_badge,
        navigationFragment = null,
        riveResource = RiveIds.progress_pioneer_badge,
        badgeId = "2050",
        badgeType = BADGE_TYPE_WEIGH_IN
    ) {
        override val avoBadgeName: BadgeName
            get() = BadgeName.PROGRESS_PIONEER

        override fun getName(ctx: Context): String {
            return ctx.getString(StringIds.progress_pioneer_name)
        }

        override fun getBadgeDescription(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_description), finalGoalInt.toString())
        }

        override fun getBadgeInfoLockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_locked_hint), finalGoalInt.toString())
        }

        override fun getBadgeInfoUnlockedHintText(ctx: Context): String {
            return String.format(ctx.getString(StringIds.weigh_in_badge_unlocked_hint), finalGoalInt.toString())
        }
    };

    // Abstract methods for localization
    abstract fun getName(ctx: Context): String
    /**
     * Each entry supplies its own body for these text functions. No shared default builds the text
     * from badgeType, so every new entry must implement all four.
     */
    abstract fun getBadgeDescription(ctx: Context): String
    abstract fun getBadgeInfoLockedHintText(ctx: Context): String
    abstract fun getBadgeInfoUnlockedHintText(ctx: Context): String

    /**
     * Abstract, so that every entry must choose its analytics name explicitly.
     */
    abstract val avoBadgeName: BadgeName

    /**
     * Returns the private constructor value, which defaults to badgeType. FirstBiter,
     * SolriLorWinner and SteadyLogger pass "starter", and no entry overrides this function, so the
     * analytics type differs from the progress type only for those three.
     */
    open fun getBadgeTypeForAvo() = badgeTypeForAvo

    companion object {

        /**
         * Returns the first badge matching the provided attributes.
         *
         * @param badgeType The badge type to match
         * @param goal The goal value to match
         * @return The first matching Badge or null if no match is found
         */
        fun findByTypeAndGoal(
            badgeType: String,
            goal: Int
        ): Badge? {
            // Both fields must match exactly. For example, ("weigh_in", 1) returns SolriLorWinner,
            // ("log_food", 1) returns FirstBiter and ("starter", 1) returns null. A count between
            // goals, such as 6 for log_food, also returns null.
            return entries.firstOrNull { badge ->
                badge.badgeType == badgeType && badge.finalGoalInt == goal
            }
        }

        /**
         * Returns the badge matching the provided id.
         *
         * @param badgeId The badge id to match
         * @return The matching Badge or null if no match is found
         */
        fun findById(
            badgeId: String
        ): Badge? = Badge.entries.firstOrNull { it.badgeId == badgeId }


        /**
         * Returns the badge matching the provided localized name.
         *
         * @param context required for getting localized string of the badge name
         * @param badgeName localized badge name
         * @return The matching Badge or null if no match is found
         */
        fun findByName(context: Context, badgeName: String): Badge? {
            // Calls getName on entries in order until one equals badgeName, so the match is case-
            // and whitespace-sensitive and uses the current locale of context. A name saved under
            // another language returns null. If two names ever resolve to the same text, the
            // earlier entry wins.
            return Badge.entries.firstOrNull { it.getName(context) == badgeName }
        }

        /**
         * Calculates the current progress percentage for a badge based on the user's activity count.
         *
         * @param badge The badge object to calculate progress for
         * @param context The context used to obtain the activity counts
         * @return An integer representing the progress percentage, not capped at 100
         */
        suspend fun calculateCurrentBadgeProgress(badge: Badge, context: Context): Int {
            // A fresh WidgetComponentProvider is created on each call, and nothing is cached here,
            // so each progress query reads the totals again.
            val dao = WidgetComponentProvider().getUtilityHelper(context)
            // Only "log_food" and "weigh_in" map to a count. FirstBiter, SolriLorWinner and
            // SteadyLogger report "starter" to analytics, but they still land here through their
            // badgeType.
            val count = when (badge.badgeType) {
                // Food entries, including FirstBiter and SteadyLogger, use the food total.
                BADGE_TYPE_LOG_FOOD -> {
                    dao.getFoodBadgeTotal()
                }

                // Weigh-in entries, including SolriLorWinner, use the weigh-in total.
                BADGE_TYPE_WEIGH_IN -> {
                    dao.getWeighInTotal()
                }

                else -> {
                    // This returns from the whole function and not just from the when branch. No
                    // declared entry reaches it, because every badgeType is one of the two
                    // constants.
                    return 0
                }
            }
            // Converting to Double first avoids integer division: count 3 with goal 4 gives 75,
            // where Int division would give 0. The result is truncated toward zero and not capped,
            // so count 12 with goal 5 gives 240. Every entry has a goal of at least 1, so the
            // division stays finite.
            return ((count.toDouble() / badge.finalGoalInt) * 100).toInt()
        }
    }

    /**
     * Repeats the type mapping and formula of calculateCurrentBadgeProgress instead of calling it,
     * so the two must be changed together.
     */
    private suspend fun isAcquired(context: Context): Boolean {
        val dao = WidgetComponentProvider().getUtilityHelper(context)
        // An unknown type maps to 0 here instead of returning early, which leads to 0 percent and
        // therefore false.
        val currentProgress = when (badgeType) {
            BADGE_TYPE_LOG_FOOD -> {
                dao.getFoodBadgeTotal()
            }

            BADGE_TYPE_WEIGH_IN -> {
                dao.getWeighInTotal()
            }

            else -> {
                0
            }
        }

        // For the declared goals, the truncated percentage reaches 100 exactly when the total
        // reaches finalGoalInt. For example, 19 against goal 20 gives 95 (locked) and 20 gives 100
        // (unlocked).
        val percentage = ((currentProgress.toDouble() / finalGoalInt) * 100).toInt()
        return percentage >= 100
    }

    /**
     * Turns isAcquired into the literal strings "unlocked" or "locked". Each call queries the
     * totals again, so checking many badges repeats the helper lookups for each one.
     */
    suspend fun getAnalyticStatus(context: Context): String {
        val isAchieved = isAcquired(context)
        return when {
            isAchieved -> "unlocked"
            else -> "locked"
        }
    }
}
