/*
 * Wraps a Bundle that holds a manufacturer name and a type ordinal under fixed string keys. It
 * also offers a lookup that turns a display name into that ordinal by scanning quick pick items.
 */
package com.selrobex.android.cores.core_entity.bundle

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.QuickPickItem

class ManufacturerBundle() : BaseBundle2() {


enum class Property {
    propertyName,
    typeOrdinal
}

fun getPropertyName() = bundle.getString("propertyName")

fun setPropertyName(value: String?) {
    bundle.putString("propertyName", value)
}

fun getTypeOrdinal() = bundle.getInt("typeOrdinal")

/**
 * Reads the same key as getTypeOrdinal. Bundle.getInt gives 0 for a key that was never set, so a
 * fresh bundle maps to fromOrdinal(0).
 */
fun getRecipeManufacturerType() = AbstractRecipe.RecipeManufacturerType.fromOrdinal(bundle.getInt("typeOrdinal"))

fun setTypeOrdinal(value: Int) {
    bundle.putInt("typeOrdinal", value)
}

/**
 * True both when the key is missing (null) and when it holds an empty string.
 */
fun isPropertyNameEmpty() = getPropertyName().isNullOrEmpty()

constructor(name: String, typeOrdinal: Int) : this() {
    setPropertyName(name)
    setTypeOrdinal(typeOrdinal)
}

companion object {
    val type = "MANUFACTURER"

    /**
     * The RecipeManufacturerType ordinal of the first manufacturer quick pick item whose display
     * name is name, or -1 when none has it.
     */
    suspend fun loadManufacturerType(ctx: Context, name: String): Int {
        // Returns on the first match in list order, so later items with the same display name are
        // ignored; null items and non-manufacturer items are skipped.
        for (item in QuickPickItem.getItems(ctx)) {
            if (item != null && item.manufacturer && item.getDisplayName(ctx) == name) {
                return item.getManufacturerType().ordinal
            }
        }
        // -1 is a sentinel outside the valid ordinal range, which starts at 0.
        return -1
    }
}
}
