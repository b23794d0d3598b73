/*
 * Shows one recently eaten food or recipe as a checkable row in a multi-add list, and opens a
 * detail screen when the row is tapped. The adapter calls create to inflate the row and then bind
 * for each position. bind stores the row's entry, parent view, recipe index/page and checked-item
 * key, then fills the title and detail texts. Ticking the checkbox adds the entry to the parent's
 * checked items in a coroutine, and unticking updates it directly. In both cases the parent
 * reloads its RecentlyEaten items afterwards. A tap sends recipes to the recipe actions host and
 * everything else to FoodInfo, each with an Intent built from the bound state and the fragment's
 * arguments.
 */
package com.selrobex.android.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject.Displayable as MultiAddFacade
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.cores.core_provider.FoodProviderManager
import com.selrobex.android.cores.core_provider.FoodSearchIndex
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.ui.fragments.CheckedItemsView
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

/**
 * Its fields hold whatever the last bind call supplied, so click handlers act on the row currently
 * shown. The CoroutineScope passed in runs every add, reload and text-loading job.
 */
open class MultiAddItemViewHolder(
    view: View,
    abstractFragment: AbstractFragment,
    resultReceiver: ResultReceiver,
    private val scope: CoroutineScope,
) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    private var item: RecentlyEatenEntryRow? = null
    private var parentFragment: CheckedItemsView? = null
    private var mealType: MealType = MealType.Breakfast
    private var checkedItemKey: String
    private var recipeIndex: Int
    private val extras: Bundle?
    private var recipePage: Int

    init {
        checkedItemKey = ""
        // Int.MIN_VALUE marks recipe index and page as unset until bind runs; an empty
        // checkedItemKey plays the same role.
        recipeIndex = Int.MIN_VALUE
        recipePage = Int.MIN_VALUE
        extras = null
        // The checkbox has its own click listener, separate from the whole-row listener, so
        // ticking it never triggers the row's navigation.
        view.findViewById<View>(ViewIds.checkBox).setOnClickListener {
            onCheckBoxClicked(it)
        }
        view.setOnClickListener {
            onItemClicked(abstractFragment, resultReceiver, it)
        }
        // String tags go on the checkbox, left edge and food item views so they can be told apart
        // by tag.
        view.findViewById<View>(ViewIds.checkBox).tag = "cb"
        view.findViewById<View>(ViewIds.leftEdge).tag = "left_edge"
        view.findViewById<View>(ViewIds.foodItem).tag = "food_item"
    }

    /**
     * The checkbox's new state is already applied when this runs, so isChecked tells whether the
     * user just ticked or unticked it. Nothing happens to the item if no row is bound, but the
     * reload below still runs.
     */
    private fun onCheckBoxClicked(fv: View) {
        var addJob: Job? = null
        item?.let { recentlyEatenItem ->
            when ((fv as CheckBox).isChecked) {
                // Ticking adds the item asynchronously, because building its display text may
                // suspend in loadDetails.
                true -> {
                    // getLastModified supplies the identifier passed as foodId, the same value
                    // used when unticking.
                    val foodId = recentlyEatenItem.domainType.getLastModified()
                    addJob = scope.launch {
                        parentFragment?.let { parent ->
                            parent.addCheckedItem(
                                CheckedItemType.RecentlyEaten,
                                checkedItemKey,
                                recipePage,
                                recipeIndex,
                                foodId,
                                recentlyEatenItem.entryId,
                                recentlyEatenItem.calories,
                                this@MultiAddItemViewHolder.itemView.context.resolveDisplayText(
                                    recentlyEatenItem.domainType,
                                    recentlyEatenItem.nutritionSummary
                                ),
                                resolveServingSize(
                                    recentlyEatenItem.nutritionSummary,
                                    recentlyEatenItem.domainType
                                ),
                                recentlyEatenItem.domainType
                            )
                        }
                    }
                }
                else -> {
                    // Unticking calls updateItem synchronously with the same type, key and
                    // identifier, so addJob stays null on this path.
                    val foodId = recentlyEatenItem.domainType.getLastModified()
                    parentFragment?.updateItem(
                        CheckedItemType.RecentlyEaten,
                        checkedItemKey,
                        foodId
                    )
                }
            }
        }
        // The reload waits for addJob, so a newly ticked item is present before loadItemsByType
        // runs. After an untick, join is skipped because addJob is null.
        scope.launch {
            addJob?.join()
            parentFragment?.loadItemsByType(CheckedItemType.RecentlyEaten)
        }
    }

    /**
     * Both recipes and plain foods first pass through FoodProviderManager.updateWithPriority, with
     * the title and the getLastModified value as text, before any screen is opened.
     */
    private fun onItemClicked(
        abstractFragment: AbstractFragment,
        resultReceiver: ResultReceiver,
        fv: View
    ) {
        item?.let {
            FoodProviderManager.updateWithPriority(
                this@MultiAddItemViewHolder.itemView.context,
                it.domainType.getDisplayTitle(),
                null,
                FoodSearchIndex.levelFour,
                other = "${it.domainType.getLastModified()}"
            )
            // createIntent supplies the shared base extras; each branch below then adds its own
            // screen-specific extras.
            val currentIntent = createIntent()
            // Recipes leave through putRecipeIntentExtras, which launches RecipeActionsHost
            // itself, so the return skips the FoodInfo path.
            if (it.domainType.getRecipe().isRecipe()) {
                putRecipeIntentExtras(
                    currentIntent = currentIntent,
                    facade = it.domainType,
                    abstractFragment = abstractFragment,
                    mealType = mealType,
                    resultReceiver = resultReceiver,
                    entry = it.nutritionSummary
                )
                return
            }

            startAddFromFragment(
                currentIntent,
                this@MultiAddItemViewHolder.adapterPosition,
                abstractFragment,
                CheckedItemType.RecentlyEaten,
                resultReceiver
            )
        }
    }

    /**
     * The meal type extra is left out for MealType.All, so the receiving screen sees no meal type
     * at all in that case.
     */
    private fun createIntent(): Intent {
        val currentIntent = Intent()
        extras?.let { currentIntent.putExtras(it) }
        if (mealType != MealType.All)
            currentIntent.putExtra(
                "foods_meal_type_local_id",
                mealType.localOrdinal
            )
        currentIntent.putExtra("others_is_from_new_food_search_my_food", parentFragment?.hasItems())
        return currentIntent
    }

    /**
     * Each resolve helper returns the entry's value when the entry and its getter are both
     * non-null, otherwise the facade's. For example, a null entry gives facade.getAmount(), and an
     * entry with getWeightGrams() of 150.0 gives 150.0.
     */
    private fun resolveServingAmount(entry: CheckedItem?, facade: MultiAddFacade): Double =
        entry?.getWeightGrams() ?: facade.getAmount()

    private fun resolveServingSize(entry: CheckedItem?, facade: MultiAddFacade): Double =
        entry?.getCalories() ?: facade.getRatio()

    private fun resolvePortionId(entry: CheckedItem?, facade: MultiAddFacade): Long =
        entry?.getMealId() ?: facade.getCount()

    private fun defaultCameFromSource(): RecipeDetailsHostFragmentViewModel.CameFromSource =
        RecipeDetailsHostFragmentViewModel.CameFromSource.MOST_RECENT_EATEN

    /**
     * The cast is only reached through shouldShowEditWarning, whose null check short-circuits
     * first.
     */
    private fun hasParentEntries(): Boolean =
        (parentFragment as CheckedItemsView).selectedCount > 0

    /**
     * Builds the FoodInfo Intent from the bound item plus the host fragment's arguments. Missing
     * argument flags read as false, so a fragment without arguments falls through to
     * ADD_FOOD_TO_DIARY.
     */
    private fun startAddFromFragment(
        currentIntent: Intent,
        rowPosition: Int,
        fragment: AbstractFragment,
        checkedItemType: CheckedItemType,
        resultReceiver: ResultReceiver
    ) {
        val bundle = fragment.arguments
        var isFromMealPlan = false
        var isFromSavedMealAdd = false
        var isFromCookbook = false
        bundle?.let {
            isFromMealPlan = it.getBoolean("meal_plan_is_from_meal_plan")
            isFromSavedMealAdd = it.getBoolean("is_from_saved_meal_add")
            isFromCookbook = it.getBoolean("is_from_cookbook")
        }
        // Item-specific extras are skipped when no row is bound, but the multi-add extras below
        // are always written.
        item?.let {
            currentIntent.putExtra(
                "foods_recipe_id", it.domainType.getLastModified()
            )
            currentIntent.putExtra(
                "foods_portion_id", resolvePortionId(it.nutritionSummary, it.domainType)
            )
            currentIntent.putExtra(
                "foods_portion_amount",
                resolveServingAmount(it.nutritionSummary, it.domainType)
            )
            currentIntent.putExtra(
                "others_action_bar_title",
                it.domainType.getDisplayTitle()
            )
            currentIntent.putExtra(
                "others_action_bar_sub_title",
                it.domainType.getSubtitle()
            )
            currentIntent.putExtra(
                "parcelable_multi_add_facade",
                it.domainType
            )
            currentIntent.putExtra("others_is_from_multi_add", true)
        }
        //Multi Add necessary extras
        currentIntent.putExtra("others_multi_add_row_position", rowPosition)
        // The checked-item type is sent as its ordinal, so the receiver must map it back by the
        // same enum order.
        currentIntent.putExtra(
            "others_multi_add_checked_item_type",
            checkedItemType.ordinal
        )
        currentIntent.putExtra(
            "others_multi_add_checked_item_key", checkedItemKey
        )
        currentIntent.putExtra(
            "foods_recipe_index", recipeIndex
        )
        currentIntent.putExtra(
            "foods_recipe_page", recipePage
        )
        currentIntent.putExtra(
            "others_is_from_search_icon",
            bundle?.getBoolean("others_is_from_search_icon", false) ?: false
        )
        currentIntent.putExtra(
            "result_receiver_result_receiver", resultReceiver
        )
        // Flags are checked in order, so the first true one wins. If both meal plan and cookbook
        // are set, ADD_FOOD_TO_MEAL_PLAN is sent.
        currentIntent.putExtra(
            "came_from",
            when {
                isFromMealPlan -> FoodInfoFragment.CameFromSource.ADD_FOOD_TO_MEAL_PLAN
                isFromSavedMealAdd -> FoodInfoFragment.CameFromSource.ADD_FOOD_TO_SAVED_MEAL
                isFromCookbook -> FoodInfoFragment.CameFromSource.RECIPE_CREATION
                else -> FoodInfoFragment.CameFromSource.ADD_FOOD_TO_DIARY
            }
        )
        currentIntent.putExtra(
            "others_user_tour_started_from_food_journal",
            bundle?.getBoolean(
                "others_user_tour_started_from_food_journal",
                false
            ) ?: false
        )
        // The edit warning is requested only when a parent exists and its selectedCount is above
        // zero.
        currentIntent.putExtra(
            "should_display_edit_food_warning_dialog", shouldShowEditWarning()
        )
        fragment.launchScreen(GlobalNavigatorKey.FoodInfo, currentIntent)
    }

    /**
     * The title is set synchronously, while the detail text, which may need loadDetails, is filled
     * later in a coroutine.
     */
    private fun setupTexts() {
        val subtitle = item?.domainType?.getSubtitle() ?: ""
        val title = item?.domainType?.getDisplayTitle() ?: ""
        val brandAndType = when (TextUtils.isEmpty(subtitle)) {
            // Spaces become non-breaking spaces (U+00A0), so a line break never falls inside the
            // subtitle part.
            true -> subtitle.replace(' ', '\u00a0')
            else -> "($subtitle)".replace(' ', '\u00a0')
        }
        (rootView.findViewById<TextView>(ViewIds.titleText)).text =
            "$title $brandAndType"
        // The item is captured now, because the holder may be rebound to another row before the
        // coroutine finishes.
        val boundItem = item
        scope.launch {
            val foodText = boundItem?.let {
                this@MultiAddItemViewHolder.itemView.context.resolveDisplayText(
                    it.domainType,
                    it.nutritionSummary
                )
            } ?: ""

            // The amount shown is serving size times serving amount, e.g. 1.5 × 2.0 gives 3.0 for
            // printRDITextForEnergyPerPortion; with no item it is 0.0.
            val ratio = boundItem?.let {
                resolveServingSize(it.nutritionSummary, it.domainType) *
                        resolveServingAmount(it.nutritionSummary, it.domainType)
            } ?: 0.0
            val amount = boundItem?.let {
                Utils.printRDITextForEnergyPerPortion(
                    this@MultiAddItemViewHolder.itemView.context,
                    ratio,
                    it.servingAmount
                )
            } ?: ""
            // Three spaces separate the description from the amount. The colour span starts right
            // after the description, so it covers the spaces and the amount: "1 cup" plus "   120
            // kcal" is spanned from 5 to 16.
            val suffix = "   $amount"
            val foodTextWithQuantity = "$foodText$suffix"

            val spannable = SpannableStringBuilder(
                foodTextWithQuantity
            )
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this@MultiAddItemViewHolder.itemView.context,
                        ColorIds.amountText
                    )
                ),
                foodText.length, foodTextWithQuantity.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // If the holder was rebound meanwhile, the stale text is dropped rather than written
            // over the new row's detail.
            if (item !== boundItem) return@launch
            (rootView.findViewById<TextView>(ViewIds.detailText)).text = spannable
        }
    }

    /**
     * The entry's portion description is used when present; only otherwise does the suspending
     * facade.loadDetails run, with this Context.
     */
    private suspend fun Context.resolveDisplayText(
        facade: MultiAddFacade,
        entry: CheckedItem?
    ): String? =
        if (entry != null && entry.getPortionDescription() != null) {
            entry.getPortionDescription()
        } else {
            facade.loadDetails(this@resolveDisplayText)
        }

    private fun shouldShowEditWarning(): Boolean =
        parentFragment != null && hasParentEntries()

    /**
     * A null entry counts as unchecked.
     */
    fun isItemChecked(entry: CheckedItem?): Boolean = entry?.isChecked() ?: false

    /**
     * Open so subclasses can change how recipe rows are launched. Unlike createIntent, the meal
     * type here is always written, including for MealType.All, replacing any earlier value.
     */
    protected open fun putRecipeIntentExtras(
        currentIntent: Intent,
        facade: MultiAddFacade,
        abstractFragment: AbstractFragment,
        mealType: MealType,
        resultReceiver: ResultReceiver,
        entry: CheckedItem?
    ) {
        currentIntent.putExtra(
            "foods_recipe_id", facade.getLastModified()
        )
        currentIntent.putExtra(
            "foods_meal_type_local_id",
            mealType.localOrdinal
        )
        // Precedence is meal plan, then saved-meal add, then saved-meal edit, else
        // defaultCameFromSource (MOST_RECENT_EATEN).
        var isFromMealPlan = false
        var isFromSavedMealAdd = false
        var isFromSavedMealEdit = false
        abstractFragment.arguments?.let {
            isFromMealPlan = it.getBoolean("meal_plan_is_from_meal_plan")
            isFromSavedMealAdd = it.getBoolean("is_from_saved_meal_add")
            isFromSavedMealEdit = it.getBoolean("is_from_saved_meal_edit")
        }
        currentIntent.putExtra(
            "came_from",
            when {
                isFromMealPlan -> RecipeDetailsHostFragmentViewModel.CameFromSource.MEAL_PLAN
                isFromSavedMealAdd -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_ADD
                isFromSavedMealEdit -> RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_EDIT
                else -> defaultCameFromSource()
            }
        )
        currentIntent.putExtra(
            "result_receiver_result_receiver", resultReceiver
        )
        currentIntent.putExtra(
            "parcelable_multi_add_facade", facade
        )
        currentIntent.putExtra(
            "others_multi_add_checked_item_type",
            CheckedItemType.RecentlyEaten.ordinal
        )
        currentIntent.putExtra(
            "foods_portion_amount",
            resolveServingAmount(entry, facade)
        )
        // From the diary's add-food screen, the recipe's eat tab hands its choice back here, as the other recipe rows' do.
        currentIntent.putExtra("others_refresh_unverified_entries", currentIntent.getSerializableExtra("came_from") == defaultCameFromSource())
        // The recipe host receives everything on the Intent, including extras already placed by
        // createIntent.
        abstractFragment.launchScreen(GlobalNavigatorKey.RecipeActionsHost, currentIntent)
    }

    /**
     * The fields must be assigned before setupTexts, because it reads item. Setting isChecked in
     * code does not fire the checkbox's click listener, so binding never adds or updates items.
     */
    fun bind(
        parent: CheckedItemsView?,
        item: RecentlyEatenEntryRow?,
        recipeIndex: Int,
        recipePage: Int,
        checkedItemStateKey: String
    ) {
        parentFragment = parent
        this.item = item
        this.recipeIndex = recipeIndex
        this.recipePage = recipePage
        checkedItemKey = checkedItemStateKey
        setupTexts()
        (rootView.findViewById<CheckBox>(ViewIds.checkBox)).isChecked =
            isItemChecked(item?.nutritionSummary)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            abstractFragment: AbstractFragment,
            resultReceiver: ResultReceiver,
            coroutineScope: CoroutineScope
        ): MultiAddItemViewHolder {

            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the layout params are resolved against it.
            val v = LayoutInflater.from(parent.context).inflate(
                LayoutIds.multiAddItem, parent,
                false
            )
            return MultiAddItemViewHolder(
                v,
                abstractFragment,
                resultReceiver,
                coroutineScope
            )
        }
    }
}
