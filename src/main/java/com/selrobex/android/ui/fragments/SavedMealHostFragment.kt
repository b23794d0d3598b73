/*
 * Hosts a saved meal screen driven by SavedMealHostFragmentViewModel. onViewCreated connects a
 * router to the view model's navigation events, a reactor for user actions, and a renderer that
 * draws each view state into the inflated binding with the recipe and food tab fragments. Child
 * tabs ask this fragment for the meal, meal types, title and editable or selection flags, answered
 * from the latest state and the fragment arguments. A broadcast receiver alive from onCreate to
 * onDestroy asks the view model to reload on saved meal food changes. Picking a meal item opens
 * the meal planner dialog, whose edits return through a main-thread ResultReceiver.
 */
package com.selrobex.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.recipe.widget.RecipeData
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.MainCoordinatorBinding
import com.selrobex.android.cores.core_common_utils.abstract_components.IMealPlannerFemDialogCreator
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostEvents.SavedMealHostEvent
import com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostRouter
import com.selrobex.android.ui.saved_meal_host.ui.SavedMealHostReactor
import com.selrobex.android.ui.saved_meal_host.ui.SavedMealHostRenderer
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.selrobex.android.util.BroadcastSupport
import javax.inject.Inject
import kotlinx.coroutines.isActive

class SavedMealHostFragment : HiltFragmentBase(NavigationTarget.savedMealHost()), AbstractSavedMealHostFragment.JournalEntryDetailsProvider {

    @Inject
    lateinit var mealPlannerFemDialog: IMealPlannerFemDialogCreator

    /**
     * Resolves to the fragment itself, so the view model lives in this fragment's own
     * ViewModelStore and uses its default factory and creation extras.
     */
    private val viewModelOwner: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE) { this }
    private val viewModelDelegate: Lazy<SavedMealHostFragmentViewModel> =
        createViewModelLazy(
            viewModelClass = SavedMealHostFragmentViewModel::class,
            storeProducer = { viewModelOwner.value.viewModelStore },
            extrasProducer = { (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
            factoryProducer = { (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: defaultViewModelProviderFactory },
        )
    /**
     * Every read goes through the same lazy delegate, so the view model is created on first access
     * and then shared by all callers.
     */
    val viewModel64: SavedMealHostFragmentViewModel
        get() = viewModelDelegate.value

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every use goes through a
     * safe call.
     */
    private var binding: MainCoordinatorBinding? = null
    /**
     * Kept so onDestroyView can detach the reactor's app bar listener.
     */
    private var presenter: SavedMealHostReactor? = null

    override fun getViewModelClass(): Class<*> {
        return SavedMealHostFragmentViewModel::class.java
    }

    /**
     * After recreation, the child fragment manager has already restored the tabs, so each is found
     * by tag and given this fragment as provider plus the view model's cameFromSource; a tab not
     * found or of another type is skipped by the safe cast.
     */
    private fun bindChildFragments(savedInstanceState: Bundle) {
        // Tags follow the android:switcher:<pager id>:<position> form used by
        // FragmentPagerAdapter, with positions 0 and 1 for the two tabs.
        val tag0 = "android:switcher:${ViewIds.viewPager}:0"
        val tab0Fragment = childFragmentManager.findFragmentByTag(tag0) as? AbstractSavedMealHostFragment
        val tag1 = "android:switcher:${ViewIds.viewPager}:1"
        val tab1Fragment = childFragmentManager.findFragmentByTag(tag1) as? AbstractSavedMealHostFragment
        tab1Fragment?.setProvider( this)
        tab0Fragment?.setProvider( this)
        tab1Fragment?.cameFromSource = viewModel64.cameFromSource
        tab0Fragment?.cameFromSource = viewModel64.cameFromSource
    }

    override fun startDataLoad() {}

    override fun onResumeSetup() {}

    /**
     * Falls back to Breakfast both when the key is absent and when there are no arguments at all.
     */
    override fun getMealType(): MealType {
        return MealType.fromOrdinal(
            arguments?.getInt(
                "foods_meal_type_local_id",
                MealType.Breakfast.localOrdinal
            ) ?: MealType.Breakfast.localOrdinal
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated fragment has restored tabs to rebind.
        if (savedInstanceState != null ) {
            bindChildFragments(savedInstanceState)
        }
        // Registered here and unregistered in onDestroy, so the receiver spans the whole fragment
        // life rather than just its view.
        BroadcastSupport.registerReceiver(
            requireContext(),
            broadcastReceiver, BroadcastSupport.savedMealFoodsChangedAction()
        )
    }

    private val broadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts are dropped while the fragment is hidden or inactive, or once its
                // coroutine context is no longer active.
                if (!isVisibleAndActive() || !coroutineContext.isActive) return
                try {
                    // Bundle.getLong returns 0 for a missing key, so only null arguments skip the
                    // reload; a missing id still reloads with 0.
                    arguments?.getLong("foods_meal_id")?.let {
                        viewModel64.onSavedMealFoodsChange(
                            mealId = it
                        )
                    }
                } catch (e: Exception) {
                    // Errors are printed and swallowed so a failed reload does not propagate out
                    // of onReceive.
                    e.printStackTrace()
                }
            }
        }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MainCoordinatorBinding.inflate(inflater, container, false)
        setHasOptionsMenu(false)
        return binding?.root
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, while requireContext still succeeds.
        BroadcastSupport.unregisterReceiver(requireContext(), broadcastReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The listener is removed before the binding is cleared so the reactor stops touching
        // views being destroyed.
        presenter?.removeAppBarListener()
        super.onDestroyView()
        binding = null
    }

    /**
     * False when there are no arguments or the flag is missing.
     */
    override fun isEditable(): Boolean {
        return arguments?.getBoolean("others_is_from_new_food_search_my_food") ?: false
    }

    /**
     * Returns a fresh mutable copy, or an empty list when there is no state or the value is not a
     * List.
     */
    override fun getItems(): MutableList<MealType> =
        (viewModel64.state?.availableMealTypes as? List<MealType>)?.toMutableList() ?: mutableListOf()

    override fun getMeal(): Meal? =
        viewModel64.state?.savedMeal

    /**
     * Empty string when state, meal or title is missing.
     */
    override fun getScreenTitle(): String =
        viewModel64.state?.savedMeal?.title.orEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router is built for its effect on the events LiveData and not stored; the cast
        // assumes those events are SavedMealHostEvent.
        @Suppress("UNCHECKED_CAST")
        SavedMealHostRouter(this, viewModel64.getNavigationEvents as LiveData<SavedMealHostEvent>)
        binding?.let { binding ->
            val reactor = SavedMealHostReactor(binding, viewModel64, this)
            presenter = reactor
            applyWindowInsets(binding.root)

            val fm64 = childFragmentManager
            val recipesFragment = viewModel64.getRecipesTabFragment(fm64, this)
            val foodsFragment = viewModel64.getFoodsTabFragment(fm64, this)
            // Order matters to the renderer: first and second tab drawables, then icon width and
            // height in pixels.
            val tabsImages = listOf(
                resources.getDrawable(DrawableIds.firstTabIcon),
                resources.getDrawable(DrawableIds.secondTabIcon),
                resources.getDimensionPixelSize(Dimens.tabIconWidth),
                resources.getDimensionPixelSize(Dimens.tabIconHeight)
            )
            val renderer = SavedMealHostRenderer(binding, fm64, recipesFragment, foodsFragment, tabsImages, reactor, this)
            // render runs for each state while the view lifecycle is at least started, and
            // observation ends when the view is destroyed.
            viewModel64.getViewState.observe(viewLifecycleOwner, renderer::render)
        }
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.SavedMealHost

    override fun onMealItemSelected(mealItem: MealItem) {
        // The Intent only collects extras; its Bundle is what the dialog receives.
        val intent = Intent()
        intent.putExtra("came_from", IMealPlannerFemDialogCreator.CameFromSource.NewSavedMeal)
        intent.putExtra("result_receiver_meal_plan_result_receiver", resultReceiver)
        intent.putExtra("meal_plan_edit_entry", mealItem as Parcelable)
        intent.putExtra("meal_item_id", mealItem.id)
        intent.putExtra("foods_portion_id", mealItem.recipePortionID)
        intent.putExtra("foods_portion_amount", mealItem.portionAmount)
        intent.putExtra("meal_plan_entry_recipe_source", mealItem.recipeSource.ordinal)
        // intent.extras is non-null after the puts; the empty Bundle is only a fallback.
        mealPlannerFemDialog.show(parentFragmentManager, intent.extras ?: Bundle(), "saved_meal_host_fragment")
    }
    /**
     * Results are delivered on the main looper, so the view model is updated on the main thread.
     */
    private val resultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            resultData?.apply {
                val recipe = getParcelable<RecipeData?>("meal_plan_edit_entry")
                val mealItemId = getLong("meal_item_id")
                // A missing item id reads as 0 and a missing delete flag as false.
                val isDeleteEntry = getBoolean("meal_plan_is_delete_entry", false)
                val portionDescription = getString("portion_description")
                viewModel64.onFoodEditResultReceived(recipe, mealItemId = mealItemId, isDeleteEntryOperation = isDeleteEntry, portionDescription = portionDescription)
            }

        }
    }

    /**
     * True only when the flag is present and set.
     */
    override fun isSelectionMode(): Boolean {
        return arguments?.getBoolean("meal_plan_is_from_meal_plan") == true
    }
}
