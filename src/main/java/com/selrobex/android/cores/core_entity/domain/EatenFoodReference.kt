/*
 * Holds the id, name, brand and serving details of an eaten food, with hand-written equality and
 * hashing over all five fields, so two references to the same food and serving compare equal.
 */
package com.selrobex.android.cores.core_entity.domain

/**
 * simple data model which represent partial information regarding eaten food
 *
 */
class EatenFoodReference(
    val foodId: Long,
    val foodName: String,
    val foodBrand: String?,
    val servingDescription: String?,
    val servingSize: Int?
) {
    /**
     * Equal only when other is an EatenFoodReference and every field matches; a null brand,
     * description or size matches only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EatenFoodReference) return false

        if (foodId != other.foodId) return false
        if (foodName != other.foodName) return false
        if (foodBrand != other.foodBrand) return false
        if (servingDescription != other.servingDescription) return false
        if (servingSize != other.servingSize) return false

        return true
    }

    /**
     * Folds the same fields as equals, with multiplier 31 and 0 for nulls, so equal references
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = foodId.hashCode()
        result = 31 * result + foodName.hashCode()
        result = 31 * result + (foodBrand?.hashCode() ?: 0)
        result = 31 * result + (servingDescription?.hashCode() ?: 0)
        result = 31 * result + (servingSize?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EatenFoodReference(foodId=$foodId, foodName=$foodName, foodBrand=$foodBrand, " +
            "servingDescription=$servingDescription, servingSize=$servingSize)"
    }
}
