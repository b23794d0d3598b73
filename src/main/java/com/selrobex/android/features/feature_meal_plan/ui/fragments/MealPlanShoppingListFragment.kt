/*
 * Shows a meal plan's shopping list in a single vertical RecyclerView and reports a page view each
 * time the screen resumes. The view binding is created in onCreateView and cleared in
 * onDestroyView, so it may only be read between those two calls. When the view model's dataResult
 * turns true, onFinishLoading builds the adapter from a copy of the view model's entries. The meal
 * plan overview and the subtitle come from the fragment's arguments, under "meal_plan_key" and
 * "meal_plan_title_key".
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_utils.EntityLabelFormatter
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlanShoppingListAdapter
import com.selrobex.android.features.feature_meal_plan.ui.MealPlansExploreScreenInfo
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlanShoppingListFragmentViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractFragment
import app.binding2.RecyclerBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

class MealPlanShoppingListFragment :
    AbstractFragment(
        MealPlansExploreScreenInfo.getShoppingListDestination(),
    ) {
    private val viewModel: MealPlanShoppingListFragmentViewModel by viewModels()

    /**
     * Holds the inflated layout only while the view exists; it is null before onCreateView and
     * after onDestroyView.
     */
    private var _binding: RecyclerBinding? = null

    /**
     * Throws if read while _binding is null, for example from a callback that runs after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Left empty because the list is filled in onFinishLoading once the view model reports its
     * data.
     */
    override fun startDataLoad() {
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // A new adapter is set each time loading finishes. It gets a fresh mutable copy of
        // entries, so changes to the adapter's list do not reach the view model's list.
        binding.recyclerView.adapter =
            MealPlanShoppingListAdapter(
                viewModel.entries.toMutableList(),
                requireContext(),
                this@MealPlanShoppingListFragment,
            )
    }

    /**
     * Always answers true, whatever the view model holds.
     */
    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference here keeps the binding from outliving the fragment's view.
        _binding = null
    }

    override fun getScreenTitle(): String = getString(StringIds.shoppingListTitle)

    override fun getViewModelClass() = MealPlanShoppingListFragmentViewModel::class.java

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen sends the page view events again.
        launch { firePageViewEvent() }
    }

    /**
     * Falls back to an empty string when there are no arguments or no title under this key.
     */
    override fun getSubtitle(): String =
        arguments?.getString("meal_plan_title_key") ?: ""

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(binding.recyclerView)
        // The view model gathers the plan's foods as it is made: the list shows them once they are there.
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true) onFinishLoading()
        }
    }

    private suspend fun firePageViewEvent() {
        // This is null when there are no arguments or no overview under this key. The second
        // tracking call below still runs in that case, with null sync info.
        val overview = arguments?.getParcelable<MealPlanOverview>("meal_plan_key")
        // The page view is only sent when the overview carries a meal plan
        overview
            ?.mealPlan
            ?.run {
                // entity_type falls back to an empty string when getName returns null.
                IAnalyticsUtils.trackEvent(
                    requireContext(),
                    eventName = "shopping_list",
                    entity = "mealplan",
                    action = "view",
                    extraParams =
                        arrayOf(
                            Pair("entity_type", getName() ?: ""),
                            Pair("entity_id", (getRemoteId()).toString()),
                        ),
                )
            }
        // Sent whether or not a meal plan is present. All three values are formatted from the same
        // sync info, as the tertiary, secondary and primary labels.
        getAvoHelper()
            .saveData()
            .trackPageViewMealPlanShoppingList(
                mealPlanCalorieBand =
                    EntityLabelFormatter.instance.formatTertiaryLabel(
                        overview?.mealPlan?.getSyncInfo(),
                    ),
                mealPlanCatalogueId =
                    EntityLabelFormatter.instance.formatSecondaryLabel(
                        overview?.mealPlan?.getSyncInfo(),
                    ),
                mealPlanId =
                    EntityLabelFormatter.instance.formatPrimaryLabel(
                        overview?.mealPlan?.getSyncInfo(),
                    ),
            )
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // Lays rows out vertically. The adapter is attached later, in onFinishLoading.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackTextWithSubtitle
}
