/*
 * Stores photo counts for each image type in a Bundle, keyed by each RecipeImageType's key string.
 * It turns them into a comma-separated summary, or into a yes/no check for whether any photos
 * exist.
 */
package com.selrobex.android.cores.core_entity.bundle

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.RecipeImageType

class PackagePhotosBundle : BaseBundle2() {

/**
 * Bundle.getInt returns 0 for a missing key, so a fresh bundle reports no photos of any type.
 */
fun getPackagingCount() = bundle.getInt(RecipeImageType.Packaging.toKeyString())
fun getNutritionFactsCount() = bundle.getInt(RecipeImageType.NutritionFacts.toKeyString())
fun getIngredientsCount() = bundle.getInt(RecipeImageType.Ingredients.toKeyString())
fun getPackageContentsCount() = bundle.getInt(RecipeImageType.PackageContents.toKeyString())
fun getBarcodeCount() = bundle.getInt(RecipeImageType.Barcode.toKeyString())
fun setBarcodeCount(count: Int) {
    bundle.putInt(RecipeImageType.Barcode.toKeyString(), count)
}

/**
 * Lists only types with a positive count, in the fixed order packaging, nutrition facts,
 * ingredients, package contents. The comma is added only after an earlier entry. Example:
 * packaging 0, nutrition facts 2, ingredients 1 gives "<nutrition facts label>: 2, <ingredients
 * label>: 1". All zero gives an empty string. The barcode count is never included.
 */
fun getDescription(context: Context): String {
    val packagingCount = getPackagingCount()
    val nutritionFactsCount = getNutritionFactsCount()
    val ingredientsCount = getIngredientsCount()
    val packageContentsCount = getPackageContentsCount()
    val sb = StringBuffer()
    if (packagingCount > 0) {
        sb.append(RecipeImageType.Packaging.toString(context) + ": $packagingCount")
    }
    if (nutritionFactsCount > 0) {
        if (sb.isNotEmpty()) sb.append(", ")
        sb.append(RecipeImageType.NutritionFacts.toString(context) + ": $nutritionFactsCount")
    }
    if (ingredientsCount > 0) {
        if (sb.isNotEmpty()) sb.append(", ")
        sb.append(RecipeImageType.Ingredients.toString(context) + ": $ingredientsCount")
    }
    if (packageContentsCount > 0) {
        if (sb.isNotEmpty()) sb.append(", ")
        sb.append(RecipeImageType.PackageContents.toString(context) + ": $packageContentsCount")
    }
    return sb.toString()
}

/**
 * Unlike getDescription, this also counts barcode photos. A bundle with only barcodes therefore
 * returns true while its description is empty.
 */
fun hasAnyImages(): Boolean {
    return getPackagingCount() > 0
            || getNutritionFactsCount() > 0
            || getIngredientsCount() > 0
            || getPackageContentsCount() > 0
            || getBarcodeCount() > 0
}

companion object {
    val type = "PACKAGEPHOTOS"
}
}
