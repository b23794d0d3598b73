/*
 * Lists six kinds of recipe image. Each has a fixed lowercase key from toKeyString and a localized
 * label read from Android string resources by toString(ctx), and fromOrdinal turns a stored index
 * back into a constant.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.KeyStringable
import com.selrobex.android.R

enum class RecipeImageType : KeyStringable {
    Packaging,
    NutritionFacts,
    Ingredients,
    PackageContents,
    Barcode,
    Other;

    override fun toKeyString(): String {
        return when (this) {
            Packaging -> "packaging"
            NutritionFacts -> "nutritionfacts"
            Ingredients -> "ingredients"
            PackageContents -> "packagecontents"
            Barcode -> "barcode"
            Other -> "other"
            else -> super.toString()
        }
    }

    fun toString(ctx: Context): String {
        return when (this) {
            Packaging -> ctx.getString(R.string.packaging)
            NutritionFacts -> ctx.getString(R.string.nutrition_facts)
            Ingredients -> ctx.getString(R.string.ingredients)
            PackageContents -> ctx.getString(R.string.packageContents)
            Barcode -> ctx.getString(R.string.barcode)
            else -> ctx.getString(R.string.other)
        }
    }

    companion object {
        /**
         * The index is the declaration position, so Packaging is 0 and Other is 5; reordering the
         * constants changes what stored indexes mean, and any index outside 0..5 throws
         * ArrayIndexOutOfBoundsException.
         */
        fun fromOrdinal(i: Int): RecipeImageType {
            return RecipeImageType.values()[i]
        }
    }
}
