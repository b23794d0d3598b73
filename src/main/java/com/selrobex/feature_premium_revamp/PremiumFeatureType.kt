/*
 * Describes each premium feature as one enum entry. Each entry bundles a tracker page-view call,
 * localized texts for the all-features list and the feature details screen, a fixed analytics
 * identifier, drawable IDs and an optional raw Rive animation ID. Every text getter takes a
 * Context and resolves a string resource through ContextCompat on each call, so the result follows
 * that Context's configuration and nothing is cached. isMainFeatureType splits the ten entries:
 * the four false entries return null for the all-features title and the Rive animation, and the
 * six true entries supply both. Entries share no mutable state, and their members can be read in
 * any order.
 */
package com.selrobex.feature_premium_revamp

import sh.avo.Avo as AvoTracker
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.raw as RiveAnimationIds
import com.selrobex.android.R.string as StringIds
import sh.avo.Avo.PremiumBuyEntry

/**
 * Enum to hold the various Premium Feature Types
 */
enum class PremiumFeatureType(
    val isMainFeatureType: Boolean,
) {
    /**
     * Secondary entry (isMainFeatureType false): like the other false entries it has no
     * all-features title and no Rive animation, but it still supplies details texts, an
     * all-features body and both drawables.
     */
    CopyFood(false) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.trackPageViewLearnMoreCopyFood(userPromo)
        }

        // Null is the only value this entry gives for the all-features title; this getter is the
        // only text getter whose return type allows null, so callers must handle it.
        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? = null

        // Looked up again on every call, so the same entry can yield different text for Contexts
        // with different locales.
        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_all_features_body)

        // Fixed per entry; the ten entries each use a distinct value, so no two entries report the
        // same identifier.
        override val avoStringForPurchaseConfirmPageView = "feature_detail_copy_food"

        // Inferred as Int from the resource field, which matches the abstract non-null Int
        // property.
        override val imageResourceIdForAllFeaturesScreen = DrawableIds.copy_food_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.copy_food_hero_image

        // Null because this entry has no Rive animation; the four secondary entries all do this.
        override val riveAnimationResourceId: Int? = null
    },
    /**
     * Secondary entry whose analytics identifier, premium_all_benefit, is the only one without the
     * feature_detail_ prefix.
     */
    AllPremiumFeature(false) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {}

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? = null

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.copy_food_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "premium_all_benefit"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.copy_food_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.copy_food_hero_image

        override val riveAnimationResourceId: Int? = null
    },
    /**
     * Secondary entry with its own custom_meal strings and drawables; its tracker method is
     * trackLearnMoreCustomMeal, without the PageView part used by some other entries.
     */
    CustomMeal(false) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.trackLearnMoreCustomMeal(userPromo)
        }

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? = null

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.custom_meal_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.custom_meal_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.custom_meal_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.custom_meal_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_custom_meal"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.custom_meal_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.custom_meal_hero_image

        override val riveAnimationResourceId: Int? = null
    },
    /**
     * Last secondary entry; its tracker method learnMoreRecipeViewed follows a different naming
     * pattern from the trackPageView... methods, so trace events by entry rather than by a shared
     * prefix.
     */
    Recipe(false) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.learnMoreRecipeViewed(userPromo)
        }

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? = null

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.recipe_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.recipe_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.recipe_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.recipe_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_recipe"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.recipe_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.recipe_hero_image

        override val riveAnimationResourceId: Int? = null
    },
    /**
     * First main entry (isMainFeatureType true). From here to the end, every entry returns a
     * non-null all-features title and a Rive animation ID; for example,
     * LearningCenter.getFeatureTitleForAllFeaturesScreen(context) gives the
     * learning_center_all_features_title text, while CopyFood returns null for the same call.
     */
    LearningCenter(true) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.trackLearnMoreLearningCentre(userPromo)
        }

        // The declared type stays String? to match the abstract member, even though this entry
        // always returns a string.
        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? =
            ContextCompat.getString(context, StringIds.learning_center_all_features_title)

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.learning_center_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.learning_center_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.learning_center_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.learning_center_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_learning_center"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.learning_center_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.learning_center_hero_image

        // Inferred as Int, a subtype of the abstract Int?, which Kotlin allows for an overriding
        // val.
        override val riveAnimationResourceId = RiveAnimationIds.learning_center_animation
    },
    /**
     * MealPlanner and MealPlan are separate entries with separate resources and tracker methods
     * (learnMoreMealPlannerViewed vs learnMoreMealPlanViewed), so keep them apart when editing
     * either one.
     */
    MealPlanner(true) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.learnMoreMealPlannerViewed(userPromo)
        }

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? =
            ContextCompat.getString(context, StringIds.meal_planner_all_features_title)

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_planner_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_planner_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_planner_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_planner_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_meal_planner"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.meal_planner_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.meal_planner_hero_image

        override val riveAnimationResourceId = RiveAnimationIds.meal_planner_animation
    },
    /**
     * Main entry whose all-features title and details subtitle both read the smart_food_scan_title
     * resource, so editing that one string changes both places.
     */
    SmartFoodScan(true) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            // Avo has no event for the smart food scan feature page.
        }

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? =
            ContextCompat.getString(context, StringIds.smart_food_scan_title)

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_food_scan_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_food_scan_title)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_food_scan_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_food_scan_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_smart_food_scan"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.smart_food_scan_feature_image

        // Shares smart_feature_hero_image with SmartAssistant, so replacing that drawable changes
        // both entries' details hero image.
        override val heroImageIdForFeatureDetailsScreen = DrawableIds.smart_feature_hero_image

        override val riveAnimationResourceId = RiveAnimationIds.smart_food_scan_animation
    },
    /**
     * Main entry with its own water_tracker resources and Rive animation; it reports through
     * trackPageViewLearnMoreWaterTracker.
     */
    WaterTracker(true) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.trackPageViewLearnMoreWaterTracker(userPromo)
        }

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? =
            ContextCompat.getString(context, StringIds.water_tracker_all_features_title)

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.water_tracker_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.water_tracker_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.water_tracker_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.water_tracker_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_water_tracker"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.water_tracker_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.water_tracker_hero_image

        override val riveAnimationResourceId = RiveAnimationIds.water_tracker_animation
    },
    /**
     * Main entry distinct from MealPlanner: every resource here uses the meal_plan prefix, not
     * meal_planner.
     */
    MealPlan(true) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.learnMoreMealPlanViewed(userPromo)
        }

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? =
            ContextCompat.getString(context, StringIds.meal_plan_all_features_title)

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_plan_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_plan_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_plan_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.meal_plan_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_meal_plan"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.meal_plan_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.meal_plan_hero_image

        override val riveAnimationResourceId = RiveAnimationIds.meal_plan_animation
    },
    /**
     * Last entry. The declaration order fixes values() order and each ordinal, so reordering or
     * inserting entries changes both.
     */
    SmartAssistant(true) {
        override fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean) {
            avo.trackPageViewLearnMoreSmartAssistant(userPromo)
        }

        override fun getFeatureTitleForAllFeaturesScreen(context: Context): String? =
            ContextCompat.getString(context, StringIds.smart_assistant_all_features_title)

        override fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_assistant_details_title)

        override fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_assistant_details_subtitle)

        override fun getFeatureBodyForFeatureDetailsScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_assistant_details_body)

        override fun getFeatureBodyForAllFeaturesScreen(context: Context): String =
            ContextCompat.getString(context, StringIds.smart_assistant_all_features_body)

        override val avoStringForPurchaseConfirmPageView = "feature_detail_smart_assistant"

        override val imageResourceIdForAllFeaturesScreen = DrawableIds.smart_assistant_feature_image

        override val heroImageIdForFeatureDetailsScreen = DrawableIds.smart_feature_hero_image

        override val riveAnimationResourceId = RiveAnimationIds.smart_assistant_animation
    },
    /**
     * The semicolon ends the entry list; Kotlin requires it because member declarations follow.
     */
    ;

    /**
     * Each entry calls its own AvoTracker method with userPromo. AllPremiumFeature's and
     * SmartFoodScan's overrides are empty, so calling this on them records nothing.
     */
    abstract fun triggerPageViewEventForAvo(avo: AvoTracker, premiumBuyEntry: PremiumBuyEntry?, origin: String, userPromo: Boolean)

    /**
     * Returns null for the four secondary entries and a localized string for the six main entries.
     */
    abstract fun getFeatureTitleForAllFeaturesScreen(context: Context): String?
    abstract fun getFeatureTitleForFeaturesDetailsScreen(context: Context): String
    /**
     * Non-null for every entry; SmartFoodScan's value comes from the same resource as its
     * all-features title.
     */
    abstract fun getFeatureSubtitleForFeatureDetailsScreen(context: Context): String
    /**
     * Non-null for every entry; resolved through the Context on each call.
     */
    abstract fun getFeatureBodyForFeatureDetailsScreen(context: Context): String
    /**
     * Non-null even for secondary entries, so the all-features body exists for every entry while
     * the all-features title may not.
     */
    abstract fun getFeatureBodyForAllFeaturesScreen(context: Context): String

    /**
     * Constant per entry and needs no Context, unlike the text getters.
     */
    abstract val avoStringForPurchaseConfirmPageView: String

    @get:DrawableRes
    abstract val imageResourceIdForAllFeaturesScreen: Int

    /**
     * Declared nullable although every entry supplies a drawable, so callers still receive Int?
     * and must handle null.
     */
    @get:DrawableRes
    abstract val heroImageIdForFeatureDetailsScreen: Int?

    @get:RawRes
    abstract val riveAnimationResourceId: Int?
}
