/*
 * Shows a scrollable list of meal plans under a collapsing header and opens a chosen plan in the
 * meal plan screen. On first creation it logs a view event; startDataLoad then watches the view
 * model, and each successful load calls onFinishLoading, which builds the list and attaches the
 * header listeners. A row tap reaches onMealPlanUpdated, which packs the plan into an Intent and
 * launches the meal plan screen for a result. The view binding exists only between onCreateView
 * and onDestroyView, and every view helper depends on it. onResume sends a page-view event tagged
 * with the source read from the fragment arguments.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.CollapsingHeaderBinding
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_meal_plan.ui.MealPlansExploreScreenInfo
import com.selrobex.android.features.feature_meal_plan.ui.activity.MealPlansHomeActivity
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlansExploreFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Logger
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlinx.coroutines.launch
import kotlin.math.abs

class MealPlansExploreFragment :
    AbstractFragment(MealPlansExploreScreenInfo.getMealPlansExploreDestination()),
    MealPlanCallback {
    /**
     * The viewModel getter casts super.getViewModel() to this same class, so the two must stay in
     * step or every access throws ClassCastException.
     */
    override fun getViewModelClass(): Class<*> =
        MealPlansExploreFragmentViewModel::class.java

    /** The view model loads the stored library first: the list follows each load that succeeds. */
    override fun isCachedContentAvailable(): Boolean = false

    /**
     * The observer is tied to the view lifecycle, so it ends with the view. A null or false result
     * is ignored, and each true result runs onFinishLoading again.
     */
    override fun startDataLoad() {
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true) onFinishLoading()
        }
    }

    /**
     * The premium flag is copied from the host activity's intent, and false is used when there is
     * no activity or extra. A null item opens nothing.
     */
    override fun onMealPlanUpdated(mealPlansExploreItem: MealPlanDayItem?) {
        val isPremiumHome =
            activity?.intent?.getBooleanExtra("is_premium_home_request", false) == true
        mealPlansExploreItem?.let { record ->
            val intent = Intent()
            record.mealPlan?.let { item ->
                intent.putExtra("parcelable_meal_plan_catalogue", item.mealPlanCatalogue)
                intent.putExtra("parcelable_fs_meal_plan_summary", item.publishedMealPlanSummary)
                intent.putExtra("is_from_explore_meal_plans", true)
                intent.putExtra("is_premium_home_request", isPremiumHome)
                item.mealPlanCatalogue.planTypeName.ifEmpty {
                    item.mealPlanCatalogue.name
                }
            }
            // came_from is set outside the mealPlan block, so a row without a plan still opens the
            // screen with only this extra.
            intent.putExtra("came_from",
                FSMealPlanFragment.CameFromSource.EXPLORE_MEAL_PLANS)
            launchScreenForResult(GlobalNavigatorKey.FSMealPlan, intent, 64999)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the fragment is being recreated, so the page view is logged only on
        // a fresh creation.
        if (null == savedInstanceState) {
            launch {
                logExplorePageView()
            }
        }
    }

    /**
     * The recycler view is set up before the listeners that read it. The binding is present
     * because the load observer only runs while the view exists.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        setupRecyclerView()
        attachAppBarOffsetListener()
        attachHeaderScrollListener()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so no views are held once the view is
     * destroyed.
     */
    private var binding: CollapsingHeaderBinding? = null

    /**
     * Kept so a repeated attach removes the earlier listener instead of stacking a second one on
     * each load.
     */
    private var headerScrollListener: RecyclerView.OnScrollListener? = null

    private var appBarOffsetListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): CollapsingHeaderBinding = binding!!

    private fun attachHeaderScrollListener() {
        headerScrollListener?.let { requireBinding().recyclerView.removeOnScrollListener(it) }
        val listener = object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager =
                    requireBinding().recyclerView.layoutManager as LinearLayoutManager
                // Once row 0 is no longer laid out this returns null, and the header alpha keeps
                // its last value.
                val firstVisibleView = layoutManager.findViewByPosition(0)
                firstVisibleView?.let {
                    val headerViewHeight =
                        it.findViewById<TextView>(IdResources.headerTitle).height.toFloat()
                    val headerViewTop = it.top
                    // Fade the collapsed header in once the first row's title is half scrolled out
                    val titleTopAlpha = if (headerViewTop >= 0) 0f else {
                        // When the row top has moved up by the full title height or more, the
                        // collapsed header is fully shown.
                        if (abs(headerViewTop) >= headerViewHeight) {
                            1f
                        } else {
                            // With a title 80 px tall and the row top at -60, alpha is (60 - 40) /
                            // 40 = 0.5; from -80 on it is 1.
                            val alpha =
                                if (abs(headerViewTop) >= headerViewHeight / 2) {
                                    (abs(headerViewTop) - headerViewHeight / 2) / (headerViewHeight / 2)
                                } else {
                                    // During the first half of the title scrolling out, the header
                                    // stays hidden.
                                    0f
                                }
                            alpha
                        }
                    }
                    // The title, divider and collapsing header get the same alpha, so they fade
                    // together.
                    requireBinding().titleView.alpha = titleTopAlpha
                    requireBinding().divider.alpha = titleTopAlpha
                    requireBinding().collapsingHeader.alpha = titleTopAlpha
                    if (isLoggingEnabled) {
                        Logger.debug(
                            "MealPlansExplore",
                            "DA is inspecting headerViewTop: $headerViewTop, titleTextHeight: $headerViewHeight")
                    }
                }
            }
        }
        headerScrollListener = listener
        requireBinding().recyclerView.addOnScrollListener(listener)
    }

    private fun attachAppBarOffsetListener() {
        appBarOffsetListener?.let { requireBinding().appBar.removeOnOffsetChangedListener(it) }
        val listener = AppBarLayout.OnOffsetChangedListener { _, _ -> }
        appBarOffsetListener = listener
        requireBinding().appBar.addOnOffsetChangedListener(listener)
    }

    /**
     * This runs on every successful load, so the adapter is rebuilt with the current
     * viewModel.items each time.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        requireBinding().recyclerView.layoutManager = layoutManager
        requireBinding().recyclerView.adapter =
            MealPlansExploreAdapter(viewModel.items, this, this)
        // Only the decoration at index 0 is removed. Repeated loads keep a single spacing
        // decoration only while this method adds the sole decoration.
        if (requireBinding().recyclerView.itemDecorationCount > 0) {
            requireBinding().recyclerView.removeItemDecorationAt(0)
        }
        val displayHorizontalSpacing =
            requireContext().resources.getDimensionPixelOffset(DimenIds.horizontalSpacing)
        val individualVerticalSpacing =
            requireContext().resources.getDimensionPixelOffset(DimenIds.verticalSpacing)
        val groupedVerticalSpacing = requireContext().resources.getDimensionPixelOffset(DimenIds.groupedVerticalSpacing)
        // Grouped items reuse the horizontal spacing as their top spacing.
        val groupedTopVerticalSpacing = displayHorizontalSpacing
        requireBinding().recyclerView.addItemDecoration(
            MealPlanItemDecoration(
                displayHorizontalSpacing,
                individualVerticalSpacing,
                groupedVerticalSpacing,
                0,
                groupedTopVerticalSpacing,
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = CollapsingHeaderBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        applyWindowInsets(requireBinding().root)
    }

    override fun onResume() {
        super.onResume()
        // isFragmentActive is checked when the coroutine runs, and the event is skipped if the
        // fragment is no longer active by then.
        launch {
            if (isFragmentActive()) {
                fireExploreMealPlansPageViewAvoEvent()
            }
        }
    }

    private fun setupToolbar() {
        // Nothing is set up when the fragment has no activity. The host must be an
        // AppCompatActivity, or the cast throws.
        activity?.let { activity ->
            val statusBarHeight = UIUtils.getStatusBarHeight(resources)
            requireBinding().backButton.setOnClickListener { goBack() }
            // The listener sets the coordinator's top margin to 0 and consumes the system window
            // insets.
            ViewCompat.setOnApplyWindowInsetsListener(
                requireBinding().coordinator
            ) { view, insets ->
                // Drop the top margin and consume the system window insets
                (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                insets.consumeSystemWindowInsets() ?: WindowInsetsCompat(insets)
            }
            (requireBinding().toolbar.layoutParams
                    as CollapsingToolbarLayout.LayoutParams).height =
                resources.getDimensionPixelOffset(DimenIds.toolbarHeight) +
                        statusBarHeight
            // The toolbar is made taller by the status bar height, and the overlay covers that
            // strip. With a toolbarHeight of 168 px and a 72 px status bar, the toolbar is 240 px
            // and the overlay is 72 px.
            requireBinding().overlay.layoutParams.height = statusBarHeight
            (activity as AppCompatActivity).setSupportActionBar(requireBinding().toolbar)
        }
    }

    /**
     * requireContext throws if the fragment is not attached when the coroutine runs.
     */
    private suspend fun logExplorePageView() {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            "explore_mealplans",
            "explore_mealplans",
            null,
            "mealplan",
            false,
            "view",
            null,
            null
        )
    }

    /**
     * Gives null when there are no arguments or when came_from is missing or not a
     * MealPlansHomeActivity.CameFromSource, because the as? cast yields null.
     */
    private val cameFromSource: MealPlansHomeActivity.CameFromSource?
        get() = arguments.run {
            if (this != null) {
                getSerializable("came_from") as? MealPlansHomeActivity.CameFromSource
            } else {
                null
            }
        }

    /**
     * No event is sent when cameFromSource is null. NONE is reported as "my_meal_plans", and every
     * other source uses its analyticsString.
     */
    suspend fun fireExploreMealPlansPageViewAvoEvent() {
        cameFromSource?.let {
            var source = it.analyticsString
            if (it === MealPlansHomeActivity.CameFromSource.NONE) {
                source = "my_meal_plans"
            }
            val avoProxy = avoHelper.saveData()
            avoProxy.trackPageViewExploreMealPlans(source)
        }
    }

    /**
     * The cast is done again on every access.
     */
    private val viewModel
        get() = super.getViewModel() as MealPlansExploreFragmentViewModel
}
