/*
 * Keeps fixed nutrition-fact data in a companion object: a map that gives each NutritionFact an
 * integer id, a list of four default facts, and a check on name strings. The public accessors are
 * @JvmStatic, so Java code calls them as static methods, and each call returns the same shared
 * instance.
 */
package com.selrobex.android.ui.customviews

import com.selrobex.android.cores.core_entity.domain.NutritionFact

abstract class NumericInputFieldColors {
    companion object {
        /**
         * The ids don't follow declaration order. Calories maps to 7 and totalFat starts at 1, and
         * each value from 1 through 22 appears exactly once.
         */
        private val nutritionFactIds: Map<NutritionFact, Int> = mapOf(
            NutritionFact.calories to 7,
            NutritionFact.totalFat to 1,
            NutritionFact.carbohydrate to 2,
            NutritionFact.protein to 3,
            NutritionFact.cholesterol to 4,
            NutritionFact.sodium to 5,
            NutritionFact.sugar to 6,
            NutritionFact.fiber to 8,
            NutritionFact.potassium to 9,
            NutritionFact.saturatedFat to 10,
            NutritionFact.transFat to 11,
            NutritionFact.polyunsaturatedFat to 12,
            NutritionFact.monounsaturatedFat to 13,
            NutritionFact.salt to 14,
            NutritionFact.addedSugars to 15,
            NutritionFact.vitaminAMcg to 16,
            NutritionFact.vitaminCMg to 17,
            NutritionFact.vitaminD to 18,
            NutritionFact.calciumMg to 19,
            NutritionFact.ironMg to 20,
            NutritionFact.servingSize to 21,
            NutritionFact.metricServingSize to 22
        )

        /**
         * Facts shown by default, in this order: calories, fat, carbohydrate, protein.
         */
        private val defaultNutritionFacts: List<NutritionFact> = listOf(
            NutritionFact.calories,
            NutritionFact.totalFat,
            NutritionFact.carbohydrate,
            NutritionFact.protein
        )

        @JvmStatic
        fun getDefaultNutritionFacts(): List<NutritionFact> {
            return defaultNutritionFacts
        }

        @JvmStatic
        fun isRecognized(name: String?): Boolean {
            return isRecognizedName(name)
        }

        @JvmStatic
        fun getNutritionFactIds(): Map<NutritionFact, Int> {
            return nutritionFactIds
        }

        private fun isRecognizedName(name: String?): Boolean {
            // Returns false for null and for the two exact strings. The comparison is
            // case-sensitive, so "Not Found" still counts as recognized.
            return name != null && name != "unrecognized" && name != "not found"
        }
    }
}
