/*
 * An abstract LinearLayout base for food-entry views that holds replaceable hooks and shared
 * helpers. Subclasses can call any hook before one is assigned, and the quantity validator accepts
 * every string until it is replaced. changeButtonsState drives the save button from typed text
 * through tryParseDefault, which relies on Utils.parseDefault. Both are suspend functions, so they
 * must run inside a coroutine.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.util.Utils
import java.text.DecimalFormat

abstract class AbstractFEM(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    // Listener defaults do nothing until replaced through the setters.
    interface FoodSaveListener { fun onSave() }
    private class NoOpFoodSaveListener : FoodSaveListener { override fun onSave() {} }

    interface FoodDeleteListener { fun onDelete() }
    private class NoOpFoodDeleteListener : FoodDeleteListener { override fun onDelete() {} }

    interface FoodChangedListener { suspend fun onChanged() }
    private class NoOpFoodChangedListener : FoodChangedListener { override suspend fun onChanged() {} }

    interface PortionDescriptionListener { fun onDescriptionChanged(recipePortion: RecipePortion) }
    private class NoOpPortionDescriptionListener : PortionDescriptionListener {
        override fun onDescriptionChanged(recipePortion: RecipePortion) {}
    }

    interface FoodQuantityValidator { suspend fun validate(qty: String): Boolean }
    private class DefaultFoodQuantityValidator : FoodQuantityValidator {
        override suspend fun validate(qty: String): Boolean = true
    }

    var onFoodSaveListener: FoodSaveListener = NoOpFoodSaveListener()
    var onFoodDeleteListener: FoodDeleteListener = NoOpFoodDeleteListener()
    var onFoodChangedListener: FoodChangedListener = NoOpFoodChangedListener()
    var foodQuantityValidator: FoodQuantityValidator = DefaultFoodQuantityValidator()
    var onPortionDescriptionChanged: PortionDescriptionListener = NoOpPortionDescriptionListener()

    fun formatQuantity(count: Double): String {
        // The pattern groups thousands and keeps at most two decimals, dropping trailing zeros, so
        // 1234.5 gives "1,234.5" and 2.0 gives "2". The default HALF_EVEN rounding turns 0.125
        // into "0.12". Symbols follow the default locale.
        return DecimalFormat("#,###.##").format(count)
    }

    /**
     * Returns true only for a positive parsed value. "0" and negative numbers give false, as does
     * any exception thrown while parsing or converting.
     */
    suspend fun tryParseDefault(value: String): Boolean {
        return try {
            Utils.parseDefault(value, context).toDouble() > 0.0
        } catch (e: Exception) {
            false
        }
    }

    suspend fun changeButtonsState(
        editable: Editable?,
        deleteButton: Button,
        saveButton: Button
    ) {
        // Null or empty text yields false without calling the parser.
        val str = editable?.let {
            val s = it.toString()
            if (s.isNotEmpty()) tryParseDefault(s) else false
        } ?: false
        saveButton.isEnabled = str
        // Save is dimmed to 0.38 alpha while disabled and shown at full opacity when enabled.
        saveButton.alpha = if (str) 1F else 0.38F
    }

    fun applyPrimaryBackground(view: View) {
        view.setBackgroundResource(DrawableIds.primary_background)
    }

    fun applySecondaryBackground(view: View) {
        view.setBackgroundResource(DrawableIds.secondary_background)
    }
}
