/*
 * Builds the premium home screen's ViewState from the view model's State, resolving colors,
 * strings and drawables through the held Context. toViewState converts the bullet sizes to pixels
 * once and hands them to three private helpers, each of which wraps one string resource in a
 * CircleBulletSpan covering the whole string. Premium status sets the icon tint, the water
 * switch's checked value and which of the two water switches is visible. Market and language flags
 * from State toggle the recipe, dietitian meal plan and learning centre rows. Each call resolves
 * resources anew and writes no fields.
 */
package app.premium2

import android.content.Context
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel
import com.selrobex.android.ui.CircleBulletSpan

/**
 * The Context is used only for resource and dimension lookups, so one instance can map any number
 * of states.
 */
class PremiumHomeStateMapper(private val context: Context) {

    /**
     * Wraps highlighted_text in a single CircleBulletSpan from 0 to the string's length. Despite
     * the parameter names, toViewState passes values that dpToPx has already converted to pixels.
     */
    private fun makeHighlightedText(
        iconRadiusDPs: Int,
        iconPaddingDPs: Int,
    ) =
        context.getString(R.string.highlighted_text).let {
            SpannableString(it).apply {
                // The bullet color and the negative 2dp offset are resolved on every call, not
                // cached.
                setSpan(
                    CircleBulletSpan(
                        radius = iconRadiusDPs,
                        gap = iconPaddingDPs,
                        color = ContextCompat.getColor(context, R.color.bullet_dot),
                        verticalOffset = -UIUtils.dpToPx(context, 2),
                    ),
                    0,
                    it.length,
                    0,
                )
            }
        }

    /**
     * Same construction as makeHighlightedText, applied to secondary_text. A change to the span
     * here must be repeated in the other two helpers to keep the three bullets alike.
     */
    private fun makeSecondaryText(
        iconRadiusDPs: Int,
        iconPaddingDPs: Int,
    ) =
        context.getString(R.string.secondary_text).let {
            SpannableString(it).apply {
                setSpan(
                    CircleBulletSpan(
                        radius = iconRadiusDPs,
                        gap = iconPaddingDPs,
                        color = ContextCompat.getColor(context, R.color.bullet_dot),
                        verticalOffset = -UIUtils.dpToPx(context, 2),
                    ),
                    0,
                    it.length,
                    0,
                )
            }
        }

    /**
     * Third copy of the bullet construction, for tertiary_text, with identical radius, gap, color
     * and offset.
     */
    private fun makeTertiaryText(
        iconRadiusDPs: Int,
        iconPaddingDPs: Int,
    ) =
        context.getString(R.string.tertiary_text).let {
            SpannableString(it).apply {
                setSpan(
                    CircleBulletSpan(
                        radius = iconRadiusDPs,
                        gap = iconPaddingDPs,
                        color = ContextCompat.getColor(context, R.color.bullet_dot),
                        verticalOffset = -UIUtils.dpToPx(context, 2),
                    ),
                    0,
                    it.length,
                    0,
                )
            }
        }

    /**
     * Reads state and resources only, so it can run again for every new State.
     */
    fun toViewState(state: PremiumHomeFragmentViewModel.State): PremiumHomeFragmentViewModel.ViewState {
        // A 3dp radius and a 4dp gap are shared by all three bullets and converted to pixels once
        // per call.
        val grayScaleDotsRadius = UIUtils.dpToPx(context, 3)
        val grayScaleDotsPadding = UIUtils.dpToPx(context, 4)
        // Holds a resource id, not a color. Premium selects icon_active, and anything else selects
        // icon_inactive.
        val colorIcon = if (state.isPremium) R.color.icon_active else R.color.icon_inactive

        // One resolved color int feeds all nine iconColor fields, so every feature icon gets the
        // same tint for a given premium status.
        val colorNutrientsValues = ContextCompat.getColor(context, colorIcon)
        // Forced off for non-premium users even when the tracker flag is on. For example,
        // isPremium=false with isWaterTrackerOn=true gives false.
        val isWaterTrackerSwitchChecked = state.isPremium && state.isWaterTrackerOn
        // The drawables are fixed whatever the state; only their tint changes.
        val iconSmartFoodScan = R.drawable.ic_smart_food_scan
        val iconLearningCentre = R.drawable.ic_learning_centre
        val iconSmartAssistant = R.drawable.ic_smart_assistant
        val iconFSMealPlan = R.drawable.ic_fs_meal_plan
        val iconMealPlanner = R.drawable.ic_meal_planner
        val iconCustomMealHeading = R.drawable.ic_custom_meal
        val iconWater = R.drawable.ic_water
        val iconCopyFood = R.drawable.ic_copy_food
        val iconRecipes = R.drawable.ic_recipes

        val smartScanFoodHeading = context.getString(R.string.smart_scan_food_heading)
        // This check reads PremiumStatusManager's singleton, not state.isPremium, so this title
        // follows that manager's status rather than the State passed in.
        val smartAssistant = context.getString(if (PremiumStatusManager.getInstance().isPremium()) R.string.smart_assistant_premium else R.string.smart_assistant)
        val learningCentre = context.getString(R.string.learning_centre)
        val recipesHeading = context.getString(R.string.recipes_heading)
        val mealPlannerHeading = context.getString(R.string.meal_planner_heading)
        val customMealsHeading = context.getString(R.string.custom_meals_heading)
        val copyFoodHeading = context.getString(R.string.copy_food_heading)
        // This heading and dontShowNutrientMessage fill the water row's title and description.
        val dontShowNutrientHeading = context.getString(R.string.dont_show_nutrient_heading)
        val fsMealPlanHeading = context.getString(R.string.fs_meal_plan_heading)

        // The descriptions are plain strings with no premium variant.
        val smartFoodScanMessage = context.getString(R.string.smart_food_scan_message)
        val smartAssistantMessage = context.getString(R.string.smart_assistant_message)
        val learningCentreMessage = context.getString(R.string.learning_centre_message)
        val recipesMessage = context.getString(R.string.recipes_message)
        val mealPlannerMessage = context.getString(R.string.meal_planner_message)
        val customMealsMessage = context.getString(R.string.custom_meals_message)
        val copyFoodMessage = context.getString(R.string.copy_food_message)
        val fsMealPlanMessage = context.getString(R.string.fs_meal_plan_message)
        val dontShowNutrientMessage = context.getString(R.string.dont_show_nutrient_message)

        // The fake (locked) water switch shows exactly when the real one is hidden.
        return PremiumHomeFragmentViewModel.ViewState(
            // Switch
            isWaterTrackerChecked = isWaterTrackerSwitchChecked,

            isRecipeRowVisible = state.isRecipeSearchEnabledMarket,
            isDietitianMealPlansRowVisible = state.isFsMealPlanMarket,
            // Icon
            iconSmartFoodScan = iconSmartFoodScan,
            iconLearningCentre = iconLearningCentre,
            iconRecipes = iconRecipes,
            iconSmartAssistant = iconSmartAssistant,
            iconFSMealPlan = iconFSMealPlan,
            iconCustomMealHeading = iconCustomMealHeading,
            iconWater = iconWater,
            iconCopyFood = iconCopyFood,
            iconMealPlanner = iconMealPlanner,
            //ColorIcon
            iconColorSmartFoodScan = colorNutrientsValues,
            iconColorSmartAssistant = colorNutrientsValues,
            iconColorLearningCentre = colorNutrientsValues,
            iconColorRecipes = colorNutrientsValues,
            iconColorMealPlanner = colorNutrientsValues,
            iconColorFSMealPlan = colorNutrientsValues,
            iconColorCustomMealHeading = colorNutrientsValues,
            iconColorWater = colorNutrientsValues,
            iconColorCopyFood = colorNutrientsValues,
            // String
            titleSmartFoodScan = smartScanFoodHeading,
            titleSmartAssistant = smartAssistant,
            titleRecipes = recipesHeading,
            titleLearningCentre = learningCentre,
            titleMealPlanner = mealPlannerHeading,
            titleCopyFood = copyFoodHeading,
            titleWater = dontShowNutrientHeading,
            titleCustomMealHeading = customMealsHeading,
            titleFSMealPlan = fsMealPlanHeading,
            descriptionSmartFoodScan = smartFoodScanMessage,
            descriptionMealPlanner = mealPlannerMessage,
            descriptionCustomMealHeading = customMealsMessage,
            descriptionCopyFood = copyFoodMessage,
            descriptionFSMealPlan = fsMealPlanMessage,
            descriptionWater = dontShowNutrientMessage,
            descriptionSmartAssistant = smartAssistantMessage,
            descriptionRecipes = recipesMessage,
            descriptionLearningCentre = learningCentreMessage,
            // Styled
            firstBulletText = makeHighlightedText(
                grayScaleDotsRadius,
                grayScaleDotsPadding
            ),
            secondBulletText = makeSecondaryText(
                grayScaleDotsRadius,
                grayScaleDotsPadding
            ),
            thirdBulletText = makeTertiaryText(
                grayScaleDotsRadius,
                grayScaleDotsPadding
            ),
            // State
            waterSwitchVisibility = state.isPremium,
            fakeWaterSwitchVisibility = !state.isPremium,
            needsToShowLearningCentreRow = state.isLanguageSupportedForLearningCentre,
        )
    }
}
