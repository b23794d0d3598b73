/*
 * Holds the editing state for a recipe screen: a working copy of the recipe, a snapshot to compare
 * it with, pending images and ingredients, saved ingredients, push settings and credentials. On
 * creation it launches loadData in viewModelScope and stores the result in dataResult. prepareData
 * builds the recipe and its snapshot first, then loads recipe types, pending data and configs.
 * hasRecipeChanged compares the serialized working copy with the snapshot.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeImageData
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient
import com.selrobex.android.cores.core_entity.domain.RecipeTypeCollection
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateRecipeFragmentViewModel(
    applicationContext: Context,
    private val savedStateHandle: SavedStateHandle
) : AbstractViewModel(applicationContext as Application) {
    /**
     * Null until initRecipe runs during prepareData.
     */
    var recipe: Recipe? = null

    /**
     * Reset by updateOriginalRecipe, so calling it after a save makes later change checks compare
     * against that saved state.
     */
    var originalRecipe: Recipe? = null
        private set
    var fragmentListener: CreateRecipeFragment.Section? = null
    var pendingData: PendingRecipeData? = null
        private set
    var savedIngredients: SavedIngredients? = null
        private set

    var pushSettings: PushSettings? = null
        private set
    var credentials: Credentials? = null
        private set

    init {
        viewModelScope.launch { dataResult.value = loadData(applicationContext as Application) }
    }

    private suspend fun initConfigs(context: Context) {
        pushSettings = PushSettings.getPushSettings(context)
        credentials = Credentials.load(context)
    }

    private fun initPendingData() {
        pendingData = PendingRecipeData()
    }

    private fun initRecipe() {
        // Edit a copy of the passed recipe, or start with a new one
        recipe = savedStateHandle.get<Recipe>(CreateRecipeFragment.getRecipeKey())
            ?.let { Recipe(it) } ?: Recipe.newInstance()
        prepareRecipe(recipe)
        // The snapshot is taken after prepare, so changes made by preparation do not count as user
        // edits.
        updateOriginalRecipe()

        if (recipe?.getEntryList() == null) recipe?.setEntryList(ArrayList())
    }

    private suspend fun loadRecipeTypes(context: Context) {
        val recipeTypes = RecipeTypeCollection.getInstance(context)
        // If load returns true, the stored types are used and refresh is skipped; otherwise
        // refresh runs.
        if (recipeTypes.load(context)) return
        recipeTypes.refresh(context)
    }

    private fun prepareRecipe(recipe: Recipe?) {
        recipe?.prepare()
    }

    fun updateOriginalRecipe() {
        originalRecipe = recipe?.createCopy()
    }

    public override suspend fun prepareData(context: Context) {
        initRecipe()
        loadRecipeTypes(context)
        initPendingData()
        initConfigs(context)

        savedIngredients = SavedIngredients()
    }

    // Compares the serialized current recipe with the saved snapshot
    suspend fun hasRecipeChanged() = withContext(Dispatchers.Default) {
        val recipeString = recipe?.serialize()
        val originalRecipeString = originalRecipe?.serialize()

        // Yields false whenever recipe is null, even if a snapshot exists; with both present, any
        // difference in serialized text counts as a change.
        recipe != null && recipeString != originalRecipeString
    }

    /**
     * Items are kept in the order they were added, and duplicates are not filtered.
     */
    class PendingRecipeData {
        val imageData = ArrayList<RecipeImageData>()
        val ingredients = ArrayList<RecipeIngredient>()

        fun addImageData(recipeImageData: RecipeImageData) {
            imageData += recipeImageData
        }

        fun addIngredient(recipeIngredient: RecipeIngredient) {
            ingredients += recipeIngredient
        }
    }

    class SavedIngredients {
        var ingredients: MutableList<RecipeIngredient> = mutableListOf()
            private set

        fun addOrUpdateIngredient(editSavedIngredient: RecipeIngredient) {
            // Ingredients with id 0 are never stored.
            if (editSavedIngredient.id == 0L) return

            // Matching uses isSameIngredient rather than equality, and a match is updated in
            // place, so the list keeps its size and order.
            val ingredient = ingredients.firstOrNull { it.isSameIngredient(editSavedIngredient) }
            when {
                ingredient != null -> ingredient.update(editSavedIngredient)
                else -> ingredients += editSavedIngredient
            }
        }

        fun removeIngredient(ingredient: RecipeIngredient) {
            if (ingredient.id == 0L || ingredients.isEmpty()) return

            // filterNot builds a new list, so references to the old list keep the removed
            // ingredient; every matching entry is dropped, not just the first.
            ingredients =
                ingredients.filterNot { it.isSameIngredient(ingredient) }.toMutableList()
        }
    }
}
