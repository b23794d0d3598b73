package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsSource
import com.google.android.material.textfield.TextInputLayout
import com.selrobex.android.ClearableEditText
import com.selrobex.android.R
import com.selrobex.android.adapter.RecipeIngredientAdapter
import com.selrobex.android.adapter.RecipeStepAdapter
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeRequest
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient
import com.selrobex.android.cores.core_entity.domain.RecipeStep
import com.selrobex.android.cores.core_network.task.SaveRecipeTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.customviews.CustomFloatingLabelTypefaceTextInputLayout
import com.selrobex.android.ui.customviews.FSPromptView
import kotlinx.coroutines.launch
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.CreateRecipeFragmentViewModel
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel

class CreateRecipeFragment : AbstractFragment(NavigationTarget.createRecipe()), WorkerTask.ProgressPresenter,
    RecipeIngredientAdapter.OnIngredientClickListener {

    // Bound by CreateRecipeFragment_ViewBinding.
    @JvmField var mDirectionsList: RecyclerView? = null
    @JvmField var mPhotosList: RecyclerView? = null
    @JvmField var ingredientsList: RecyclerView? = null
    @JvmField var recipeCateogiresTv: TextView? = null
    @JvmField var step_title: TextView? = null
    @JvmField var recipe_category_btn_text: TextView? = null
    @JvmField var addDirectionBtn: View? = null
    @JvmField var recipe_info_section: View? = null
    @JvmField var recipe_numbers_section: View? = null
    @JvmField var space_between_numbers_and_details: View? = null
    @JvmField var recipe_details_section: View? = null
    @JvmField var main_scroll_view: NestedScrollView? = null
    @JvmField var sections_layout: LinearLayout? = null
    @JvmField var recipe_name_et: ClearableEditText? = null
    @JvmField var short_desc_et: ClearableEditText? = null
    @JvmField var servings_number_et: EditText? = null
    @JvmField var prep_time_et: EditText? = null
    @JvmField var cook_time_et: EditText? = null
    @JvmField var recipe_numbers_section_container: View? = null
    @JvmField var first_section_divider: View? = null
    @JvmField var dummy_space: View? = null
    @JvmField var title_layout: View? = null
    @JvmField var main_parent_ll: View? = null
    @JvmField var required_first_section: TextView? = null
    @JvmField var required_second_section: TextView? = null
    @JvmField var name_input_layout: CustomFloatingLabelTypefaceTextInputLayout? = null
    @JvmField var short_desc_input_layout: CustomFloatingLabelTypefaceTextInputLayout? = null
    @JvmField var serving_ti_layout: TextInputLayout? = null
    @JvmField var preptime_ti_layout: TextInputLayout? = null
    @JvmField var cooktime_ti_layout: TextInputLayout? = null
    @JvmField var second_section_divider: View? = null
    @JvmField var add_edit_label: View? = null
    @JvmField var submit_photo_btn: View? = null
    @JvmField var submit_photo_under_btn: View? = null
    @JvmField var submit_photo_default_img_label: View? = null
    @JvmField var submit_photo_label: TextView? = null
    @JvmField var min_categories_prompt: FSPromptView? = null
    @JvmField var min_ingredients_prompt: FSPromptView? = null
    @JvmField var min_directions_prompt: FSPromptView? = null
    @JvmField var min_photos_prompt: FSPromptView? = null
    @JvmField var current_mode_title: TextView? = null

    /** Saved ingredients the user removed; the save deletes them on the server. */
    private val ingredientsToDelete = ArrayList<RecipeIngredient>()

    /** Held here because the task keeps its callbacks only weakly. */
    private val saveCallbacks = object : WorkerTask.TaskCallbacksAdapter() {
        override suspend fun onTaskFinished(task: Any?) = onRecipeSaved()
    }

    override fun getViewModelClass(): Class<*> = CreateRecipeFragmentViewModel::class.java

    /** The recipe being edited, its snapshot and the pending photos and ingredients. */
    fun getCreateRecipeViewModel(): CreateRecipeFragmentViewModel = getViewModel() as CreateRecipeFragmentViewModel

    private val recipe: Recipe? get() = getCreateRecipeViewModel().recipe

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.create_recipe, container, false)
        CreateRecipeFragment_ViewBinding(this, view)
        ingredientsList?.layoutManager = LinearLayoutManager(context)
        mDirectionsList?.layoutManager = LinearLayoutManager(context)
        setHasOptionsMenu(true)
        return view
    }

    /** The form is filled once the view model has loaded (or made) the recipe. */
    override fun setupViews() {
        getCreateRecipeViewModel().dataResult.observe(viewLifecycleOwner) { showRecipe() }
    }

    private fun showRecipe() {
        val recipe = recipe ?: return
        recipe_name_et?.setText(recipe.title)
        short_desc_et?.setText(recipe.description.orEmpty())
        if (recipe.servings > 0) servings_number_et?.setText(recipe.servings.toString())
        if (recipe.preparationTimeMin > 0) prep_time_et?.setText(recipe.preparationTimeMin.toString())
        if (recipe.cookingTimeMin > 0) cook_time_et?.setText(recipe.cookingTimeMin.toString())
        showIngredients()
        showDirections()
    }

    private fun showIngredients() {
        ingredientsList?.adapter = RecipeIngredientAdapter(recipe?.ingredients, this)
        min_ingredients_prompt?.visibility = if (recipe?.ingredients.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun showDirections() {
        mDirectionsList?.adapter = RecipeStepAdapter(recipe?.steps)
        min_directions_prompt?.visibility = if (recipe?.steps.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    fun onRecipeNameFocusChange(view: View, hasFocus: Boolean) {
        name_input_layout?.error = if (!hasFocus && recipe_name_et?.text.isNullOrBlank()) getString(R.string.input_field_required) else null
    }

    fun onRecipeShortDescFocusChange(view: View, hasFocus: Boolean) {
        // The description is optional: leaving it empty needs no message.
    }

    /** The "required" marks show while the name, or the servings, are missing. */
    fun updateSectionState() {
        required_first_section?.visibility = if (recipe_name_et?.text.isNullOrBlank()) View.VISIBLE else View.GONE
        required_second_section?.visibility = if (servings_number_et?.text.isNullOrBlank()) View.VISIBLE else View.GONE
    }

    fun updateRecipeTitle() {
        recipe?.title = recipe_name_et?.text?.toString().orEmpty()
    }

    fun updateRecipeDescription() {
        recipe?.description = short_desc_et?.text?.toString()
    }

    fun updateRecipeServings() {
        recipe?.servings = servings_number_et?.text?.toString()?.toDoubleOrNull() ?: 0.0
    }

    fun updateRecipePrepTime() {
        recipe?.preparationTimeMin = prep_time_et?.text?.toString()?.toIntOrNull() ?: 0
    }

    fun updateRecipeCookTime() {
        recipe?.cookingTimeMin = cook_time_et?.text?.toString()?.toIntOrNull() ?: 0
    }

    /** A tap on a number field selects its text, so typing replaces it. */
    fun highlightPortionsCountEt() {
        (activity?.currentFocus as? EditText)?.selectAll()
    }

    fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Done leaves the field; the action is not consumed, so the keyboard closes as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) view.clearFocus()
        return false
    }

    fun submitPhoto() {
        // Photos are not offered by this screen (their views stay hidden): see README.
    }

    fun onRecipeCategoryChoose() {
        // Categories are not offered by this screen (their views stay hidden): see README.
    }

    /** Asks for a step's text and adds it as the next step. */
    fun addDirection() {
        val input = EditText(requireContext())
        AlertDialog.Builder(requireContext()).setTitle(R.string.add_direction).setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                val recipe = recipe ?: return@setPositiveButton
                if (input.text.isNotBlank()) recipe.steps.add(RecipeStep(recipe.steps.size + 1, input.text.toString()))
                showDirections()
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /** Asks for a food's name and adds the first food the search finds, one default portion of it. */
    fun onAddIngredientClicked() {
        val input = EditText(requireContext()).apply { setHint(R.string.food_name) }
        AlertDialog.Builder(requireContext()).setTitle(R.string.add_ingredient).setView(input)
            .setPositiveButton(R.string.ok) { _, _ -> addIngredient(input.text.toString()) }
            .setNegativeButton(R.string.cancel, null).show()
    }

    private fun addIngredient(foodName: String) {
        val appContext = requireContext().applicationContext
        launch {
            val food = CommunicationHelper.newFoodSearch(appContext, NewSearchRecipeRequest(foodName, 0, 1))?.summaries?.firstOrNull()
            if (food == null) {
                showMessage(R.string.no_food_found)
                return@launch
            }
            val ingredient = RecipeIngredient(associatedRecipeId = food.id, title = food.title)
            ingredient.update(food.portionId, 1.0, "1 " + food.portionName)
            getCreateRecipeViewModel().pendingData?.addIngredient(ingredient)
            recipe?.ingredients?.add(ingredient)
            showIngredients()
        }
    }

    /** A tap on an ingredient offers to remove it; a saved one is deleted on the server at the next save. */
    override fun onIngredientSelected(ingredient: RecipeIngredient) {
        AlertDialog.Builder(requireContext()).setMessage(ingredient.description).setPositiveButton(R.string.delete) { _, _ ->
            val viewModel = getCreateRecipeViewModel()
            viewModel.pendingData?.ingredients?.remove(ingredient)
            viewModel.savedIngredients?.removeIngredient(ingredient)
            if (ingredient.id != 0L) ingredientsToDelete.add(ingredient)
            recipe?.ingredients?.remove(ingredient)
            showIngredients()
        }.setNegativeButton(R.string.cancel, null).show()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != Menu.FIRST) return super.onOptionsItemSelected(item)
        saveRecipe()
        return true
    }

    /** Saves a recipe that has a name, servings, ingredients and directions; else says what is missing. */
    fun saveRecipe() {
        val recipe = recipe ?: return
        if (recipe.title.isBlank() || recipe.servings <= 0 || recipe.ingredients.isEmpty() || recipe.steps.isEmpty()) {
            showMessage(R.string.recipe_missing_fields)
            return
        }
        val viewModel = getCreateRecipeViewModel()
        val ingredientsToSave = viewModel.pendingData?.ingredients.orEmpty() + viewModel.savedIngredients?.ingredients.orEmpty()
        SaveRecipeTask(saveCallbacks, this, requireContext().applicationContext, recipe, emptyList(),
            ingredientsToDelete.toList(), ingredientsToSave, null).execute()
    }

    /** The save gives no result: a recipe that has an id now was saved, and goes back with it. */
    private fun onRecipeSaved() {
        val recipe = recipe
        if (!isAttachedAndAlive() || recipe == null) return
        if (recipe.id == 0L) {
            showGeneralError()
            return
        }
        getCreateRecipeViewModel().updateOriginalRecipe()
        // The lists of own recipes (the add-food screen's Recipes page) reload when they show again.
        BroadcastSupport.sendRefreshBroadcast(requireContext())
        closeScreen(Intent().putExtra(recipeKey, recipe))
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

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
