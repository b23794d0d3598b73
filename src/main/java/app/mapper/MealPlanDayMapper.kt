/*
 * Converts a FoodGroup and its subgroups between model and DTO; subgroups go through
 * FoodGroupEntryMapper and translation values through FoodEntryMapper2, and FoodGroupsMapper calls
 * this for each group it holds.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodGroup
import com.selrobex.android.cores.core_network.dto.FoodGroupDto

class MealPlanDayMapper : Converter<FoodGroup, FoodGroupDto>() {

    override fun toDto(o: FoodGroup): FoodGroupDto = mapToDto(o)

    override fun toModel(o: FoodGroupDto): FoodGroup = mapToModel(o)

    fun mapToDto(model: FoodGroup): FoodGroupDto {
        // Positional constructor: the argument order must match FoodGroupDto, with the subgroups
        // sixth and the translation key just before the translation values.
        return FoodGroupDto(
            model.id,
            model.code,
            model.order,
            model.displayFoodGroup,
            model.imageUrl,
            FoodGroupEntryMapper().toDtoList(model.subFoodGroups).toMutableList(),
            model.translationKey,
            model.translationValues.map { FoodEntryMapper2().mapToDto(it) }.toMutableList()
        )
    }

    /**
     * The DTO and the model both call the key id; both directions must be kept in step when
     * either is renamed.
     */
    fun mapToModel(dto: FoodGroupDto): FoodGroup = FoodGroup().apply {
        code = dto.code
        id = dto.id
        order = dto.order
        displayFoodGroup = dto.displayFoodGroup
        imageUrl = dto.imageUrl
        // Subgroup and translation lists are rebuilt as new mutable lists in the same order; an
        // empty list in the DTO gives an empty list here.
        subFoodGroups = dto.subFoodGroups.map { FoodGroupEntryMapper().mapToModel(it) }.toMutableList()
        translationKey = dto.translationKey
        translationValues = dto.translationValues.map { FoodEntryMapper2().mapToModel(it) }.toMutableList()
    }
}
