/*
 * Converts a published meal plan between the domain MealPlanRecord and DTOPublishedMealPlan. Its
 * scalar fields are copied, and the nested plan goes to MealPlanMapper's mapToDtoPlan or
 * mapToModelPlan.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.MealPlanRecord
import com.selrobex.android.cores.core_network.dto.DTOPublishedMealPlan

class PublishedMealPlanMapper : Converter<MealPlanRecord, DTOPublishedMealPlan>() {
    override fun toDto(value: MealPlanRecord): DTOPublishedMealPlan {
        return mapToDto(value as MealPlanRecord)
    }

    override fun toModel(value: DTOPublishedMealPlan): MealPlanRecord {
        return mapToDomain(value as DTOPublishedMealPlan)
    }

    fun mapToDto(model: MealPlanRecord): DTOPublishedMealPlan {
        val tmp :  DTOPublishedMealPlan  =
            DTOPublishedMealPlan()
        // Fields pair by position, not by name: updatedTime with refMealPlanId, createdTime with
        // refFacebookUserId and typeId with calories. mapToDomain uses the same pairs in reverse,
        // so each value survives a round trip.
        tmp.id = model.id
        tmp.refMealPlanId = model.updatedTime
        tmp.refFacebookUserId = model.createdTime
        tmp.refUserName = model.refUserName
        tmp.calories = model.typeId
        tmp.description = model.description
        tmp.mealPlan = MealPlanMapper().mapToDtoPlan(model.mealPlan)
        return tmp
    }

    fun mapToDomain(dto: DTOPublishedMealPlan): MealPlanRecord {
        val result : MealPlanRecord =
            MealPlanRecord()
        result.id = dto.id
        result.updatedTime = dto.refMealPlanId
        result.createdTime = dto.refFacebookUserId
        result.refUserName = dto.refUserName
        result.typeId = dto.calories
        result.description = dto.description
        result.mealPlan = MealPlanMapper().mapToModelPlan(dto.mealPlan)
        return result
    }
}
