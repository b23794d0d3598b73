package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodGroupSelection
import com.selrobex.android.cores.core_network.dto.FoodGroupsDTO

class FoodGroupsMapper : Converter<FoodGroupSelection, FoodGroupsDTO>() {

    override fun toDto(o: FoodGroupSelection): FoodGroupsDTO = mapToDto(o)

    override fun toModel(o: FoodGroupsDTO): FoodGroupSelection = mapToModel(o)

    /**
     * Food groups go through MealPlanDayMapper, and foodIds is copied into a new mutable list for
     * the DTO.
     */
    fun mapToDto(model: FoodGroupSelection): FoodGroupsDTO {
        return FoodGroupsDTO().apply {
            marketCode = model.marketCode
            languageCode = model.languageCode
            foodGroups = MealPlanDayMapper().toDtoList(model.foodGroups).toMutableList()
            foodIds = model.foodIds.toMutableList()
        }
    }

    fun mapToModel(dto: FoodGroupsDTO): FoodGroupSelection {
        return FoodGroupSelection().apply {
            marketCode = dto.marketCode
            languageCode = dto.languageCode
            foodGroups = dto.foodGroups.map { MealPlanDayMapper().mapToModel(it) }.toMutableList()
            // Here foodIds is assigned directly, without the toMutableList used in mapToDto.
            foodIds = dto.foodIds
        }
    }
}
