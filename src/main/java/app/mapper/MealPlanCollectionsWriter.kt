package app.mapper

import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_network.dto.DTOMealplanCollections

/**
 * Merges the plans the server returns into the local collections: a plan already held (same
 * remote id) takes the server's id and guid (the answer's plans are read by
 * DTOMealPlan.BasicDeserializer, so they hold nothing else), any other plan is added.
 */
class MealPlanCollectionsWriter {

    fun write(collections: MealPlanCollections, dto: DTOMealplanCollections) {
        val mapper = MealPlanMapper()
        for (dtoPlan in dto.getPlans()) {
            val plan = collections.findPlanById(dtoPlan.mealPlanId)
            if (plan != null) {
                mapper.copyBasicFields(plan, dtoPlan)
            } else {
                collections.addPlan(mapper.mapToModelPlan(dtoPlan))
            }
        }
    }
}
