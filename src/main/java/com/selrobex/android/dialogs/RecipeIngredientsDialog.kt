/*
 * Lists the ingredient names of a recipe in a plain AlertDialog and reports the tapped ingredient.
 * At creation it takes both the listener and the recipe from the parent fragment, which must be an
 * AbstractFragment. It uses whichever of the listener and RecipeInteractionFragment roles that
 * parent also has. A tapped row index is mapped back to the matching ingredient object, which is
 * passed to onIngredientSelected.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.R
import com.selrobex.android.domain.Recipe
import com.selrobex.android.domain.RecipeIngredient
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.FoodDetailsFragment
import com.selrobex.android.ui.fragments.RecipeInteractionFragment
import java.util.HashMap

class RecipeIngredientsDialog : FoodDetailsFragment.FoodDetailsDialog() {

    private var listener: IngredientSelectionListener? = null
    private var ingredients: Recipe? = null
    private var viewCache: HashMap<Any, Any>? = null

    interface IngredientSelectionListener {
        fun onIngredientSelected(ingredient: RecipeIngredient)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The hard cast throws if the parent is not an AbstractFragment. The two soft casts below
        // just leave the listener or the recipe null.
        val parentFragment = this.findParentFragment() as AbstractFragment
        listener = parentFragment as? IngredientSelectionListener
        ingredients = (parentFragment as? RecipeInteractionFragment)?.host?.recipe
        val activity: Context = this.activity as Context
        val mBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
        mBuilder.setTitle(getString(R.string.recipes_ingredients))
        // With no recipe, the item list is null and the dialog shows only its title. which is the
        // tapped row position, and it is used directly as an index into ingredients. For example,
        // row 2 selects ingredients[2], so both lists are expected to share the same order and
        // length.
        mBuilder.setItems(ingredients?.ingredientNames) { _: DialogInterface?, which: Int ->
            val ingredient: RecipeIngredient? = ingredients?.ingredients?.get(which)
            ingredient?.let {
                // Nothing is reported when the parent does not implement
                // IngredientSelectionListener.
                listener?.onIngredientSelected(it)
            }
        }
        return mBuilder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared only after the base class has finished tearing down the view.
        clearDialogViewCache()
    }

    override fun clearDialogViewCache() {
        viewCache?.clear()
    }
}
