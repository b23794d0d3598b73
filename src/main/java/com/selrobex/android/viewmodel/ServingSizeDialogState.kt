package com.selrobex.android.viewmodel

import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.ui.composables.FoodItemModel

/**
 * The serving-size dialog's state for one food item: its recipe, the chosen portion and quantity.
 */
data class ServingSizeDialogState(
    val foodItemModel: FoodItemModel? = null,
    val recipe: Recipe? = null,
    val selectedServingOption: RecipePortion? = null,
    val selectedServingOptionId: Long? = null,
    val currentQuantity: Double? = null,
    val shouldUseDefaultServingAmount: Boolean = true,
    val hasServingOptionChanged: Boolean = false,
) {
    /** The portions the dialog offers: the recipe's, or none before it is loaded. */
    val servingOptions: List<RecipePortion>
        get() = recipe?.portions.orEmpty()
}
