/*
 * Builds the child lists of the food journal's multi-add screen, where each row is a food or
 * recipe with a checkbox. Rows made by MultiAddItemAdapter keep no checked state of their own.
 * They read and write it in the CheckedItemsView fragment found by tag, and use the stored
 * CheckedItem's portion values before the row facade's own. Tapping a row fills an intent from the
 * fragment arguments plus row extras, then opens the food info or recipe details screen with this
 * fragment's result receiver attached. Results come back through that receiver or through a bundle
 * held in a shared companion field, and both routes end in addPendingItems, which adds the item
 * and reloads its list.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_provider.FoodProviderManager
import com.selrobex.android.cores.core_provider.FoodSearchIndex
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.BundleReceiver
import com.selrobex.android.util.MainThreadResultReceiver
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import kotlinx.coroutines.launch

abstract class AbstractFoodJournalAddChildListFragment(info: NavigationTarget) : AbstractListFragment(info), BundleReceiver {

    /**
     * Created in onCreate and cleared in onDestroyView. While it is null, intents built by the
     * adapter carry a null receiver extra.
     */
    private var resultReceiver: MainThreadResultReceiver? = null

    /**
     * Reads back the extras that addFoodExtras or putRecipeExtras wrote under the same keys.
     * Missing numeric keys read as 0, so an absent type becomes whatever fromOrdinal returns for
     * 0. A missing key or description becomes an empty string.
     */
    suspend fun addPendingItems(bundle: Bundle) {

        val recipeId = bundle.getLong("foods_recipe_id")
        val portionId = bundle.getLong("foods_portion_id")
        val portionAmount = bundle.getDouble("foods_portion_amount")
        val portionDescription = bundle.getString("foods_portion_description")
        val portionCalories = bundle.getDouble("foods_portion_calories")
        val checkedItemType = CheckedItemType.fromOrdinal(bundle.getInt("others_multi_add_checked_item_type"))
        val checkedItemKey = bundle.getString("others_multi_add_checked_item_key") ?: ""
        val recipePage = bundle.getInt("foods_recipe_page")
        val recipeIndex = bundle.getInt("foods_recipe_index")
        val facade = bundle.getParcelable<Parcelable>("parcelable_multi_add_facade") as BaseDomainObject.Displayable?

        getFoodJournalParent()?.setSelectAll(true)
        // The facade extra is cast back to Displayable after unparcelling. When it is absent it is
        // null and no item is added.
        facade?.let {
            getFoodJournalParent()?.addCheckedItem(
                checkedItemType,
                checkedItemKey,
                recipePage,
                recipeIndex,
                recipeId,
                portionId,
                portionAmount,
                portionDescription ?: "",
                portionCalories,
                it
            )
        }
        getFoodJournalParent()?.loadItemsByType(checkedItemType)
    }

    /**
     * An open no-op here; overriding classes supply the loading.
     */
    open suspend fun loadCheckedItems(type: CheckedItemType) {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The handler is bound to the main looper, so results reach the listener on the main
        // thread.
        resultReceiver = MainThreadResultReceiver(Handler(Looper.getMainLooper()))
        resultReceiver?.setResultListener(object : MainThreadResultReceiver.OnResultListener {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Results that arrive after the fragment is detached are dropped. Codes 0 and 1
                // both add the returned item, and any other code is ignored.
                if (!isAttachedAndAlive()) return
                when (resultCode) {
                    0 -> {
                        resultData?.let { data ->
                            launch {
                                addPendingItems(data)
                            }
                        }
                    }

                    // Code 1 also clicks the action bar button straight after launching the add,
                    // so the click does not wait for addPendingItems to finish.
                    1 -> {
                        resultData?.let { data ->
                            launch {
                                addPendingItems(data)
                            }
                        }
                        // Also trigger the button in the action bar's custom view
                        getAppCompatActivity()?.supportActionBar?.customView
                            ?.findViewById<View>(R.id.custom_action_bar_button)
                            ?.performClick()
                    }
                }
            }
        })
        // Registers this fragment, so a bundle handed to the receiver lands in onBundleReceived
        // and is kept as pendingBundle.
        resultReceiver?.setBundleReceiver(this)
    }

    /**
     * No-op by default and open for overriding.
     */
    open suspend fun showPredictionPremiumInterceptInvitation() {}

    override fun onDestroyView() {
        // Detaches the listener and drops the receiver before the view goes, then clears the list
        // adapter.
        resultReceiver?.setResultListener(null)
        resultReceiver = null
        setListAdapter(null)
        super.onDestroyView()
    }

    /**
     * One row of the multi-add list. Each getter first asks the parent for the CheckedItem
     * matching type, key and facade.getLastModified(). It uses the facade's own values only when
     * no such item exists.
     */
    open inner class MultiAddItemAdapter : ViewFactory {

        private var checkedItemType: CheckedItemType
        private var checkedItemKey: String = ""
        /**
         * Int.MIN_VALUE stays when the three-argument constructor is used, which also leaves
         * checkedItemKey empty. These values still go into the intents and into addCheckedItem.
         */
        private var recipeIndex: Int = Int.MIN_VALUE
        private var recipePage: Int = Int.MIN_VALUE
        private var facade: BaseDomainObject.Displayable
        private var energy: Double

        constructor(
            checkedItemStateType: CheckedItemType,
            checkedItemStateKey: String,
            facade: BaseDomainObject.Displayable,
            recipeIndex: Int,
            recipePage: Int,
            energy: Double
        ) {
            checkedItemType = checkedItemStateType
            checkedItemKey = checkedItemStateKey
            this.facade = facade
            this.energy = energy
            this.recipeIndex = recipeIndex
            this.recipePage = recipePage
        }

        constructor(
            checkedItemStateType: CheckedItemType,
            facade: BaseDomainObject.Displayable,
            energy: Double
        ) {
            checkedItemType = checkedItemStateType
            this.facade = facade
            this.energy = energy
        }

        override fun prepare() {
        }

        override fun createView(context: Context, position: Int): View {
            // A new view is inflated on every call, and all its listeners are set afresh below.
            val view = View.inflate(context, R.layout.list_item_3, null)
            val nameTextView = view.findViewById<TextView>(R.id.name_and_brand_text_view)
            val energyTextView = view.findViewById<TextView>(R.id.energy_text_view)
            val checkBox = view.findViewById<CheckBox>(R.id.check_box_view_multi_add)
            val leftEdgeView = view.findViewById<View>(R.id.left_edge_view)
            val foodItemView = view.findViewById<View>(R.id.right_side_of_left_edge_view)

            checkBox.tag = "cb"
            leftEdgeView.tag = "left_edge"
            foodItemView.tag = "food_item"

            val brandName = facade.getSubtitle()
            val formattedBrandName = if (!TextUtils.isEmpty(brandName)) "($brandName)".replace(' ', '\u00a0', false) else brandName
            nameTextView.text = "${facade.getDisplayTitle()} $formattedBrandName"

            val portionDescription = getPortionDescription(context)
            val targetEnergy = getTotalEnergy()
            val portionAmount = getPortionAmount()
            // Energy per unit times the portion amount. For example, a stored ratio of 1.2 with an
            // amount of 150 shows 180.
            val totalCaloricToShow = targetEnergy * portionAmount

            // The energy text is filled in by a coroutine, so it can appear after the view has
            // been returned.
            launch {
                val energyString = Utils.printRDITextForEnergyPerPortion(context, totalCaloricToShow, energy)
                val suffix = "   $energyString"
                val caloriesToShowString = "$portionDescription$suffix"

                val spannable = SpannableStringBuilder(caloriesToShowString)
                // Only the suffix is colored. With description "1 cup" (length 5) and an energy
                // string of "90 kcal", the span runs from 5 to 15, covering the three spaces and
                // the energy text.
                val startIndex = portionDescription.length
                val endIndex = caloriesToShowString.length
                val foregroundColorSpan =
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.sub_secondary))
                spannable.setSpan(
                    foregroundColorSpan,
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                energyTextView.text = spannable
            }

            // The state is set before the listener is attached, so setting it does not call
            // onCheckedChanged.
            checkBox.isChecked = isChecked()
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChanged(
                    context,
                    buttonView,
                    isChecked
                )
            }
            view.setOnClickListener(createClickListener(position))
            return view
        }

        fun getTotalEnergy(): Double {
            // Stored calories from the checked item win. Otherwise the facade's ratio serves as
            // the energy per unit.
            return findFoodEntry()?.let { it.getCalories() } ?: (facade.getRatio())
        }

        fun isChecked(): Boolean {
            return findFoodEntry()?.let { it.isChecked() } ?: false
        }

        /**
         * Returns null when there is no parent or no match for these three identifying values.
         */
        private fun findFoodEntry(): CheckedItem? {
            return getFoodJournalParent()?.findCheckedItem(
                checkedItemType,
                checkedItemKey,
                facade.getLastModified()
            )
        }

        private fun onCheckedChanged(
            context: Context,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            val parent = getFoodJournalParent()
            // Checking records the row's current portion values in the parent. Unchecking calls
            // updateItem with the same three identifying values. Either way, the parent's list for
            // this type is reloaded in a coroutine.
            if (isChecked) {
                parent?.addCheckedItem(
                    checkedItemType, checkedItemKey,
                    recipePage, recipeIndex,
                    facade.getLastModified(), getPortionId(),
                    getPortionAmount(), getPortionDescription(context), getTotalEnergy(),
                    facade
                )
            } else {
                parent?.updateItem(checkedItemType, checkedItemKey, facade.getLastModified())
            }
            launch {
                parent?.loadItemsByType(checkedItemType)
            }
        }

        private fun getPortionId(): Long {
            // Falls back to facade.getCount() widened to Long when no checked item exists.
            return findFoodEntry()?.let { it.getMealId() } ?: facade.getCount().toLong()
        }

        private fun getPortionAmount(): Double {
            // Falls back to the facade's amount when no checked item exists.
            return findFoodEntry()?.let { it.getWeightGrams() } ?: facade.getAmount()
        }

        private fun getPortionDescription(context: Context): String {
            var portionDescription = ""
            launch {
                portionDescription = facade.loadDetails(context)
            }
            return findFoodEntry()?.let { it.getPortionDescription() } ?: portionDescription
        }

        /**
         * Each click first calls FoodProviderManager.updateWithPriority with the title and id
         * string at levelFour, then branches. Recipes go to the recipe details screen and
         * everything else goes to food info.
         */
        protected fun createClickListener(position: Int): View.OnClickListener {
            return View.OnClickListener {
                val context = requireContext()
                FoodProviderManager.updateWithPriority(
                    context,
                    facade.getDisplayTitle(),
                    null,
                    FoodSearchIndex.levelFour,
                    facade.getLastModified().toString()
                )
                val currentIntent = createIntent()
                val recipe = facade.getRecipe()
                if (recipe.isRecipe()) {
                    putRecipeExtras(currentIntent, facade)
                } else {
                    addFoodExtras(currentIntent, position)
                }
            }
        }

        /**
         * Writes the row position and every key that addPendingItems reads, so a returned bundle
         * carrying them can be added directly. came_from follows a precedence of meal plan, then
         * saved meal, then cookbook, else diary. For example, setting both the meal-plan and
         * saved-meal flags gives ADD_FOOD_TO_MEAL_PLAN.
         */
        private fun addFoodExtras(currentIntent: Intent, position: Int) {
            val bundle = arguments
            val isMealPlan = bundle?.getBoolean("meal_plan_is_from_meal_plan") ?: false
            val isSavedMeal = bundle?.getBoolean("is_from_saved_meal_add") ?: false
            val isRecipeCreation = bundle?.getBoolean("is_from_cookbook") ?: false
            currentIntent.putExtra("foods_recipe_id", facade.getLastModified())
            currentIntent.putExtra("foods_portion_id", getPortionId())
            currentIntent.putExtra("foods_portion_amount", getPortionAmount())
            currentIntent.putExtra(
                "others_action_bar_title", facade.getDisplayTitle()
            )
            currentIntent.putExtra(
                "others_action_bar_sub_title",
                facade.getSubtitle()
            )
            currentIntent.putExtra("others_is_from_multi_add", true)
            currentIntent.putExtra("others_multi_add_row_position", position)
            currentIntent.putExtra("others_multi_add_checked_item_type", checkedItemType.ordinal)
            currentIntent.putExtra("others_multi_add_checked_item_key", checkedItemKey)
            currentIntent.putExtra("foods_recipe_index", recipeIndex)
            currentIntent.putExtra("foods_recipe_page", recipePage)
            // The facade is cast to Parcelable here, and addPendingItems casts it back to
            // Displayable.
            currentIntent.putExtra("parcelable_multi_add_facade", facade as Parcelable)
            currentIntent.putExtra("others_is_from_search_icon", bundle?.getBoolean("others_is_from_search_icon", false)?: false)
            currentIntent.putExtra("result_receiver_result_receiver", getResultReceiver())
            currentIntent.putExtra(
                "came_from",
                if (isMealPlan)
                    FoodInfoFragment.CameFromSource.ADD_FOOD_TO_MEAL_PLAN
                else if (isSavedMeal)
                    FoodInfoFragment.CameFromSource.ADD_FOOD_TO_SAVED_MEAL
                else if (isRecipeCreation)
                    FoodInfoFragment.CameFromSource.RECIPE_CREATION
                else FoodInfoFragment.CameFromSource.ADD_FOOD_TO_DIARY
            )
            currentIntent.putExtra(
                "others_user_tour_started_from_food_journal",
                bundle?.getBoolean("others_user_tour_started_from_food_journal", false)
                    ?: false
            )
            currentIntent.putExtra(
                "should_display_edit_food_warning_dialog",
                shouldShowEditWarning()
            )
            startFoodInfoScreen(currentIntent)
        }

        private fun shouldShowEditWarning(): Boolean {
            // The && short-circuits, so hasCheckedItems and its !! are reached only when the first
            // lookup found a parent.
            return getFoodJournalParent() != null && hasCheckedItems()
        }

        private fun hasCheckedItems(): Boolean {
            val parent = getFoodJournalParent()
            return parent?.getSelectedCount()!! > 0
        }

        /**
         * Open, so overriding classes can change what the recipe screen receives. The meal type
         * written here replaces any value that createIntent put under the same key.
         */
        protected open fun putRecipeExtras(
            currentIntent: Intent,
            facade: BaseDomainObject.Displayable
        ) {
            currentIntent.putExtra("foods_recipe_id", facade.getLastModified())
            currentIntent.putExtra("foods_meal_type_local_id", getMealType().localOrdinal)

            val bundle = arguments
            val isMealPlan = bundle?.getBoolean("meal_plan_is_from_meal_plan") ?: false
            val isSavedMealAdd = bundle?.getBoolean("is_from_saved_meal_add") ?: false
            val isSavedMealEdit = bundle?.getBoolean("is_from_saved_meal_edit") ?: false
            // Precedence is meal plan, then saved-meal add, then saved-meal edit, then
            // getCameFromSource().
            currentIntent.putExtra(
                "came_from", when {
                    isMealPlan -> RecipeDetailsHostFragmentViewModel.CameFromSource.MEAL_PLAN
                    isSavedMealAdd -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_ADD
                    isSavedMealEdit -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_EDIT
                    else -> getCameFromSource()
                }
            )

            currentIntent.putExtra("result_receiver_result_receiver", getResultReceiver())
            currentIntent.putExtra("parcelable_multi_add_facade", facade as Parcelable)
            currentIntent.putExtra("others_multi_add_checked_item_type", checkedItemType.ordinal)
            currentIntent.putExtra("foods_portion_amount", getPortionAmount())
            currentIntent.putExtra("others_multi_add_checked_item_key", checkedItemKey)
            currentIntent.putExtra("foods_recipe_index", recipeIndex)
            currentIntent.putExtra("foods_recipe_page", recipePage)
            // From the diary's add-food screen (no other source), the recipe's page hands its choice back here: its selection mode.
            currentIntent.putExtra("others_refresh_unverified_entries", currentIntent.getSerializableExtra("came_from") == getCameFromSource())
            startRecipeDetailsScreen(currentIntent)
        }

        /**
         * Defaults to COOKBOOK. Overriding it also changes which intents get the refresh flag in
         * putRecipeExtras.
         */
        protected open fun getCameFromSource(): RecipeDetailsHostFragmentViewModel.CameFromSource {
            return RecipeDetailsHostFragmentViewModel.CameFromSource.COOKBOOK
        }

        /**
         * Every row reports itself enabled.
         */
        override fun isEnabled(): Boolean {
            return true
        }

    }

    override fun onBundleReceived(bundle: Bundle?) {
        // Overwrites any earlier bundle not yet processed, so only the latest one is kept.
        pendingBundle = bundle
    }

    /**
     * Because pendingBundle lives in the companion object, every instance of this class shares it.
     * A bundle received by one fragment can therefore be consumed by another.
     */
    companion object {
        // Bundle delivered before it could be processed; consumed by processPendingData()
        private var pendingBundle: Bundle? = null
    }

    /**
     * Consumes the stored bundle at most once. The field is cleared right after the coroutine is
     * launched, before addPendingItems runs, so a second call does nothing.
     */
    protected fun processPendingData() {
        pendingBundle?.let { bundle ->
            bundle.let {
                launch {
                    addPendingItems(bundle)
                }
            }
            pendingBundle = null
        }
    }

    protected fun getMealType(): IMealType {
        // Prefers the parent's meal type, then the foods_meal_type_local_id argument, then
        // Breakfast when neither exists.
        return getFoodJournalParent()?.getMealType() ?: MealType.fromOrdinal(
            arguments?.getInt("foods_meal_type_local_id", MealType.Breakfast.localOrdinal)
                ?: MealType.Breakfast.localOrdinal
        )
    }

    protected fun getFoodJournalParent(): CheckedItemsView? {
        // Finds the add fragment in the activity's fragment manager by its class-name tag. It
        // returns null if the activity or fragment is missing or the fragment is not a
        // CheckedItemsView, which makes the ?. calls on it do nothing.
        return (activity?.supportFragmentManager?.findFragmentByTag(FoodJournalAddFragment::class.java.name) as? CheckedItemsView)
    }

    /** Opens the food's info screen, which reports back through the intent's result receiver. */
    protected fun startFoodInfoScreen(intent: Intent) {
        // Nothing is launched when there is no host activity.
        getHostActivity()?.launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodInfo), intent)
    }

    /** Opens the recipe's details host, which reports back through the intent's result receiver. */
    protected fun startRecipeDetailsScreen(intent: Intent) {
        getHostActivity()?.launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.RecipeActionsHost), intent)
    }

    /**
     * Returns null after onDestroyView.
     */
    protected fun getResultReceiver(): MainThreadResultReceiver? {
        return resultReceiver
    }

    protected fun getParentItemCount(): Int {
        // Without a parent, no item is checked.
        return getFoodJournalParent()?.getItemCount() ?: 0
    }

    /**
     * All fragment arguments are copied first, so later putExtra calls with the same key override
     * them. The meal type is added unless it is MealType.All.
     */
    protected fun createIntent(): Intent {
        val bundle = arguments
        val currentIntent = Intent()
        bundle?.let { currentIntent.putExtras(it) }
        getMealType().let { if (it != MealType.All) currentIntent.putExtra("foods_meal_type_local_id", it.localOrdinal) }
        return currentIntent
    }
}
