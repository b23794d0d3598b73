/*
 * Converts a meal plan and its day entries between MealPlan and DTOMealPlan. Days go through
 * MealPlanDayMapper, with one instance per conversion, and sync info goes through
 * PublishedInfoMapper only when it is present. dtoToModel builds a new MealPlan through
 * fillFromDto, which can also refresh an existing model in place. fillBasicsFromDto updates only
 * the remote and external identifiers.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealPlanDay

class MealPlanMapper : BaseMapper() {
    /**
     * Each DTO day gets a new MealPlanDay filled by MealPlanDayMapper.fillFromDto, and the result
     * keeps the input order; an empty list gives an empty result.
     */
    private fun toMealPlanDays(list: List<DTOMealPlanDay>): List<MealPlanDay> {
        val days = mutableListOf<MealPlanDay>()
        val dayEntryMapper = MealPlanDayMapper()
        for (dto in list) {
            days.add( MealPlanDay().also { day ->
                dayEntryMapper.fillFromDto(day, dto)
            } )
        }
        return days;
    }

    override fun toDto(o: Any): Any {
        return modelToDto(o as MealPlan)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as DTOMealPlan)
    }

    fun modelToDto(model: MealPlan): DTOMealPlan {
        val days = mutableListOf<DTOMealPlanDay>()
        val dayEntryMapper = MealPlanDayMapper()
        // The unchecked cast to List<MealPlanDay> fails if getDayEntries returns something that is
        // not a List.
        for (day in model.getDayEntries() as List<MealPlanDay>) {
            days.add(dayEntryMapper.modelToDto(day))
        }
        // syncInfo in the DTO is null when the model has none.
        return DTOMealPlan(
            mealPlanId = model.mealPlanId,
            remoteId = model.remoteId,
            externalId = model.externalId,
            name = model.name,
            description = model.description,
            createdAt = model.createdAt,
            updatedAt = model.updatedAt,
            dayEntries = days,
            weekNumbers = model.getWeekNumbers(),
            syncInfo = model.syncInfo?.let { PublishedInfoMapper().modelToDto(it) }
        )
    }

    fun dtoToModel(dtoMealPlan: DTOMealPlan): MealPlan {
        return MealPlan().also { mealPlan ->
            fillFromDto(mealPlan, dtoMealPlan)
        }
    }

    /**
     * Overwrites the listed fields of a model the caller already holds, so the same MealPlan
     * object can be refreshed from the server; mealPlanId is not set here.
     */
    fun fillFromDto(model: MealPlan, dtoModel: DTOMealPlan) {
        model.remoteId = dtoModel.remoteId
        model.externalId = dtoModel.externalId
        model.name = dtoModel.getName()
        model.description = dtoModel.getDescription()
        model.createdAt = dtoModel.createdAt
        model.updatedAt = dtoModel.updatedAt
        // The model receives a list of newly built MealPlanDay objects, not the DTO days
        // themselves.
        model.setDayEntries(this.toMealPlanDays(dtoModel.dayEntries))
        model.setWeekNumbers(dtoModel.weekNumbers)
        // durations is derived from the week numbers by MealPlan.toDurations and becomes null when
        // the DTO has none, keeping it in step with setWeekNumbers just above.
        model.durations = dtoModel.weekNumbers?.let { MealPlan.toDurations(it) }
        model.syncInfo = dtoModel.syncInfo?.let { PublishedInfoMapper().dtoToModel(it) }
    }

    /**
     * Copies only remoteId and externalId, leaving the name, dates, days and sync info of the
     * model as they were.
     */
    fun fillBasicsFromDto(model: MealPlan, dtoModel: DTOMealPlan) {
        model.remoteId = dtoModel.remoteId
        model.externalId = dtoModel.externalId
    }
}
