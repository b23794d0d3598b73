/*
 * Converts meal plan collections between domain and DTO form, and copies schedules from a returned
 * DTO onto an existing model. The Any-typed overrides cast their argument and delegate to the
 * typed builders.
 */
package com.selrobex.android.cores.core_network.assembler

import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_network.dto.DTOMealplanCollections

class MealPlanCollectionAssembler : Assembler() {
    /**
     * A null argument or one of the wrong type makes the cast throw.
     */
    override fun toDto(model: Any?): Any = createDto(model as MealPlanCollections)
    override fun toModel(dto: Any?): Any = createModel(dto as DTOMealplanCollections)

    fun createDto(model: MealPlanCollections): DTOMealplanCollections =
        DTOMealplanCollections()

    fun createModel(dtoMealplanCollections: DTOMealplanCollections): MealPlanCollections = MealPlanCollections.create()

    fun updateModelAfterScheduling(
        model: MealPlanCollections,
        dtoMealplanCollections: DTOMealplanCollections
    ) {
        for (eachDtoMealPlan in dtoMealplanCollections.getMealPlans()) {
            // A DTO plan with no model plan of the same id is skipped, and if ids repeat in the
            // model, only the first match gets the schedule.
            model.getMealPlans().firstOrNull { it.getId() == eachDtoMealPlan.getId() }
                ?.setSchedule(eachDtoMealPlan.getSchedule())
        }
    }
}
