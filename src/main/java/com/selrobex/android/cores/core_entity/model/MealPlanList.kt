/*
 * Groups a titled list of meal plans. It can find the plan whose goalTypeId is 6, sort the plans
 * by name ignoring case, and report whether the list has no text and no plans.
 */
package com.selrobex.android.cores.core_entity.model

class MealPlanList : BaseEntity() {
    var title: String = ""
    var subtitle: String = ""
    var summary: String = ""

    var mealPlans: List<MealPlan2> = mutableListOf()

    /**
     * Returns the first plan with goalTypeId 6, or null if no plan has it.
     */
    fun findDefaultMealPlan(): MealPlan2? {
        for (item in mealPlans) {
            if (item.goalTypeId == 6L) {
                return item
            }
        }
        return null
    }

    /**
     * Replaces mealPlans with a new sorted list instead of sorting in place. The sort is stable,
     * so names that differ only in case keep their order.
     */
    fun sortMealPlansByName() {
        if (mealPlans.isEmpty()) {
            return
        }
        val sortBy = String.CASE_INSENSITIVE_ORDER
        mealPlans = mealPlans.sortedWith(MealPlanNameComparator(sortBy))
    }

    fun isBlank(): Boolean {
        return title.isEmpty() && subtitle.isEmpty() && summary.isEmpty() && mealPlans.isEmpty()
    }

    class MealPlanNameComparator(
        private val comparator: Comparator<in String>,
    ) : Comparator<MealPlan2> {
        override fun compare(o1: MealPlan2, o2: MealPlan2): Int {
            val name1 = o1.name
            val name2 = o2.name
            return comparator.compare(name1, name2)
        }
    }

}
