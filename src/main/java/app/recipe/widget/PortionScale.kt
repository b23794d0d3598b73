/*
 * Pairs a RecipePortion with a scale value and holds no logic.
 */
package app.recipe.widget

import com.selrobex.android.cores.core_entity.domain.RecipePortion

class PortionScale(
        val recipePortion: RecipePortion,
        val scale: Double
)
