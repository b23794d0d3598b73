/*
 * Holds step, calorie, distance and nutrient totals, with Double.MIN_VALUE marking calories and
 * distance as unset; the steps-only constructor leaves those sentinels in place.
 */
package com.selrobex.android.features.feature_exercise

class NutritionSummary {
    var steps: Int = Int.MIN_VALUE
    var calories: Double = Double.MIN_VALUE
    var distance: Double = Double.MIN_VALUE
    var nutritions: MutableMap<String, Double> = HashMap()

    constructor(
            steps: Int,
            calories: Double,
            distance: Double,
            nutritionsMap: HashMap<String, Double>
    ) {
        this.steps = steps
        this.calories = calories
        this.distance = distance
        this.nutritions = nutritionsMap
    }

    constructor(steps: Int) {
        this.steps = steps
    }

    /**
     * Steps are not checked, so NutritionSummary(500).isEmpty() is true.
     */
    fun isEmpty(): Boolean {
        return (calories == Double.MIN_VALUE && distance == Double.MIN_VALUE && nutritions.isEmpty())
    }
}
