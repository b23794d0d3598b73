/*
 * Mutable holder for serving-size statistics of one recipe portion in one market, month and year.
 * isEmpty, equals and hashCode each look at all ten fields. An instance built with the defaults is
 * empty. toString lists every field under its own label.
 */
package com.selrobex.android.cores.core_entity.domain

class MostPopularServingSize(
    var recipeId: Long = 0L,
    var marketId: Int = 0,
    var recipePortionId: Long = 0L,
    var servingDescription: String = "",
    var median: Int = 0,
    var mode: Int = 0,
    var avg: Int = 0,
    var totalTimeEaten: Int = 0,
    var year: Int = 0,
    var month: Int = 0
) {

    /**
     * True only when every field still has its default value. A single non-zero field, such as
     * month = 4, makes the result false.
     */
    fun isEmpty(): Boolean {
        return recipeId == 0L &&
            marketId == 0 &&
            recipePortionId == 0L &&
            servingDescription == "" &&
            median == 0 &&
            mode == 0 &&
            avg == 0 &&
            totalTimeEaten == 0 &&
            year == 0 &&
            month == 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Kotlin classes are final by default, so this check accepts only MostPopularServingSize
        // itself.
        if (other !is MostPopularServingSize) return false

        if (recipeId != other.recipeId) return false
        if (marketId != other.marketId) return false
        if (recipePortionId != other.recipePortionId) return false
        if (servingDescription != other.servingDescription) return false
        if (median != other.median) return false
        if (mode != other.mode) return false
        if (avg != other.avg) return false
        if (totalTimeEaten != other.totalTimeEaten) return false
        if (year != other.year) return false
        if (month != other.month) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the fields in the same order as equals, multiplying by 31 at each step. Longs and
        // the String go in through hashCode() and Ints go in directly. With every field at its
        // default, each term is 0, so the hash is 0.
        var result = recipeId.hashCode()
        result = 31 * result + marketId
        result = 31 * result + recipePortionId.hashCode()
        result = 31 * result + servingDescription.hashCode()
        result = 31 * result + median
        result = 31 * result + mode
        result = 31 * result + avg
        result = 31 * result + totalTimeEaten
        result = 31 * result + year
        result = 31 * result + month
        return result
    }

    override fun toString(): String {
        // The output begins with the label DTOGetMostPopularServingSizeResponse and not with this
        // class's name, so that is what logs show.
        return "DTOGetMostPopularServingSizeResponse(" +
            "recipeId=$recipeId, " +
            "marketId=$marketId, " +
            "recipePortionId=$recipePortionId, " +
            "servingDescription=$servingDescription, " +
            "median=$median, " +
            "mode=$mode, " +
            "avg=$avg, " +
            "totalTimeEaten=$totalTimeEaten, " +
            "year=$year, " +
            "month=$month" +
            ")"
    }
}
