/*
 * Hosts the meal planner screen and wires its views to the view model. In onViewCreated it builds
 * an action button handler, a list controller, a router and a view state binder around the current
 * binding, and then renders every view state emission through that binder. Activity results and
 * the two ResultReceiver callbacks turn returned Bundle extras into view model calls. Some paths
 * end the host activity with a result instead. The binding, and so every helper built on it, is
 * valid only between onCreateView and onDestroyView.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerEntriesDialog
import com.selrobex.android.features.feature_meal_plan.ui.MealPlansExploreScreenInfo
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.customviews.FSMealPlannerRecyclerView
import com.selrobex.android.ui.fragments.AbstractFragment
import app.analytics.AvoEventTracker
import app.binding2.MealPlannerBinding
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.string as StringIds
import kotlinx.coroutines.launch

class MealPlannerFragment : AbstractFragment(MealPlansExploreScreenInfo.getMealPlannerDestination()), MealPlannerEntriesDialog.MealPlanArgumentsReceiver {
    interface OverviewListener {
        fun onOverviewSelected(overview: MealPlanOverview, isLongClick: Boolean)
    }
    interface FragmentProvider {
        val fragment: AbstractFragment
    }
    private var _binding: MealPlannerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding get() = _binding!!
    val viewModel: MealPlannerFragmentViewModel by viewModels()
    /**
     * True only when the inflated layout variant contains the secondDivider view, since the
     * binding exposes it as nullable.
     */
    private val hasLeftList get() = binding.secondDivider != null
    private val hasRightList get() = binding.rvReminders != null

    /**
     * Created in onViewCreated for each new view because the controller reads views from the
     * binding, after inflation.
     */
    private lateinit var recyclerController: MealPlannerListsController

    override fun getScreenTitle(): String {
        return getString(StringIds.MEAL_PLANNER_TITLE)
    }

    override fun getSubtitle(): String {
        // When no plan id is available yet (0), "1" is used, so the default name is formatted with
        // suffix 1; an id of 7 gives suffix 7.
        var subtitle = MealPlan.formatNameWithSuffix(requireContext(), (if (viewModel.nextAvailableMealPlanId == 0L) "1" else viewModel.nextAvailableMealPlanId.toString()))
        // A non-empty name on an existing plan replaces the generated default subtitle.
        if (viewModel.hasMealPlan() && !TextUtils.isEmpty(viewModel.mealPlan.getName())) {
            subtitle = viewModel.mealPlan.getName() ?: ""
        }
        return subtitle
    }

    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Cancel
    }

    override fun startDataLoad() {
    }

    override fun isCachedContentAvailable(): Boolean {
        return true
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MealPlannerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding destroyed views; later reads of
        // binding will throw.
        _binding = null
    }

    override fun handleHomeIconClick(): Boolean {
        viewModel.onCloseSaveDialog()
        return true
    }

    /**
     * Every branch returns true. RESULT_CANCELED with a request code other than 1009 is ignored,
     * as are result codes that are neither OK nor CANCELED.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (Activity.RESULT_OK == resultCode) {
            // A missing extras bundle becomes an empty one, so the getters below return defaults:
            // null for strings and lists, and 0 for ints. The meal type then comes from
            // MealType.fromOrdinal(0).
            val extras = data.extras ?: Bundle()
            when (requestCode) {
                0 -> viewModel.foodAddedAction(
                    extras.getString("food_image_capture_saved_meal_checked_state_list"),
                    extras.getParcelableArrayList("food_image_capture_checked_state_list"),
                    extras.getParcelable("meal_plan_edit_entry"),
                    extras.getInt("meal_plan_day_of_week"),
                    MealType.fromOrdinal(extras.getInt("foods_meal_type_local_id"))
                )
                1009 -> {
                    (requireActivity()).apply {
                        // Passes the returned intent on unchanged to whoever started the host
                        // activity.
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
                else -> super.handleActivityResult(requestCode, resultCode, data)
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            when(requestCode) {
                1009 -> {
                    // True only when the user backed out of scheduling. In that case local edits
                    // are discarded and the screen stays open.
                    val coming_from_update_meals_screen = data.getBooleanExtra("backed_out_from_scheduling",false)
                    if (coming_from_update_meals_screen)
                        viewModel.discardChanges()
                    else
                        (requireActivity()).apply {
                            // Any other cancel from request 1009 still finishes the host with
                            // RESULT_OK and the same data.
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                }
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        viewModel.onPageView()
    }

    val editReceiverOrNull get() = editReceiver

    /**
     * The width from the readiness callback is ignored; only the height is pushed to the view
     * model.
     */
    private fun createRecyclerController(fragment: MealPlannerFragment) = MealPlannerListsController(
        rightList = fragment.binding.rvSupplements,
        leftList = fragment.binding.rvReminders,
        coroutineScope = fragment,
        mealPlannerFragment = fragment,
        onViewWidthHeightReadyListener = object : FSMealPlannerRecyclerView.OnViewWidthHeightReadyListener {
            override fun onViewWidthHeightReady(widthPx: Int, heightPx: Int) {
                fragment.viewModel.onViewHeightChanged(heightPx)
            }
        })

    /**
     * The Handler on the main looper makes onReceiveResult run on the main thread, so the view
     * model is called from the UI thread.
     */
    private val editReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val entry = resultData.getParcelable<MealPlanEntry>("meal_plan_edit_entry")
            val requestedMealType = MealType.fromOrdinal(resultData.getInt("foods_meal_type_local_id"))
            // A request for MealType.All is narrowed to the edited entry's own meal. For example,
            // All with an entry whose meal is Lunch resolves to Lunch. With no entry, All is kept.
            val resolvedMealType = if (requestedMealType == MealType.All && entry != null) {
                entry.meal
            } else {
                requestedMealType
            }
            viewModel.foodAddedAction(
                resultData.getString("food_image_capture_saved_meal_checked_state_list"),
                resultData.getParcelableArrayList("food_image_capture_checked_state_list"),
                resultData.getParcelable("meal_plan_edit_entry"),
                resultData.getInt("meal_plan_day_of_week"),
                resolvedMealType
            )
        }
    }

    val navReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, data: Bundle?) {
            // Forwards whether the fragment is currently visible and active, so the view model can
            // tell results that arrive in the background.
            viewModel.onNutritionChangedResultReceived(data, isVisibleAndActive(), coroutineContext)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the activity has no action bar or no custom view with a subtitle; the helpers
        // below receive it as nullable.
        val subtitleTextView = appCompatActivity?.supportActionBar?.customView?.findViewById<TextView>(IdResources.subtitle)
        // Layout-derived flags are set before any helper is built, so the helpers and the first
        // rendered state see them.
        viewModel.setLandScapeAndTabletMode(
            isLandscape = hasLeftList,
            isTabletMode = hasRightList
        )
        MealPlannerActionButtonHandler(binding, viewModel, subtitleTextView)
        // Must be created before the router and the binder, which both take this controller.
        recyclerController = createRecyclerController(this)
        MealPlannerRouter(
            fragment = this,
            action = viewModel.routingLiveData,
            mealPlannerListHelper = recyclerController
        )
        val viewStateRenderer = PlannerViewStateBinder(
            binding = binding,
            mealPlannerFragment = this,
            mealPlannerListHelper = recyclerController,
            statusTextView = subtitleTextView
        )
        // Observing with viewLifecycleOwner stops rendering at onDestroyView, before the binding
        // is cleared.
        viewModel.viewState.observe(viewLifecycleOwner, viewStateRenderer::bindViewState)
        setupRootView(binding.root)
    }

    override fun receiveArguments(data: Bundle) {
        // Reads the day, meal type ordinal and updated plan from the arguments; missing ints
        // default to 0.
        data?.let { args ->
            viewModel.onMealPlanUpdated(
                dayOfWeek = args.getInt("meal_plan_day_of_week"),
                mealType = MealType.fromOrdinal(args.getInt("foods_meal_type_local_id")),
                updatedMealPlan = args.getParcelable("meal_plan_meal_plan")
            )
        }
    }

    override fun isFlagEnabled(): Boolean {
        // Back handling goes to the view model, and true is always returned.
        viewModel.onBackPressed()
        return true
    }
    fun mealPlanUpdateForAvo(mealPlanId: String, mealPlanCalorieBand: String, mealPlanCatalogueId: String) {
        // Runs in the fragment's coroutine scope; the tracker comes from casting the result of
        // avoHelper.saveData().
        launch {
            (this@MealPlannerFragment.avoHelper
                .saveData() as AvoEventTracker)
                .trackMealPlanUpdate(
                    mealPlanId,
                    mealPlanCalorieBand,
                    mealPlanCatalogueId
                )
        }
    }

    fun pageViewMealPlannerForAvo(mealPlanId: String, mealPlanCalorieBand: String, mealPlanCatalogueId: String) {
        launch {
            (this@MealPlannerFragment.avoHelper
                .saveData() as AvoEventTracker)
                .trackMealPlanner(
                    mealPlanId,
                    mealPlanCatalogueId,
                    mealPlanCalorieBand
                )
        }
    }

    fun onDelete() {
        launch {
            try {
                // The broadcast runs first. If it throws, no result is set and the activity is not
                // finished.
                viewModel.onDeleteMealPlanBroadcast()
                val data = Intent().apply {
                    putExtra("meal_plan_meal_plan_local_id", viewModel.mealPlan.localId)
                }
                requireActivity().apply {
                    // Returns the deleted plan's local id under custom result code 5007 and closes
                    // the host activity.
                    setResult(5007, data)
                    finish()
                }
            } catch (hfe: HttpForbiddenException) {
                // A forbidden HTTP response shows the subscription dialog, and its positive action
                // goes to premiumInterceptCallback.
                InvalidSubscriptionDialog.show(
                    parentFragmentManager,
                    premiumInterceptCallback::onPositiveActionClicked
                )
            } catch (e: Exception) {
            }
        }
    }

    companion object
}
