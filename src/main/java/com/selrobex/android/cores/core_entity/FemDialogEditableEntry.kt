/*
 * Parcelable recipe entry contract with a mutable portion id, a name, a display title and setters
 * for serving description and referenced recipe.
 */
package com.selrobex.android.cores.core_entity

import android.content.Context
import android.os.Parcelable

import com.selrobex.android.cores.core_entity.domain.IRecipeEntryBase
import com.selrobex.android.cores.core_entity.domain.Recipe

interface  FemDialogEditableEntry: Parcelable, IRecipeEntryBase {
    var recipePortionID: Long
    val recipeID: Long

    val name: String

    val displayTitle: String

    fun setMyServingDescription(servingDescription: String)

    /**
     * This is a suspend function, so callers must invoke it from a coroutine or another suspend
     * function.
     */
    suspend fun setRefRecipe(ctx: Context, recipe: Recipe, portionId: Long, portionAmount: Double, entryName: String)
}
