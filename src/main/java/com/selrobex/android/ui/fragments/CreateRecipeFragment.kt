package com.selrobex.android.ui.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import analytics.AnalyticsSource
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel

class CreateRecipeFragment : AbstractFragment(NavigationTarget.createRecipe()) {

    override fun getViewModelClass(): Class<*> = CreateRecipeFragmentViewModel::class.java

    /** The recipe being edited, its snapshot and the pending photos and ingredients. */
    fun getCreateRecipeViewModel(): CreateRecipeFragmentViewModel = getViewModel() as CreateRecipeFragmentViewModel

    /**
     * Where the recipe editor was opened from, passed as its "came_from" extra; "previous_origin"
     * carries the recipe details screen's own source on through the editor.
     */
    enum class CameFromSource : AnalyticsSource {
        COOKBOOK,
        COOKBOOK_PUBLISH,
        RECIPE_CREATION,
        MEAL_PLAN,
        SAVED_MEAL_ADD,
        SAVED_MEAL_EDIT,
        FOOD_JOURNAL_ADD,
        NULL_SOURCE;

        companion object {
            /**
             * The editor's source for a recipe details source of the same name; null and the
             * details screen's other sources give NULL_SOURCE.
             */
            fun fromHostSource(hostSource: RecipeDetailsHostFragmentViewModel.CameFromSource?): CameFromSource =
                when (hostSource) {
                    RecipeDetailsHostFragmentViewModel.CameFromSource.COOKBOOK -> COOKBOOK
                    RecipeDetailsHostFragmentViewModel.CameFromSource.COOKBOOK_PUBLISH -> COOKBOOK_PUBLISH
                    RecipeDetailsHostFragmentViewModel.CameFromSource.RECIPE_CREATION -> RECIPE_CREATION
                    RecipeDetailsHostFragmentViewModel.CameFromSource.MEAL_PLAN -> MEAL_PLAN
                    RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_ADD -> SAVED_MEAL_ADD
                    RecipeDetailsHostFragmentViewModel.CameFromSource.SAVED_MEAL_EDIT -> SAVED_MEAL_EDIT
                    RecipeDetailsHostFragmentViewModel.CameFromSource.FOOD_JOURNAL_ADD -> FOOD_JOURNAL_ADD
                    else -> NULL_SOURCE
                }
        }
    }

    /** The form's sections, in the order they are filled in. */
    enum class RecipeCreateSectionType {
        RECIPE_INFO,
        RECIPE_NUMBERS,
        RECIPE_DETAILS
    }

    /** One step of the recipe form: its title, the views it shows, and whether it can be shown. */
    abstract class Section {
        abstract fun getTitleId(fragment: CreateRecipeFragment): String?
        abstract fun getSubtitleId(fragment: CreateRecipeFragment): String?
        abstract fun getSectionType(): RecipeCreateSectionType?
        abstract fun getViews(fragment: CreateRecipeFragment): List<View>?
        abstract fun isSectionAvailable(fragment: CreateRecipeFragment): Boolean
    }

    /**
     * A null sequence is passed on as an empty string, so logSink never receives null.
     */
    private class SearchTextWatcher(private val logSink: (CharSequence) -> Unit) : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            logSink.invoke(charSequence ?: "")
        }

        override fun afterTextChanged(p0: Editable?) = Unit
        override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
    }

    /**
     * Never available, and reports an empty title with no subtitle, type or views.
     */
    private class EmptyRecipeSection : Section() {
        override fun getTitleId(fragment: CreateRecipeFragment): String? = ""

        override fun getSubtitleId(fragment: CreateRecipeFragment): String? = null
        override fun getSectionType(): RecipeCreateSectionType? = null
        override fun getViews(fragment: CreateRecipeFragment): List<View>? = null
        override fun isSectionAvailable(fragment: CreateRecipeFragment): Boolean = false
    }

    companion object {
        private const val RECIPE_KEY = "recipe"

        /** The Recipe argument: the recipe to edit; a new one is made when it is absent. */
        const val recipeKey = RECIPE_KEY

        /** The Boolean argument that tells the recipe details screen a recipe is being created. */
        const val createRecipeFlagKey = "is_creating_recipe"

        /** The extra that hands the recipe's ingredients to the foods screen. */
        const val SCHEDULED_INGREDIENTS = "scheduled_ingredients"

        fun getRecipeKey(): String = RECIPE_KEY

        fun recipeExtraKey(): String = RECIPE_KEY
    }
}
