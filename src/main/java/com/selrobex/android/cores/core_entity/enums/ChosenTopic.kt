/*
 * Maps each help-topic constant to its localized heading, up to six numbered subtopic titles, and
 * the string-resource names of those same texts, all read through an Android Context. Each
 * constant overrides only the slots it fills. The base methods return an empty string for the
 * rest, and every ForOverview method falls back to the matching plain title unless a constant
 * supplies other wording. generateSubtopicsString builds a one-line summary from the overview
 * titles: it skips empty slots and drops the last filled one, which in every constant here is the
 * topics_not_find_issue entry. getQuestionsCount reports how many numbered slots a constant fills.
 */
package com.selrobex.android.cores.core_entity.enums

import android.content.Context
import com.selrobex.android.R.string as StringResources
import java.util.Locale

/**
 * Behaviour lives in per-constant bodies rather than constructor properties. Adding a subtopic
 * means overriding its title and its translation key, and also its ForOverview method if the
 * summary needs different words. getQuestionsCount must then be raised to match.
 */
enum class ChosenTopic {
    /**
     * Five subtopics. Only the fourth has separate summary wording. The fifth, the catch-all
     * entry, is the one generateSubtopicsString drops, so the summary joins the texts of
     * topics_account, topics_password, topics_profile_picture and topics_rdi_weight_overview with
     * ", ".
     */
    ACCOUNT {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_my_account)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_account)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_password)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_profile_picture)
        }

        override fun getFourthTitle(context: Context): String {
            return context.getString(StringResources.topics_rdi_weight)
        }

        // Used only in the summary; getFourthTitle and getFourthTranslationKey still refer to
        // topics_rdi_weight.
        override fun getFourthTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_rdi_weight_overview)
        }

        override fun getFifthTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        // Equals the number of numbered title slots this constant fills, here first to fifth. The
        // same holds for every constant below, so keep the count in step when a slot is added or
        // removed.
        override fun getQuestionsCount(): Int = 5

        // Each translation key is the resource name of the matching plain title, written out as a
        // literal rather than derived from the resource id. Renaming a resource therefore needs
        // the literal here changed as well.
        override fun getTitleTranslationKey(context: Context): String {
            return "topics_my_account"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return "topics_account"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_password"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_profile_picture"
        }

        override fun getFourthTranslationKey(context: Context): String {
            return "topics_rdi_weight"
        }

        override fun getFifthTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }
    },
    /**
     * The summary order differs from the numbered order. The second and third overview slots
     * return the meal-plans and subscription texts, so the summary reads features, meal plans,
     * subscription, meal-plans overview. The numbered titles read features, subscription, billing
     * inquiries, meal plans.
     */
    PREMIUM {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_premium)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_features)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_subscription)
        }

        // Summary-only wording; getSecondTitle and getSecondTranslationKey still describe the
        // subscription entry.
        override fun getSecondTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_meal_plans)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_billing_inquiries)
        }

        // Puts the subscription text third in the summary, so the billing-inquiries title never
        // appears in PREMIUM's summary.
        override fun getThirdTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_subscription)
        }

        override fun getFourthTitle(context: Context): String {
            return context.getString(StringResources.topics_meal_plans)
        }

        // The fourth summary slot uses topics_meal_plans_overview, so the summary shows the plain
        // meal-plans text second and this overview wording fourth.
        override fun getFourthTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_meal_plans_overview)
        }

        override fun getFifthTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        override fun getQuestionsCount(): Int = 5

        override fun getTitleTranslationKey(context: Context): String {
            return "topics_premium"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return "topics_features"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_subscription"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_billing_inquiries"
        }

        override fun getFourthTranslationKey(context: Context): String {
            return "topics_meal_plans"
        }

        override fun getFifthTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }
    },
    /**
     * Three subtopics. The summary joins topics_incorrect and topics_understanding_overview and
     * drops the third, catch-all slot.
     */
    NUTRITIONAL_DATA {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_data)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_incorrect)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_understanding)
        }

        // Changes only the summary text; the second title and its key stay on
        // topics_understanding.
        override fun getSecondTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_understanding_overview)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        override fun getQuestionsCount(): Int = 3

        override fun getTitleTranslationKey(context: Context): String {
            return "topics_data"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return "topics_incorrect"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_understanding"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }
    },
    /**
     * Six subtopics, with summary wordings for the second, third and fifth. The summary joins
     * finding, the two adding/removing overview texts, recipes and the sleep/rest overview text,
     * leaving out the sixth.
     */
    RECORDING_FOOD {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_recording)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_finding)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_adding_removing_food)
        }

        override fun getSecondTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_adding_removing_food_overview)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_adding_removing_exercise)
        }

        override fun getThirdTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_adding_removing_exercise_overview)
        }

        override fun getFourthTitle(context: Context): String {
            return context.getString(StringResources.topics_recipes)
        }

        override fun getFifthTitle(context: Context): String {
            return context.getString(StringResources.topics_sleep_rest_calories)
        }

        override fun getFifthTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_sleep_rest_calories_overview)
        }

        // The sixth slot is filled only by constants with six subtopics. generateSubtopicsString
        // reads it through getSixthTitleForOverview, which falls back to this method.
        override fun getSixthTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        override fun getQuestionsCount(): Int = 6

        override fun getTitleTranslationKey(context: Context): String {
            return "topics_recording"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return  "topics_finding"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_adding_removing_food"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_adding_removing_exercise"
        }

        override fun getFourthTranslationKey(context: Context): String {
            return "topics_recipes"
        }

        override fun getFifthTranslationKey(context: Context): String {
            return "topics_sleep_rest_calories"
        }

        override fun getSixthTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }
    },
    /**
     * Both real subtopics have summary wordings, so the summary joins
     * topics_linking_tracker_overview and topics_data_visible_overview.
     */
    HEALTH_TRACKER {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_trackers)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_linking_tracker)
        }

        override fun getFirstTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_linking_tracker_overview)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_data_visible)
        }

        override fun getSecondTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_data_visible_overview)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        override fun getQuestionsCount(): Int = 3

        override fun getTitleTranslationKey(context: Context): String {
            return "topics_trackers"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return "topics_linking_tracker"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_data_visible"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }
    },
    /**
     * The summary is built by this constant's own generateSubtopicsString override below, not the
     * shared one.
     */
    COMMUNITY {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_community)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_privacy_settings)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_reporting_members)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_blocking_members)
        }

        override fun getFourthTitle(context: Context): String {
            return context.getString(StringResources.topics_finding_members)
        }

        override fun getFifthTitle(context: Context): String {
            return context.getString(StringResources.topics_creating_post)
        }

        override fun getSixthTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        override fun getQuestionsCount(): Int = 6

        override fun getTitleTranslationKey(context: Context): String {
            return "topics_community"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return "topics_privacy_settings"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_reporting_members"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_blocking_members"
        }

        override fun getFourthTranslationKey(context: Context): String {
            return "topics_finding_members"
        }

        override fun getFifthTranslationKey(context: Context): String {
            return "topics_creating_post"
        }

        override fun getSixthTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }

        // No ForOverview method is overridden here, so those calls resolve to the plain titles.
        // The summary joins the fourth (finding members), fifth (creating post) and first (privacy
        // settings) titles, then the topics_community_subtopics_end text, separated by ", ". The
        // second, third and sixth titles are not read. Only the opening text gets its first letter
        // title-cased in the default locale; the later pieces keep their own casing.
        override fun generateSubtopicsString(context: Context): String {
            return getFourthTitleForOverview(context)
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                .plus(", ")
                .plus(getFifthTitleForOverview(context))
                .plus(", ")
                .plus(getFirstTitleForOverview(context))
                .plus(", ")
                .plus(context.getString(StringResources.topics_community_subtopics_end))
        }
    },
    /**
     * Only the first subtopic has summary wording, so the summary is topics_find_language_overview
     * followed by topics_translation.
     */
    LANGUAGE_ISSUES {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_language)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_find_language)
        }

        override fun getFirstTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_find_language_overview)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_translation)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        override fun getQuestionsCount(): Int = 3

        override fun getTitleTranslationKey(context: Context): String {
            return "topics_language"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return "topics_find_language"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_translation"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }
    },
    /**
     * The summary is topics_sharing_reports_overview followed by topics_understanding_reports; the
     * third, catch-all slot is dropped.
     */
    REPORTS {
        override fun getTitle(context: Context): String {
            return context.getString(StringResources.topics_reports)
        }

        override fun getFirstTitle(context: Context): String {
            return context.getString(StringResources.topics_sharing_reports)
        }

        override fun getFirstTitleForOverview(context: Context): String {
            return context.getString(StringResources.topics_sharing_reports_overview)
        }

        override fun getSecondTitle(context: Context): String {
            return context.getString(StringResources.topics_understanding_reports)
        }

        override fun getThirdTitle(context: Context): String {
            return context.getString(StringResources.topics_not_find_issue)
        }

        override fun getQuestionsCount(): Int = 3

        override fun getTitleTranslationKey(context: Context): String {
            return "topics_reports"
        }

        override fun getFirstTranslationKey(context: Context): String {
            return "topics_sharing_reports"
        }

        override fun getSecondTranslationKey(context: Context): String {
            return "topics_understanding_reports"
        }

        override fun getThirdTranslationKey(context: Context): String {
            return "topics_not_find_issue"
        }
    };

    /**
     * Starts at 0; the shared getQuestionsCount returns it only for a constant that does not
     * override that method.
     */
    private var questionsCount: Int = 0

    /**
     * The heading defaults to empty, and every constant shown overrides it.
     * generateSubtopicsString never reads the heading.
     */
    open fun getTitle(context: Context): String {
        return ""
    }

    open fun getTitleTranslationKey(context: Context): String {
        return ""
    }

    /**
     * An empty string marks an unfilled slot. generateSubtopicsString treats empty titles as
     * absent, so a slot a constant leaves alone never appears in its summary.
     */
    open fun getFirstTitle(context: Context): String {
        return ""
    }

    open fun getFirstTranslationKey(context: Context): String {
        return ""
    }

    /**
     * Overview variants delegate to the plain title, so a constant overrides one only when the
     * summary needs different words. The same pattern repeats for slots two to six.
     */
    open fun getFirstTitleForOverview(context: Context): String {
        return getFirstTitle(context)
    }

    open fun getSecondTitle(context: Context): String {
        return ""
    }

    open fun getSecondTranslationKey(context: Context): String {
        return ""
    }

    open fun getSecondTitleForOverview(context: Context): String {
        return getSecondTitle(context)
    }

    open fun getThirdTitle(context: Context): String {
        return ""
    }

    open fun getThirdTranslationKey(context: Context): String {
        return ""
    }

    open fun getThirdTitleForOverview(context: Context): String {
        return getThirdTitle(context)
    }

    open fun getFourthTitle(context: Context): String {
        return ""
    }

    open fun getFourthTranslationKey(context: Context): String {
        return ""
    }

    open fun getFourthTitleForOverview(context: Context): String {
        return getFourthTitle(context)
    }

    open fun getFifthTitle(context: Context): String {
        return ""
    }

    open fun getFifthTranslationKey(context: Context): String {
        return ""
    }

    open fun getFifthTitleForOverview(context: Context): String {
        return getFifthTitle(context)
    }

    open fun getSixthTitle(context: Context): String {
        return ""
    }

    open fun getSixthTitleForOverview(context: Context): String {
        return getSixthTitle(context)
    }

    open fun getSixthTranslationKey(context: Context): String {
        return ""
    }

    /**
     * Every constant here overrides this with a literal that matches its filled slots.
     */
    open fun getQuestionsCount(): Int {
        return questionsCount
    }

    /**
     * Turns an empty title into null so that listOfNotNull can drop unfilled slots in one pass.
     */
    private fun returnNullIfEmptyString(text: String): String? {
        return if (text.isEmpty()) null else text
    }

    /**
     * Collects the six overview titles in slot order and drops the empty ones. It then removes the
     * last remaining entry, joins the rest with ", " and title-cases the first character in the
     * default locale. For NUTRITIONAL_DATA the list holds three texts, and subList(0, 2) keeps
     * topics_incorrect and topics_understanding_overview. At least one overview title must be
     * non-empty, since an empty list would give an end index of -1; every constant here has
     * several. An override that left the final slot empty would make a different subtopic the one
     * removed.
     */
    open fun generateSubtopicsString(context: Context): String {
        return listOfNotNull(
            returnNullIfEmptyString(getFirstTitleForOverview(context)),
            returnNullIfEmptyString(getSecondTitleForOverview(context)),
            returnNullIfEmptyString(getThirdTitleForOverview(context)),
            returnNullIfEmptyString(getFourthTitleForOverview(context)),
            returnNullIfEmptyString(getFifthTitleForOverview(context)),
            returnNullIfEmptyString(getSixthTitleForOverview(context))
        )
            // the last subtopic is left out of the overview
            .let { it.subList(0, it.size - 1) }
            .joinToString(", ")
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }

    /**
     * Read as zero-based positions, these match PREMIUM's first (features) and second
     * (subscription) subtopics and ACCOUNT's first (account) subtopic, following the order of the
     * numbered title methods.
     */
    companion object {
        const val FEATURE_SUB_TOPIC_INDEX = 0
        const val PREMIUM_SUBSCRIPTION_SUB_TOPIC_INDEX = 1
        const val ACCOUNT_DETAIL_SUB_TOPIC_INDEX = 0
    }
}
