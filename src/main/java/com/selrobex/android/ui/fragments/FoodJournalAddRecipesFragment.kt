/*
 * Lists the cookbook's recipes as checkable rows for adding to a food journal entry, with a final
 * row that opens recipe creation. onCreate registers two broadcast receivers that onDestroy
 * releases. A refresh broadcast only marks the arguments so that the next onResume reloads, while
 * a change in the recipe count reloads at once. loadViewData fetches the recipe collection and
 * blocks until it is done, and onFragmentStateLoaded turns that collection into a fresh adapter.
 * Creating a recipe while foods are checked in the parent first asks, through a dialog, to clear
 * that selection.
 */
package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.RecipeOverview
import com.selrobex.android.cores.core_entity.domain.RecipeOverviewCollection
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.ExerciseCheckedAdapter
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.BroadcastSupport
import kotlinx.coroutines.runBlocking

class FoodJournalAddRecipesFragment : AbstractFoodJournalAddChildListFragment(NavigationTarget.recipesInCookbook()) {

    // region Nested classes

    private inner class AddNewRecipeItem : ListRow {

        override fun isEnabled(): Boolean {

            return true
        }

        override fun createView(context: Context, availableWidth: Int): View {

            @SuppressLint("InflateParams")
            val view = View.inflate(context, R.layout.recipes_add_new_item, null)

            view.setOnClickListener(object: View.OnClickListener {

                override fun onClick(view: View) {
                    // canCreateRecipe is false exactly when the parent has checked items, so this
                    // branch always reaches the discard dialog inside handleRecipeBackPress.
                    if (!(this@FoodJournalAddRecipesFragment).canCreateRecipe()) {

                        this@FoodJournalAddRecipesFragment.handleRecipeBackPress()
                    }
                    else {

                        // With nothing checked the editor opens straight away, tagged with
                        // FOOD_JOURNAL_ADD and the current meal type's local ordinal.
                        this@FoodJournalAddRecipesFragment.showCreateRecipe(
                            Intent()
                                .putExtra(
                                    "foods_meal_type",
                                    (this@FoodJournalAddRecipesFragment).getMealType().localOrdinal
                                )
                                .putExtra("came_from", CreateRecipeFragment.CameFromSource.FOOD_JOURNAL_ADD)
                        )
                    }
                }

            })

            return view
        }

        /**
         * This row's behaviour lives in the click listener set on the view in createView.
         */
        override fun clicked() {}

    }

    /**
     * One checkable cookbook row per recipe overview, built with the CookBook type and
     * defaultPortion().
     */
    private inner class RecipeItem(private val recipeOverview: RecipeOverview) : MultiAddItemAdapter(CheckedItemType.CookBook, recipeOverview, defaultPortion()), ListRow {

        override fun putRecipeExtras(currentIntent: Intent, facade: BaseDomainObject.Displayable) {

            // Entries that are not CheckedItem, or whose food id is null, are dropped from the
            // saved-meal list, so it can be shorter than the parent's list.
            with (currentIntent) {

                // Both extras are null when there is no parent screen.
                @Suppress("UNCHECKED_CAST")
                putParcelableArrayListExtra("parcelable_checked_states", getFoodJournalParent()?.getCheckedItems() as ArrayList<CheckedItem>?)
                // The checked saved meals travel as their ids, a Serializable list.
                putExtra("saved_meal_states", getFoodJournalParent()?.getItemsByType(CheckedItemType.SavedMeals)?.mapNotNullTo(ArrayList()) { (it as? CheckedItem)?.getFoodId() })
            }

            // The base call gets this row's own overview, not the facade argument, so the recipe
            // extras always describe this row.
            super.putRecipeExtras(currentIntent, recipeOverview)
        }

        override fun clicked() {}
    }

    /**
     * The row the other child lists end with: it opens the cookbook's recipes in this list.
     */
    class RecipesViewFactory : ViewFactory {

        override fun isEnabled(): Boolean = true

        override fun prepare() {}

        /**
         * Reuses the add-new layout and relabels it only if its root is a TextView; a click opens
         * the cookbook recipes only when the context is a BaseActivity, and otherwise does
         * nothing.
         */
        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, R.layout.recipes_add_new_item, null)
            (view as? TextView)?.setText(R.string.recipes)
            view.setOnClickListener {
                (context as? BaseActivity)?.launchNavigator(NavigationTarget.recipesInCookbook(), Intent())
            }
            return view
        }
    }

    // endregion

    // region Variables

    private var recipeOverviews: RecipeOverviewCollection? = null

    // endregion

    // region Companion objects

    companion object {

        /**
         * Public name of the arguments flag that the refresh receiver sets and onResume consumes.
         */
        val forceRefreshKey: String
            get() = FORCE_REFRESH_KEY_NAME

        private const val FORCE_REFRESH_KEY_NAME = "force_refresh"

    }

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Because registration lasts from onCreate to onDestroy, a refresh broadcast that arrives
        // while the fragment is paused is still noted and acted on at the next resume.
        BroadcastSupport.register(
            requireContext(),
            forceRefreshReceiver,
            BroadcastSupport.refreshFilter()
        )

        BroadcastSupport.register(requireContext(), recipeChangeReceiver, IntentFilter(BroadcastSupport.ACTION_RECIPE_COUNT_CHANGED))
    }

    override fun onDestroy() {
        // Both receivers that onCreate registers are released here.
        BroadcastSupport.unregister(requireContext(), forceRefreshReceiver)
        BroadcastSupport.unregister(requireContext(), recipeChangeReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.food_journal_add_recipes, container, false)
    }

    override fun onResume() {
        super.onResume()

        // getBoolean returns false when the key is absent, so only a set flag reloads; a null
        // arguments bundle skips the check.
        arguments?.getBoolean(forceRefreshKey)?.let {
            if (it) {
                // Clearing the collection first makes hasPresenter report false until the reload
                // assigns it again.
                recipeOverviews = null
                // The flag is reset so that later resumes do not reload again without a new
                // broadcast.
                arguments?.putBoolean(forceRefreshKey, false)
                startDataLoad()
            }
        }
    }

    override fun loadViewData(context: Context): FragmentState? {
        // runBlocking holds the calling thread until the collection is populated; buildRecipeItems
        // reads this field when the adapter is built.
        recipeOverviews = runBlocking { RecipeOverviewCollection.populateCollection(context) }
        return super.loadViewData(context)
    }

    // endregion

    // region BraodcastReceivers

    private val forceRefreshReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, receivedIntent: Intent?) {
            // Only sets the flag, and the reload waits for onResume; when arguments is null
            // nothing is recorded.
            arguments?.putBoolean(forceRefreshKey, true)
        }
    }

    private val recipeChangeReceiver = object: BroadcastReceiver() {

        override fun onReceive(context: Context, receivedIntent: Intent?) {
            // Broadcasts that arrive while detached or finishing are dropped, and no reload is
            // queued for later.
            if (!isAttachedAndAlive()) {
                return
            }

            // The count of recipes changed: the list loads again (the editor opens only from the "add new" row).
            startDataLoad()
        }
    }

    // endregion

    // region HasPresenter

    fun hasPresenter(): Boolean {

        // True once a collection has been loaded; onResume clears it on a forced refresh.
        return (recipeOverviews != null)
    }

    // endregion

    // region Loading

    override fun hideLoading() {

        setLoading(false)
    }

    override fun showLoading() {

        setLoading(true)
    }

    // endregion

    // region View

    override suspend fun loadCheckedItems(checkedItemType: CheckedItemType) {

        when (checkedItemType) {
            // Only the cookbook type refreshes the current adapter; every other type is ignored,
            // and a null adapter makes the call a no-op.
            CheckedItemType.CookBook -> (getListAdapter() as ExerciseCheckedAdapter?)?.refresh()
            else -> {
            }
        }
    }

    override fun onFragmentStateLoaded(stateFragment: FragmentState?) {

        super.onFragmentStateLoaded(stateFragment)

        // Each state load replaces the old adapter with a new one; without an activity the adapter
        // is set to null.
        setListAdapter(activity?.run {

            val items = buildRecipeItems()

            ExerciseCheckedAdapter(this,this@FoodJournalAddRecipesFragment,  items)
        })
    }

    // endregion

    // region Builders

    private fun buildRecipeItems(): Array<ListRow> {

        val items = ArrayList<ListRow>()

        // A null collection yields no recipe rows and leaves only the add-new row; three recipes
        // give four rows, with the add-new row last.
        recipeOverviews?.items?.forEach {

            val item = RecipeItem(it)
            items.add(item)
        }

        items.add(AddNewRecipeItem())
        return items.toTypedArray()
    }

    // endregion

    // region Helpers

    // The selected day's daily energy target, which each row's energy is shown against.
    private fun defaultPortion(): Double = selectedDayRdi()

    /**
     * The add-new row may open the editor directly only when nothing is checked in the parent.
     */
    private fun canCreateRecipe(): Boolean = !hasCheckedItems()

    private fun showCreateRecipe(intent: Intent) = launchScreen(GlobalNavigatorKey.CreateRecipe, intent)

    private fun handleRecipeBackPress() {

        // A missing parent counts as no checked items, so the editor opens without the dialog.
        when (hasCheckedItems()) {
            true -> showDiscardDialog()
            else -> openCreateRecipe()
        }
    }

    private fun clearAndExit() {

        // The selection is cleared before the editor opens; this is what the dialog's continue
        // button confirms.
        getFoodJournalParent()?.clearSelection()
        openCreateRecipe()
    }

    private fun hasCheckedItems(): Boolean {

        return (getFoodJournalParent()?.getSelectedCount() ?: 0) > 0
    }

    private fun openCreateRecipe() {

        // When the fragment is detached or finishing, no screen is launched.
        if (isAttachedAndAlive()) {

            val arguments = arguments
            val mealPlanOrigin = arguments?.getBoolean("meal_plan_is_from_meal_plan") ?: false
            val savedMealAddOrigin = arguments?.getBoolean("is_from_saved_meal_add") ?: false
            val savedMealEditOrigin = arguments?.getBoolean("is_from_saved_meal_edit") ?: false

            // when(true) takes the first flag that is set, so meal plan outranks saved meal add,
            // which outranks saved meal edit. With both saved-meal flags set the origin is
            // SAVED_MEAL_ADD, and with none set it is COOKBOOK.
            val previousOrigin = when (true) {
                mealPlanOrigin -> CreateRecipeFragment.CameFromSource.MEAL_PLAN
                savedMealAddOrigin -> CreateRecipeFragment.CameFromSource.SAVED_MEAL_ADD
                savedMealEditOrigin -> CreateRecipeFragment.CameFromSource.SAVED_MEAL_EDIT
                else -> CreateRecipeFragment.CameFromSource.COOKBOOK
            }

            // Unlike the direct launch from the add-new row, this one marks the source as
            // RECIPE_CREATION and also carries the previous origin and the result receiver.
            val intent = Intent()
                .putExtra("foods_meal_type", getMealType().localOrdinal)
                .putExtra("came_from", CreateRecipeFragment.CameFromSource.RECIPE_CREATION)
                .putExtra("previous_origin", previousOrigin)
                .putExtra("result_receiver_result_receiver", getResultReceiver())

            launchScreen(GlobalNavigatorKey.CreateRecipe, intent)
        }
    }

    private fun showDiscardDialog() {

        val context = requireContext()

        val dialogBuilder = MaterialDialog.Builder(context).apply {

            title(context.getString(R.string.shared_alert))
            content(getString(R.string.recipes_lose_information))
            positiveText(context.getString(R.string.AT_continue))
            negativeText(context.getString(R.string.shared_cancel))
            // Cancel only dismisses the dialog and leaves the selection as it was.
            onNegative(DismissDialogListener)
            onPositive(
                object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        clearAndExit()
                    }
                }
            )
        }

        dialogBuilder.show()
    }

    private fun setLoading(isLoading: Boolean) {

        view?.run {

            // This method shows one of the loading indicator and the list and hides the other;
            // without a view nothing changes.
            findViewById<View>(R.id.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
            findViewById<View>(android.R.id.list).visibility = if (isLoading) View.GONE else View.VISIBLE
        }
    }

    // endregion

}
