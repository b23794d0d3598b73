package com.selrobex.android.ui.fragments

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisible
import com.selrobex.android.ui.CarouselSnapHelper
import databinding.FragmentNewPremiumInterceptBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.drawable as ColorIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

open class NewPremiumInterceptFragment : BaseFragment2(), ListCallback, PurchaseListener {

    private var binding: FragmentNewPremiumInterceptBinding? = null
    private var carousel: CarouselSnapHelper? = null

    /**
     * A lazy value is fixed on its first read. These views must first be read after binding is
     * assigned; a null read here stays null, and a later binding is not picked up.
     */
    private val carouselLazy = lazy {
        binding?.crosshair
    }

    private val featureRecycler = lazy {
        binding?.bottomNavCaoursel
    }

    private val footerLayout = lazy {
        binding?.subscriptionBenefitsSection
    }

    private val contentLayout = lazy {
        binding?.subscriptionDetailSection
    }
    private val headerLayout = lazy {
        binding?.titleHeaderSection
    }

    private val learnMoreLayoutLazy = lazy {
        binding?.singleDetailSection
    }

    private val benefitsLazy = lazy {
        binding?.subscriptionBenefits
    }

    private val secondRecyclerLazy = lazy {
        binding?.bottomNavCoursel2
    }

    private fun getLearnMoreLayout(): LinearLayoutCompat? = learnMoreLayoutLazy.value

    private fun getTitleView(): TextView? = carouselLazy.value

    private fun getFooterLayout(): LinearLayoutCompat? = footerLayout.value

    private fun getContentLayout(): LinearLayoutCompat? = contentLayout.value

    private fun getDetailsLayout(): LinearLayoutCompat? = benefitsLazy.value

    private fun getHeaderLayout(): LinearLayoutCompat? = headerLayout.value

    private fun updateTitleText() {
        // The default promo display titles by source, with bottom-nav entry using a fixed string.
        // Any other promo supplies its own title.
        if (viewModel.getSubscriptionPromoDisplay().isDefault()) {
            if (getCameFromSource() != CameFromSource.BOTTOM_NAV) {
                // A null source gives null content, which sets a null title.
                val content = (getCameFromSource())?.featureContent(requireContext())
                binding?.titleText?.text = content?.pageTitle
            } else {
                binding?.titleText?.text = getString(StringResources.bottom_nav_feature_title)
            }
        } else {
            binding?.titleText?.text =
                viewModel.getSubscriptionPromoDisplay().retrievePromoDisplayPageTitle(requireContext())
        }
    }

    // Cross-fades the header views and shows or hides the bottom bar as the app bar scrolls.
    private fun addAppBarListener() {
        binding?.appBarLayout?.b { appBar, verticalOffset ->
            if (appBar != null) {
                val scalingPoint = appBar.totalScrollRange.toFloat() / 2
                // Adding two halves cancels the offset's range, so alpha runs from 2 when fully
                // expanded to 0 when fully collapsed. With a range of 400, offsets 0, -200 and
                // -400 give 2, 1 and 0, and fadeView gets -1, 0 and 1. A zero scroll range gives
                // NaN.
                val newAlpha = ((scalingPoint + verticalOffset + scalingPoint) / scalingPoint)
                binding?.headerFadeView?.alpha = newAlpha
                binding?.fadeView?.alpha = 1 - newAlpha
                // This depends on updateViewVisibility, which hides the icon for every source
                // other than BOTTOM_NAV.
                val isIconGone = binding?.bottomNavIcon?.visibility == View.GONE
                if (isIconGone) {
                    if (verticalOffset == 0) {
                        binding?.spacerView?.setPadding(0, 1, 0, 0)
                    } else {
                        binding?.spacerView?.setPadding(0, 0, 0, 0)
                    }
                }
                // The offset is negative while scrolling up, so it is negated to compare against
                // the anchor's pixel top.
                val currentOffset = -verticalOffset
                val bottomAnchor = binding?.anchorView?.top ?: 0
                // The bar shows once the scrolled distance reaches the anchor's top, unless the
                // lock flag is true. A null lock counts as unlocked. Any smaller distance hides
                // it.
                if (currentOffset >= bottomAnchor) {
                    if (viewModel.isBottomBarLocked() != true) {
                        showBottomBar()
                    }
                } else {
                    val middleAnchor = binding?.anchorView?.bottom ?: 0
                    if (currentOffset < middleAnchor) {
                        hideBottomBar()
                    }
                }
            }
        }
    }

    private fun setUnderlinedText(textview: TextView, content: String) {
        val contentLength = content.length
        val spannableString = SpannableStringBuilder(content)
        // With inclusive-inclusive, text later inserted at either end is underlined as well. Empty
        // content gives a zero-length span.
        spannableString.setSpan(UnderlineSpan(), 0, contentLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textview.text = spannableString
    }

    private fun getCenterItemIndex(layoutManager: LinearLayoutManager?): Int {
        val firstVisibleItemPosition = layoutManager?.n2() ?: 0
        val lastVisibleItemPosition = layoutManager?.i() ?: 0
        // The result counts from the first visible position, not from the adapter start. For
        // example, 3 and 7 give 5 items and index 2. With no layout manager, both are 0 and the
        // result is 0.
        return (lastVisibleItemPosition - firstVisibleItemPosition + 1) / 2
    }

    private fun attachSnapHelper2() {
        // Attaching a snap helper to a recycler that already has a fling listener fails, so an
        // existing listener turns repeat calls into no-ops.
        if (getFeatureRecycler()?.onFlingListener == null) {
            carousel = CarouselSnapHelper()
            carousel?.attachToRecyclerView(getFeatureRecycler())
        }
    }

    private fun setupFeatureCards() {
        // The extra top margin applies only to the default promo display; other promos keep the
        // layout's margin.
        if (viewModel.getSubscriptionPromoDisplay().isDefault()) {
            binding?.titleText?.let { titleText ->
                titleText.layoutParams = (titleText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = resources.getDimensionPixelOffset(DimenIds.premium_title_top_margin)
                }
            }
        }
        val smartScanContent =
            BottomNavFeatureContent(
                getString(StringResources.smart_food_scan_heading),
                getString(StringResources.bottom_nav_smart_food_scan),
                ColorIds.smart_food_scan_feature_image,
                CameFromSource.LEARN_MORE_SMART_FOOD_SCAN
            )
        bindFeatureCard("SmartFoodScan", smartScanContent)

        val smartAssistantContent =
            BottomNavFeatureContent(
                getString(StringResources.smart_assistant_heading),
                getString(StringResources.bottom_nav_smart_assistant),
                ColorIds.smart_assistant_feature_image,
                CameFromSource.LEARN_MORE_SMART_ASSISTANT
            )
        bindFeatureCard("SmartAssistant", smartAssistantContent)

        // The learning centre card is bound only when the feature is enabled; otherwise it is
        // hidden.
        if (viewModel.isEvdaTecEnabled()) {
            val evdaTecContent =
                BottomNavFeatureContent(
                    getString(StringResources.learning_centre_heading),
                    getString(StringResources.bottom_nav_learning_centre),
                    ColorIds.learning_centre_feature_image,
                    CameFromSource.LEARN_MORE_LEARNING_CENTRE
                )
            bindFeatureCard("EvdaTec", evdaTecContent)
        } else {
            // This search covers the whole fragment view, while bindFeatureCard searches only
            // featureCardsContainer. Either way the tag must match the layout's tag exactly.
            view?.findViewWithTag<View>("EvdaTec")?.setVisible(false)
        }

        val mealPlanContent =
            BottomNavFeatureContent(
                getString(StringResources.fs_meal_plan_heading),
                getString(StringResources.bottom_nav_fs_meal_plan),
                ColorIds.fs_meal_plan_feature_image,
                CameFromSource.LEARN_MORE_FS_MEAL_PLAN
            )
        bindFeatureCard("FSMealPlan", mealPlanContent)

        val mealPlannerContent =
            BottomNavFeatureContent(
                getString(StringResources.meal_planner_heading),
                getString(StringResources.bottom_nav_meal_planner),
                ColorIds.meal_planner_feature_image,
                CameFromSource.LEARN_MORE_MEAL_PLANNER
            )
        bindFeatureCard("MealPlanner", mealPlannerContent)

        val recipesContent =
            BottomNavFeatureContent(
                getString(StringResources.recipe_heading),
                getString(StringResources.bottom_nav_recipe),
                ColorIds.recipe_feature_image,
                CameFromSource.LEARN_MORE_RECIPE
            )
        bindFeatureCard("Recipe", recipesContent)

        val customMealsContent =
            BottomNavFeatureContent(
                getString(StringResources.custom_meals_heading),
                getString(StringResources.bottom_nav_custom_meals),
                ColorIds.custom_meals_feature_image,
                CameFromSource.LEARN_MORE_CUSTOM_MEALS
            )
        bindFeatureCard("CustomMeals", customMealsContent)

        val waterContent =
            BottomNavFeatureContent(
                getString(StringResources.water_heading),
                getString(StringResources.bottom_nav_water),
                ColorIds.water_feature_image,
                CameFromSource.LEARN_MORE_WATER
            )
        bindFeatureCard("Water", waterContent)
        val copyFoodContent =
            BottomNavFeatureContent(
                getString(StringResources.copy_foods_heading),
                getString(StringResources.bottom_nav_copy_foods),
                ColorIds.copy_foods_feature_image,
                CameFromSource.LEARN_MORE_COPY_FOODS
            )
        bindFeatureCard("JalneVex", copyFoodContent)
    }

    private fun bindFeatureCard(holderTag: String, content: BottomNavFeatureContent) {
        // A tag with no matching view skips the card silently: no image, text or click handler is
        // set.
        binding?.featureCardsContainer?.findViewWithTag<View>(holderTag)?.apply {
            findViewById<ImageView>(ViewIds.feature_card_image)?.let {
                Glide.with(requireContext()).load(content.premiumImage)
                    .into(it)
            }
            findViewById<TextView>(ViewIds.feature_card_title)?.text = content.featureTitle
            findViewById<TextView>(ViewIds.feature_card_description)?.text = content.featureDescription
            setOnClickListener {
                // The card's source goes in the "came_from" extra so the details screen can tell
                // which feature was tapped.
                openFeatureDetails(Intent().putExtra("came_from", content.cameFromSource))
            }
        }
    }

    private fun getFeatureRecycler(): RecyclerView? = featureRecycler.value

    private fun getSecondRecycler(): RecyclerView? = secondRecyclerLazy.value

    private fun setGradientForHeaderSection() {
        // Binding is read only after the check returns. If it is null by then, no background is
        // set.
        launch {
            if (UIUtilsHolder.getUiUtils().shouldShowHeaderGradient(requireContext())) {
                binding?.headerBackground?.setBackgroundResource(ColorIds.premium_header_gradient)
            }
        }
    }

    private fun updateViewVisibility() {
        // The predicted goal text and arrow are complementary: exactly one of them is visible for
        // any source.
        binding?.predictedGoalText?.setVisible(getCameFromSource() == CameFromSource.SET_PREDICTED_GOAL)
        binding?.predictedGoalArrow?.setVisible(getCameFromSource() != CameFromSource.SET_PREDICTED_GOAL)
        binding?.bottomNavIcon?.setVisible(getCameFromSource() == CameFromSource.BOTTOM_NAV)
    }

    /**
     * Several sources share "premium_home", and related sources share one tag. Unlisted sources,
     * including null, fall to "general".
     */
    private fun getOriginTag(): String = when (getCameFromSource()) {
        CameFromSource.ONBOARDING -> "onboarding"
        CameFromSource.FS_MEAL_PLANS -> "fs_meal_plans"
        CameFromSource.BOTTOM_NAV -> "premium_home"
        CameFromSource.MEAL_PLANNER,
        CameFromSource.MEAL_PLANNER_SHORTCUT -> "meal_planner"
        CameFromSource.SET_PREDICTED_GOAL -> "premium_home"
        CameFromSource.RECIPES -> "recipes"
        CameFromSource.WATER_TRACKER,
        CameFromSource.HYDRATION_GOAL -> "water_tracker"
        CameFromSource.CUSTOM_MEALS -> "premium_home"
        CameFromSource.SMART_MEAL_HEADINGS -> "meal_headings"
        CameFromSource.LEARNING_CENTRE -> "premium_home"
        CameFromSource.COPY_FOOD_FROM_PREVIOUS_DAY -> "copy_food"
        CameFromSource.WHATS_NEW,
        CameFromSource.WHATS_NEW_MEAL_PLANNER -> "whats_new"
        CameFromSource.MEAL_PLANNER_CALENDAR -> "meal_planner"
        CameFromSource.FS_MEAL_PLANS_DETAILS -> "fs_meal_plans"
        CameFromSource.ACCOUNT_MANAGEMENT -> "account_management"
        CameFromSource.PREMIUM_HOME_LANDING -> "premium_home_landing"
        CameFromSource.LEARN_MORE_FS_MEAL_PLAN -> "learn_more_fs_meal_plans"
        CameFromSource.LEARN_MORE_MEAL_PLANNER -> "learn_more_meal_planner"
        CameFromSource.LEARN_MORE_CUSTOM_MEALS -> "learn_more_custom_meals"
        CameFromSource.LEARN_MORE_RECIPE -> "learn_more_recipes"
        CameFromSource.LEARN_MORE_WATER -> "learn_more_water_tracker"
        CameFromSource.LEARN_MORE_COPY_FOODS -> "learn_more_copy_foods"
        CameFromSource.LEARN_MORE_LEARNING_CENTRE -> "learn_more_learning_centre"
        CameFromSource.LEARN_MORE_SMART_ASSISTANT,
        CameFromSource.SMART_ASSISTANT -> "learn_more_smart_assistant"
        CameFromSource.LEARN_MORE_SMART_FOOD_SCAN -> "learn_more_smart_food_scan"
        CameFromSource.APP_INBOX_SMART_FOOD_SCAN -> "app_inbox_smart_food_scan"
        CameFromSource.WHATS_NEW_SMART_FOOD_SCAN -> "whats_new_smart_food_scan"
        CameFromSource.IMAGE_SCAN -> "image_scan"
        CameFromSource.APP_INBOX_SMART_MEAL_CUISINE,
        CameFromSource.APP_INBOX_SMART_SERVING_SIZES,
        CameFromSource.APP_INBOX_LOG_ANY_FOOD,
        CameFromSource.APP_INBOX_MORE_ITEMS,
        CameFromSource.APP_INBOX_CUSTOM_MEALS,
        CameFromSource.APP_INBOX_COPY_FOOD,
        CameFromSource.APP_INBOX_MEAL_PLAN,
        CameFromSource.APP_INBOX_SMART_HEADINGS,
        CameFromSource.APP_INBOX_RECIPES,
        CameFromSource.APP_INBOX_MEAL_PLANNER,
        CameFromSource.APP_INBOX_WATER_TRACKER -> "app_inbox"
        else -> "general"
    }

    companion object

}
