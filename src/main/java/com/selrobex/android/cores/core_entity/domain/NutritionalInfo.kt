/*
 * Carries a food's nutrient amounts, each held as a nullable String so that missing values stay
 * null, and gives the class value semantics by hand. Equals and hashCode cover all nineteen fields
 * in the same order, and toString prints them all. A field added to the constructor must also be
 * added to all three methods, or two objects that differ only in that field will compare equal.
 */
package com.selrobex.android.cores.core_entity.domain

/**
 * object that represent a nutritional content for [EatenFood] model
 */
class NutritionalInfo(
    val calories: String?,
    val carbohydrate: String?,
    val protein: String?,
    val fat: String?,
    val saturatedFat: String?,
    val polyunsaturatedFat: String?,
    val monounsaturatedFat: String?,
    val cholesterol: String?,
    val sodium: String?,
    val potassium: String?,
    val fiber: String?,
    val sugar: String?,
    val addedSugar: String?,
    val vitaminA: String?,
    val vitaminC: String?,
    val calcium: String?,
    val iron: String?,
    val transFat: String?,
    val vitaminD: String?
) {
    /**
     * Compares field by field and stops at the first mismatch; amounts are compared as text, so
     * "1.0" and "1" count as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NutritionalInfo) return false

        // Kotlin's == on nullable Strings is null-safe, so two null amounts match and null never
        // equals a non-null value.
        if (calories != other.calories) return false
        if (carbohydrate != other.carbohydrate) return false
        if (protein != other.protein) return false
        if (fat != other.fat) return false
        if (saturatedFat != other.saturatedFat) return false
        if (polyunsaturatedFat != other.polyunsaturatedFat) return false
        if (monounsaturatedFat != other.monounsaturatedFat) return false
        if (cholesterol != other.cholesterol) return false
        if (sodium != other.sodium) return false
        if (potassium != other.potassium) return false
        if (fiber != other.fiber) return false
        if (sugar != other.sugar) return false
        if (addedSugar != other.addedSugar) return false
        if (vitaminA != other.vitaminA) return false
        if (vitaminC != other.vitaminC) return false
        if (calcium != other.calcium) return false
        if (iron != other.iron) return false
        if (transFat != other.transFat) return false
        if (vitaminD != other.vitaminD) return false

        return true
    }

    /**
     * Starts from the calories hash (0 if null), then for each later field sets result = 31 *
     * result + that field's hash; when all nineteen fields are null, every step gives 31 * 0 + 0,
     * so the result is 0.
     */
    override fun hashCode(): Int {
        var result = calories?.hashCode() ?: 0
        result = 31 * result + (carbohydrate?.hashCode() ?: 0)
        result = 31 * result + (protein?.hashCode() ?: 0)
        result = 31 * result + (fat?.hashCode() ?: 0)
        result = 31 * result + (saturatedFat?.hashCode() ?: 0)
        result = 31 * result + (polyunsaturatedFat?.hashCode() ?: 0)
        result = 31 * result + (monounsaturatedFat?.hashCode() ?: 0)
        result = 31 * result + (cholesterol?.hashCode() ?: 0)
        result = 31 * result + (sodium?.hashCode() ?: 0)
        result = 31 * result + (potassium?.hashCode() ?: 0)
        result = 31 * result + (fiber?.hashCode() ?: 0)
        result = 31 * result + (sugar?.hashCode() ?: 0)
        result = 31 * result + (addedSugar?.hashCode() ?: 0)
        result = 31 * result + (vitaminA?.hashCode() ?: 0)
        result = 31 * result + (vitaminC?.hashCode() ?: 0)
        result = 31 * result + (calcium?.hashCode() ?: 0)
        result = 31 * result + (iron?.hashCode() ?: 0)
        result = 31 * result + (transFat?.hashCode() ?: 0)
        result = 31 * result + (vitaminD?.hashCode() ?: 0)
        return result
    }

    /**
     * Null fields print as the word null, so the output cannot tell a missing amount from the
     * string "null".
     */
    override fun toString(): String {
        return "NutritionalInfo(calories=$calories, carbohydrate=$carbohydrate, protein=$protein, fat=$fat, " +
            "saturatedFat=$saturatedFat, polyunsaturatedFat=$polyunsaturatedFat, " +
            "monounsaturatedFat=$monounsaturatedFat, cholesterol=$cholesterol, sodium=$sodium, " +
            "potassium=$potassium, fiber=$fiber, sugar=$sugar, addedSugar=$addedSugar, vitaminA=$vitaminA, " +
            "vitaminC=$vitaminC, calcium=$calcium, iron=$iron, transFat=$transFat, vitaminD=$vitaminD)"
    }
}
