package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.RdiRepository
import com.selrobex.android.data.BaseDomainObject.SourceData
import com.selrobex.android.domain.Defaults
import com.selrobex.android.domain.PortionFormatter
import com.selrobex.android.domain.RecipeOverviewStore
import com.selrobex.android.ui.ExerciseCheckedAdapter
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.util.AppSettings
import com.selrobex.android.util.Broadcasts
import g.a.a.b
import g.a.a.f_2

class FoodJournalAddRecipesFragment : AbstractFoodJournalAddChildListFragment(ScreenInfo.recipeDetailsInfoTabScreen) {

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
                    // Without permission to create, checked items may trigger a discard prompt
                    // before create recipe opens.
                    if (!(this@FoodJournalAddRecipesFragment).canCreateRecipe()) {

                        this@FoodJournalAddRecipesFragment.handleBackPress()
                    }
                    else {

                        this@FoodJournalAddRecipesFragment.showCreateRecipe(
                            Intent()
                                .putExtra(
                                    "foods_meal_type",
                                    (this@FoodJournalAddRecipesFragment).mealType().ordinal
                                )
                                .putExtra("came_from", CreateRecipeFragment.PreviousOrigin.FOOD_JOURNAL_ADD)
                        )
                    }
                }

            })

            return view
        }

        override fun recycle() {}

    }

    /**
     * Each recipe row is a CookBook item sized by the default portion.
     */
    private inner class RecipeItem(private val recipeOverview: PortionFormatter) : ChildListRow(ChildListListener.CookBook, recipeOverview, defaultPortion()) {

        override fun fillIntent(currentIntent: Intent, facade: SourceData) {

            with (currentIntent) {

                // Both extras are null when childState() is null.
                putParcelableArrayListExtra("parcelable_checked_states", childState()?.checkedStates())
                putExtra("saved_meal_states", childState()?.savedMealStates())
            }

            // The row's own recipe is passed up, not the facade argument.
            super.fillIntent(currentIntent, recipeOverview)
        }
    }

    // endregion

    // region Variables

    private var recipeOverviews: RecipeOverviewStore? = null

    // endregion

    // region Companion objects

    companion object {

        val forceRefreshKey: String
            get() = FORCE_REFRESH_KEY_NAME

        private const val FORCE_REFRESH_KEY_NAME = "force_refresh"

    }

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Broadcasts.registerReceiver(
            requireContext(),
            forceRefreshReceiver,
            Broadcasts.forceRefreshFilter()
        )

        Broadcasts.registerReceiver(requireContext(), recipeChangeReceiver, Broadcasts.recipeChangeFilter())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // The flag is set by forceRefreshReceiver and consumed here, so one broadcast causes at
        // most one reload.
        arguments?.getBoolean(forceRefreshKey)?.let {
            if (it) {
                // Clearing the store makes hasPresenter() false until loadViewData fills it again.
                recipeOverviews = null
                // The flag is cleared before reloading so a later resume does not reload again.
                arguments?.putBoolean(forceRefreshKey, false)
                reloadData()
            }
        }
    }

    override fun loadViewData(context: Context): FragmentState {
        // Loading the store here is what makes hasPresenter() return true.
        recipeOverviews = RecipeOverviewStore.load(context)
        return super.loadViewData(context)
    }

    // endregion

    // region BraodcastReceivers

    private val forceRefreshReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, receivedIntent: Intent?) {
            // This only marks the flag, and the reload waits for onResume. With null arguments the
            // broadcast is lost.
            arguments?.putBoolean(forceRefreshKey, true)
        }
    }

    private val recipeChangeReceiver = object: BroadcastReceiver() {

        override fun onReceive(context: Context, receivedIntent: Intent?) {
            // Broadcasts that arrive while detached are dropped.
            if (!isAttachedToActivity) {
                return
            }

            if (!canCreateRecipe()) {
                handleBackPress()
            }
            else {
                showCreateRecipe(
                    Intent()
                        .putExtra("foods_meal_type", mealType().ordinal)
                        .putExtra("came_from", CreateRecipeFragment.PreviousOrigin.FOOD_JOURNAL_ADD)
                )
            }
        }
    }

    // endregion

    // region HasPresenter

    override fun hasPresenter(): Boolean {

        // True only once recipe overviews have been loaded.
        return (recipeOverviews != null)
    }

    // endregion

    // region Loading

    override fun hideLoadingView() {

        setLoading(false)
    }

    override fun showLoadingView() {

        setLoading(true)
    }

    // endregion

    // region View

    override fun onCheckedItemChanged(checkedItemType: ChildListListener) {

        when (checkedItemType) {
            // CookBook changes refresh the existing adapter in place rather than rebuilding it.
            ChildListListener.CookBook -> (listAdapter as ExerciseCheckedAdapter?)?.refresh()
            else -> {
            }
        }
    }

    override fun refreshAdapter() {

        super.refreshAdapter()

        listAdapter = activity?.run {

            val items = buildRecipeItems()

            ExerciseCheckedAdapter(this,this@FoodJournalAddRecipesFragment,  items)
        }
    }

    // endregion

    // region Builders

    private fun buildRecipeItems(): Array<ListRow> {

        val items = ArrayList<ListRow>()

        recipeOverviews?.overviews()?.forEach {

            val item = RecipeItem(it)
            items.add(item)
        }

        // The add-new row is always last, even when the store is null or empty.
        items.add(AddNewRecipeItem())
        return items.toTypedArray()
    }

    // endregion

    // region Helpers

    private fun defaultPortion(): Int {
        val defaults =
            RdiRepository.getInstance(AppSettings.appContext()).defaults()
        // Falls back to Defaults.defaultValue when the repository has no defaults.
        return defaults?.defaultFor(requireContext()) ?: Defaults.defaultValue
    }

    private fun handleBackPress() {

        // Checked items prompt a discard dialog first; with none checked, create recipe opens
        // directly.
        when (hasCheckedItems()) {
            true -> showDiscardDialog()
            else -> openCreateRecipe()
        }
    }

    private fun clearAndExit() {

        // The selection is cleared before create recipe opens, so it is not carried along.
        childState()?.clearCheckedItems()
        openCreateRecipe()
    }

    private fun hasCheckedItems(): Boolean {

        return (childState()?.checkedCount() ?: 0) > 0
    }

    private fun openCreateRecipe() {

        // Does nothing while detached.
        if (isAttachedToActivity) {

            val arguments = arguments
            val mealPlanOrigin = arguments?.getBoolean("meal_plan_is_from_meal_plan") ?: false
            val savedMealAddOrigin = arguments?.getBoolean("is_from_saved_meal_add") ?: false
            val savedMealEditOrigin = arguments?.getBoolean("is_from_saved_meal_edit") ?: false

            // The first true flag wins: meal plan, then saved meal add, then edit. Missing keys
            // read as false and give COOKBOOK.
            val previousOrigin = when (true) {
                mealPlanOrigin -> CreateRecipeFragment.PreviousOrigin.MEAL_PLAN
                savedMealAddOrigin -> CreateRecipeFragment.PreviousOrigin.SAVED_MEAL_ADD
                savedMealEditOrigin -> CreateRecipeFragment.PreviousOrigin.SAVED_MEAL_EDIT
                else -> CreateRecipeFragment.PreviousOrigin.COOKBOOK
            }

            val intent = Intent()
                .putExtra("foods_meal_type", mealType().ordinal)
                .putExtra("came_from", CreateRecipeFragment.PreviousOrigin.RECIPE_CREATION)
                .putExtra("previous_origin", previousOrigin)
                .putExtra("result_receiver_result_receiver", resultReceiver())

            openForResult(intent)
        }
    }

    private fun showDiscardDialog() {

        val context = requireContext()

        val dialogBuilder = f_2.d(context).apply {

            q(context.getString(R.string.shared_alert))
            d(getString(R.string.recipes_lose_information))
            m(context.getString(R.string.AT_continue))
            h(context.getString(R.string.shared_cancel))
            // One button only dismisses; the other clears checked items and opens create recipe.
            j(DismissDialogListener)
            l(
                object : f_2.m_2 {
                    override fun a(dialog: f_2, which: b) {
                        clearAndExit()
                    }
                }
            )
        }

        dialogBuilder.n()
    }

    private fun setLoading(isLoading: Boolean) {

        // A no-op before the view exists.
        view?.run {

            // The loader and the list are never visible together.
            findViewById<View>(R.id.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
            findViewById<View>(android.R.id.list).visibility = if (isLoading) View.GONE else View.VISIBLE
        }
    }

    // endregion

}
