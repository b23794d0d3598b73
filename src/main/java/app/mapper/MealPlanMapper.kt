/*
 * Converts a meal plan between MealPlan and DTOMealPlan, including its days, week numbers and
 * published-plan info. Days go through a CalorieTargetUiState instance and the published info
 * through EditorCallback. mapToModelPlan fills a new MealPlan with copyFields, which can also
 * update an existing plan in place, while copyBasicFields updates only the remote and external
 * IDs.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealPlanDay

class MealPlanMapper : Converter<MealPlan, DTOMealPlan>() {

    /**
     * Each MealPlanDay is created empty and then filled from its DTO by the day mapper; the result
     * keeps the DTO's order and is empty for an empty list.
     */
    private fun mapDaysToModel(list: List<DTOMealPlanDay>): List<MealPlanDay> {
        val daysModel = arrayListOf<MealPlanDay>()
        // One day mapper instance is reused for every day in the list.
        val mealPlanDayMapper = CalorieTargetUiState()
        list.map { dto ->
            val item = MealPlanDay()
            mealPlanDayMapper.copyFields(item, dto)
            daysModel.add(item)
        }
        return daysModel
    }

    override fun toDto(o: MealPlan): DTOMealPlan = mapToDtoPlan(o)

    override fun toModel(o: DTOMealPlan): MealPlan = mapToModelPlan(o)


    fun mapToDtoPlan(model: MealPlan): DTOMealPlan {
        val days = arrayListOf<DTOMealPlanDay>()
        val planDayMapper = CalorieTargetUiState()
        (model.getDayEntries() as List<MealPlanDay>).map { day ->
            days.add(planDayMapper.mapToDto(day))
        }
        // run lets the getters be called without a receiver; the local ID goes to localId, the
        // remote ID to mealPlanId and the external ID to guid, and null week numbers or sync info
        // stay null in the DTO.
        return model.run {
            DTOMealPlan(
                localId = getId(),
                mealPlanId = getRemoteId(),
                guid = getExternalId(),
                name = getName(),
                description = getDescription(),
                createDateTimeMillis = getCreatedAt(),
                modifiedDateTimeMillis = getUpdatedAt(),
                daysDTO = days,
                weekNumbers = getWeekNumbers()?.toMutableList(),
                publishedMealPlan = getSyncInfo()?.let { EditorCallback().mapToDto(it) }
            )
        }
    }

    fun mapToModelPlan(dtoMealPlan: DTOMealPlan): MealPlan {
        return MealPlan().apply {
            copyFields(this, dtoMealPlan)
        }
    }

    /**
     * Copies every DTO field except the local ID, so a plan updated in place keeps its local ID.
     * Durations are derived from the week numbers with MealPlan.weekNumbersToDurations and are
     * null when there are no week numbers.
     */
    fun copyFields(model: MealPlan, dtoModel: DTOMealPlan) : Unit = model.run {
        setRemoteId(dtoModel.mealPlanId)
        setExternalId(dtoModel.guid)
        setName(dtoModel.name)
        setDescription(dtoModel.description)
        setCreatedAt(dtoModel.createDateTimeMillis)
        setUpdatedAt(dtoModel.modifiedDateTimeMillis)
        setDayEntries(mapDaysToModel(dtoModel.daysDTO))
        setWeekNumbers(dtoModel.weekNumbers)
        setDurations(dtoModel.weekNumbers?.let { MealPlan.weekNumbersToDurations(it) })
        setSyncInfo(dtoModel.publishedMealPlan?.let { EditorCallback().mapToModel(it) })
    }

    /**
     * Sets only the remote and external IDs from the DTO, leaving every other field of the plan
     * unchanged.
     */
    fun copyBasicFields(model: MealPlan, dtoModel: DTOMealPlan) : Unit = model.run {
        setRemoteId(dtoModel.mealPlanId)
        setExternalId(dtoModel.guid)
    }
}
