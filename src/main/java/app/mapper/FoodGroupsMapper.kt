/*
 * Converts a FoodGroups bundle of market code, language code, food groups and food IDs between
 * model and DTO, with each food group mapped by MealPlanDayMapper.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodGroups
import com.selrobex.android.cores.core_network.dto.FoodGroupsDTO

class FoodGroupsMapper : Converter<FoodGroups, FoodGroupsDTO>() {

    override fun toDto(o: FoodGroups): FoodGroupsDTO = mapToDto(o)

    override fun toModel(o: FoodGroupsDTO): FoodGroups = mapToModel(o)

    fun mapToDto(model: FoodGroups): FoodGroupsDTO {
        return FoodGroupsDTO().apply {
            marketCode = model.marketCode
            languageCode = model.languageCode
            foodGroups = MealPlanDayMapper().toDtoList(model.foodGroups).toMutableList()
            // On the way out foodIds is copied into a new mutable list for the DTO.
            foodIds = model.foodIds.toMutableList()
        }
    }

    fun mapToModel(dto: FoodGroupsDTO): FoodGroups {
        return FoodGroups().apply {
            marketCode = dto.marketCode
            languageCode = dto.languageCode
            foodGroups = dto.foodGroups.map { MealPlanDayMapper().mapToModel(it) }.toMutableList()
            // On the way in foodIds is assigned as is, with no copy made here.
            foodIds = dto.foodIds
        }
    }
}
