/*
 * Runs as a WorkerTask background job that persists a recipe from its constructor arguments. It
 * first makes sure the recipe has an id, then saves its header, body and details, removes the
 * listed photos and ingredients, saves the edited ingredients and finally marks the given image as
 * default. All steps run one after another inside backgroundWork.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeImageData
import com.selrobex.android.cores.core_entity.domain.RecipeIngredient

class SaveRecipeTask(
    taskCallback: WorkerTask.TaskCallbacks,
    postExecuteCallback: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val recipe: Recipe,
    private val photosToDelete: List<RecipeImageData>,
    private val ingredientsToDelete: List<RecipeIngredient>,
    private val editSavedIngredients: List<RecipeIngredient>,
    private val imageData: RecipeImageData?
) : WorkerTask(taskCallback, postExecuteCallback) {

    /**
     * Yields null both when every step succeeds and when one throws. An exception is printed and
     * skips every later step, and earlier steps are not undone here.
     */
    override suspend fun backgroundWork(vararg params: Void?): String? {
        return try {
            val recipeId = initialSaveRecipeIfNotSavedYet()
            // When the id is -1, none of the save steps run.
            if (isSavedRecipeId(recipeId)) {
                saveRecipe()
                saveRecipeDetails()
                applyNeededPhotosRemoval()
                applyNeededIngredientsRemoval()
                uploadEditSavedIngredients()
                setDefaultImage()
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // A recipe without an id is saved first; a failed save yields -1
    private suspend fun initialSaveRecipeIfNotSavedYet(): Long = if (recipe.id == 0L) {
        recipe.createRecipe(appContext)
    } else {
        recipe.id
    } ?: -1L

    /**
     * Accepts any id except -1, including zero.
     */
    private fun isSavedRecipeId(recipeId: Long?): Boolean = recipeId != -1L

    private suspend fun saveRecipeDetails() {
        recipe.saveDetails(appContext)
    }

    private suspend fun saveRecipe() {
        recipe.saveRecipeHeader(appContext)
        recipe.saveRecipeBody(appContext)
        recipe.finishRecipeSave(appContext)
    }

    private suspend fun setDefaultImage() {
        // Skipped when no image was given. Uses recipe.id rather than the id returned by the
        // initial save.
        imageData?.setDefault(appContext, recipe.id)
    }


    private suspend fun applyNeededIngredientsRemoval() {
        for (ingredient in ingredientsToDelete) {
            ingredient.deleteIngredient(appContext, recipe)
        }
    }

    private suspend fun applyNeededPhotosRemoval() {
        for (photo in photosToDelete) {
            photo.remove(appContext, recipe.id)
        }
    }
    
    private suspend fun uploadEditSavedIngredients() {
        for (ingr in editSavedIngredients) {
            ingr.saveIngredient(appContext, recipe)
        }
    }
}
