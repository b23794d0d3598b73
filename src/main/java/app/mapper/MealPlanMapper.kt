package app.mapper

import com.selrobex.android.cores.core_entity.domain.MealPlanDay
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealPlanDay

class MealPlanMapper : Converter<MealPlan, DTOMealPlan>() {

    /**
     * Each DTO day is copied into a fresh MealPlanDay by CalorieTargetUiState.copyFields, and the
     * result keeps the DTO order.
     */
    private fun mapDaysToModel(list: List<DTOMealPlanDay>): List<MealPlanDay> {
        val daysModel = arrayListOf<MealPlanDay>()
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


    /**
     * Days are converted first into a new list. localId goes out in the DTO, but copyFields never
     * sets it, so a mapped model keeps its own value.
     */
    fun mapToDtoPlan(model: MealPlan): DTOMealPlan {
        val days = arrayListOf<DTOMealPlanDay>()
        val planDayMapper = CalorieTargetUiState()
        (model.days as List<MealPlanDay>).map { day ->
            days.add(planDayMapper.mapToDto(day))
        }
        return model.run {
            DTOMealPlan(
                localId = localId,
                mealPlanId = remoteId,
                guid = uuid,
                name = name,
                description = description,
                createDateTimeMillis = createTime,
                modifiedDateTimeMillis = updateTime,
                days = days,
                weekNumbers = weekNumbers,
                publishedMealPlan = syncState?.let { EditorCallback().mapToDto(it) }
            )
        }
    }

    fun mapToModelPlan(dtoMealPlan: DTOMealPlan): MealPlan {
        return MealPlan().apply {
            copyFields(this, dtoMealPlan)
        }
    }

    fun copyFields(model: MealPlan, dtoModel: DTOMealPlan) : Unit = model.run {
        remoteId = dtoModel.mealPlanId
        uuid = dtoModel.guid
        name = dtoModel.name
        description = dtoModel.description
        createTime = dtoModel.createDateTimeMillis
        updateTime = dtoModel.modifiedDateTimeMillis
        days = mapDaysToModel(dtoModel.days)
        weekNumbers = dtoModel.weekNumbers
        // durations is derived from weekNumbers and stays null when the DTO has none.
        durations = dtoModel.weekNumbers?.let { MealPlan.durationsFromWeekNumbers(it) }
        syncState = dtoModel.publishedMealPlan?.let { EditorCallback().mapToModel(it) }
    }

    /**
     * Sets only the server ID and GUID; every other field of the model keeps its current value.
     */
    fun copyBasicFields(model: MealPlan, dtoModel: DTOMealPlan) : Unit = model.run {
        remoteId = dtoModel.mealPlanId
        uuid = dtoModel.guid
    }
}
