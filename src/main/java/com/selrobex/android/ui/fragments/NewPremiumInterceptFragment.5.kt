package com.selrobex.android.ui.fragments

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import com.selrobex.android.ScrollViewListener
import com.selrobex.android.cores.core_common_utils.utils.setVisible
import com.selrobex.android.cores.core_network.task.SubscriptionSaveServerTask
import databinding.FragmentNewPremiumInterceptBinding
import com.selrobex.android.R.id as ViewIds

open class NewPremiumInterceptFragment : BaseFragment2(),
    ListCallback,
    PurchaseListener {

    /**
     * This is null whenever no view exists, so every access is null-safe.
     */
    private var binding: FragmentNewPremiumInterceptBinding? = null

    private lateinit var sectionContainerLazy: Lazy<LinearLayoutCompat?>
    private fun getSectionContainer(): LinearLayoutCompat? = sectionContainerLazy.value

    /**
     * Subtracted from the scroll view's bottom when clamping the floating banner.
     */
    private var bottomInset: Int = 0
    private var subscriptionSaveTask: SubscriptionSaveServerTask? = null

    private fun setupClickListeners() {
        binding?.backButton?.setOnClickListener(::onBackButtonClick)
        binding?.scrollToPlansButton?.setOnClickListener { view ->
            onScrollToPlansClick(view)
        }
        binding?.featureRow?.setOnClickListener { view ->
            onFeatureRowClick(view)
        }
        binding?.monthlyPlanRow?.setOnClickListener { view ->
            onMonthlyPlanClick(view)
        }
        binding?.quarterlyPlanRow?.setOnClickListener { view ->
            onQuarterlyPlanClick(view)
        }
        binding?.annualPlanRow?.setOnClickListener { view ->
            onAnnualPlanClick(view)
        }
        binding?.primaryActionButton?.setOnClickListener { view ->
            onPrimaryActionClick(view)
        }
        binding?.helpButton?.setOnClickListener { view ->
            onHelpClick(view)
        }
        binding?.continueButton?.setOnClickListener { view ->
            onContinueClick(view)
        }
        binding?.scrollView?.setCustomScrollViewListener(object : ScrollViewListener {
            override fun onScrollChange(
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Posted, so the header update runs after the current scroll callback. It is given
                // both the old and new Y so it can tell the scroll direction.
                binding?.scrollView?.post {
                    updateStickyHeader(oldScrollY, scrollY)
                }
            }
        })
        binding?.premiumBanner?.actionButton?.setOnClickListener { view ->
            onFloatingButtonClick(view)
        }
    }

    private fun updateSourceVisibility() {
        // Each source hides one region. A null source and any unlisted source hide only the title.
        when (cameFromSource) {
            null -> {
                titleView?.setVisible(false)
            }
            CameFromSource.STATS,
            CameFromSource.MEAL_PLAN_PICK,
            CameFromSource.MEAL_PLAN_MONTH,
            CameFromSource.RECIPES_DASHBOARD,
            CameFromSource.FOOD_DIARY,
            CameFromSource.RECOMMENDATIONS,
            CameFromSource.EXERCISE_TRACKER,
            CameFromSource.EXERCISE_EDIT -> {
                titleView?.setVisible(false)
            }
            CameFromSource.GROUP_TRY_TO_JOIN,
            CameFromSource.GROUP_TRY_TO_JOIN_HOW_DOES_IT_WORK,
            CameFromSource.GROUP_TRY_TO_JOIN_REVIEWS -> {
                contentLayout?.setVisible(false)
            }
            CameFromSource.ADV_RECIPE_SEARCH,
            CameFromSource.ADV_FOOD_SEARCH,
            CameFromSource.FOR_PREMIUM_USER_HIDE_ADS,
            CameFromSource.VOICE_LOGGING_CONFIRMATION -> {
                premiumButtonContainer?.setVisible(false)
            }
            CameFromSource.SYNC_WORKOUTS -> {
                learnMoreLayout?.setVisible(false)
            }
            CameFromSource.PHOTO_DIARY,
            CameFromSource.RESOLVE_FOOD_LOGGING_WARNING,
            CameFromSource.GET_FOOD_LOGGING_WARNING_VALUE -> {
                getSectionContainer()?.setVisible(false)
            }
            CameFromSource.RECIPE,
            CameFromSource.FASTING_TRACKER,
            CameFromSource.VOICE_LOGGING_INITIAL_INTERCEPT -> {
                footerLayout?.setVisible(false)
            }
            CameFromSource.COPY_TO_MY_MEAL -> {
                binding?.featureSectionsLayout?.findViewById<LinearLayoutCompat>(ViewIds.footer_section_layout)?.setVisible(false)
            }
            CameFromSource.MY_FOOD_LIST -> {
                // Hide the back button and show only the feature sections that are available
                binding?.backButtonBackground?.setVisible(false)
                binding?.backButton?.setVisible(false)
                // These tags must match the tags on the inflated sections, or the lookup finds
                // nothing and visibility is left unchanged.
                binding?.featureSectionsLayout?.findViewWithTag<View>("FSMealPlan")?.setVisible(viewModel.isMealPlansFeatureEnabled())
                binding?.featureSectionsLayout?.findViewWithTag<View>("Recipe")?.setVisible(viewModel.isRecipesFeatureEnabled())
            }
            CameFromSource.VOICE_LOGGING_EXECUTE,
            CameFromSource.VOICE_LOGGING_LAUNCH_TAB -> {
                premiumContainer?.setVisible(false)
            }
            CameFromSource.FOOD_DIARY_WATER_GOALS,
            CameFromSource.FOOD_DIARY_WATER_GOALS_SUMMARY,
            CameFromSource.FOOD_DIARY_WATER_GOALS_GET_URL,
            CameFromSource.FOOD_DIARY_WATER_GOALS_DEEPER_INTEGRATION -> {
                detailsLayout?.setVisible(false)
            }
            CameFromSource.CAPTURE_FOOD_FREEMIUM,
            CameFromSource.CONDUCT_VOCAL_SEARCH_FREEMIUM -> {
                headerLayout?.setVisible(false)
            }
            else -> {
                titleView?.setVisible(false)
            }
        }
    }

    private fun updateTrialVisibility() {
        // The trial content shows only when meal plans are enabled and a trial is available and
        // not yet used.
        contentLayout?.setVisible(viewModel.isMealPlansFeatureEnabled() && !viewModel.isTrialUsed() && viewModel.isTrialAvailable())
    }

    private fun updateMonthlyVisibility() {
        learnMoreLayout?.setVisible(viewModel.isRecipesFeatureEnabled() && !viewModel.isMonthlyPlanHidden())
    }

    private fun updateBannerVisibility() {
        headerLayout?.setVisible(viewModel.isBannerEnabled() && !viewModel.isBannerDismissed())
    }

    private fun updateGenericVisibility() {
        // With no source, the title's visibility is left as it was.
        cameFromSource?.let {
            titleView?.setVisible(!it.isGenericIntercept())
        }
    }

    private fun inflateFeatureSections() {
        // Existing sections are cleared first, so running this again does not add duplicates.
        binding?.featureSectionsLayout?.removeAllViews()

        val sections = cameFromSource?.getFeatureSectionList()
        sections?.forEachIndexed { index, section ->
            section.inflateView(binding?.featureSectionsLayout ?: return@forEachIndexed)
        }
    }

    private fun selectAnnualPlan() {
        // The product is selected before it is read back and before the purchase button title is
        // refreshed, which relies on the new choice.
        viewModel.selectProduct(PremiumProducts.Annually)
        val products = viewModel.selectedProduct()
        val currentBinding = binding
        // The rows are passed in annual, quarterly, monthly order.
        products.selected(currentBinding?.annualPlanRow, currentBinding?.quarterlyPlanRow, currentBinding?.monthlyPlanRow)
        updatePurchaseButtonTitle()
        // Posted, so the scroll runs once the row has been laid out with its new selected state.
        binding?.annualPlanRow?.post {
            binding?.annualPlanRow?.let { scrollToProductRow(it) }
        }
    }

    // Click handlers

    private fun onFeatureRowClick(view: View) {
        refreshUI(view)
    }

    private fun onBackButtonClick(view: View) {
        navigateBack()
    }

    private fun onScrollToPlansClick(view: View) {
        // The app bar collapses without animation before the scroll. When there is no plans
        // header, the scroll target falls back to 0, the top.
        binding?.appBar?.setExpanded(false, false)
        animateScrollTo((binding?.plansHeader?.bottom ?: 0))
        viewModel.markScrolledToPlans(true)
    }

    private fun onMonthlyPlanClick(view: View) {
        selectMonthlyPlan()
    }

    private fun onQuarterlyPlanClick(view: View) {
        selectQuarterlyPlan()
    }

    private fun onAnnualPlanClick(view: View) {
        selectAnnualPlan()
    }

    private fun onPrimaryActionClick(view: View) {
        openAppLanguageSelector()
    }

    private fun onHelpClick(view: View) {
        openTerms()
    }

    private fun onContinueClick(view: View) {
        closeWithResult()
    }

    private fun onFloatingButtonClick(view: View) {
        binding?.appBar?.setExpanded(false, false)
        animateScrollTo((binding?.plansHeader?.bottom ?: 0))
        // Hiding the bottom bar is queued behind the scroll request.
        binding?.scrollView?.post {
            runHideBottomBar()
        }
    }

    // Scroll state

    // Moves the floating banner by the offset without letting it pass the bottom of the scroll view.
    private fun clampFloatingBannerY(offset: Float): Float {
        // A positive offset moves the banner down, and its top may go no lower than the scroll
        // view's bottom minus bottomInset, so it can slide fully out of sight. For example, with a
        // bottom of 2000, an inset of 100 and y 1850, an offset of 120 gives 1900, not 1970.
        if (offset > 0f) {
            val targetY = (binding?.premiumBanner?.container?.y ?: 0f) + offset
            val scrollBottom = binding?.scrollView?.bottom?.toFloat() ?: 0f
            return Math.min(targetY, scrollBottom - bottomInset)
        }
        // A zero or negative offset moves it up, and it stops once fully shown. With the numbers
        // above and a height of 150, the floor is 1750, so y 1800 with an offset of -80 gives
        // 1750.
        val targetY = (binding?.premiumBanner?.container?.y ?: 0f) + offset
        val maxY = (binding?.scrollView?.bottom?.toFloat() ?: 0f) - bottomInset
        // Without a binding every term falls back to 0, so the result depends only on offset and
        // bottomInset.
        val bannerHeight = binding?.premiumBanner?.container?.height ?: 0
        return Math.max(targetY, maxY - bannerHeight)
    }
}
