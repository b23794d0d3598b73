/*
 * Converts a food subgroup between model and DTO, copying id, code, order and translation key, and
 * converting each translation value with FoodEntryMapper2.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodSubGroup
import com.selrobex.android.cores.core_network.dto.FoodSubGroupDto

class FoodGroupEntryMapper : Converter<FoodSubGroup, FoodSubGroupDto>() {

    override fun toDto(o: FoodSubGroup): FoodSubGroupDto = mapToDto(o)

    override fun toModel(o: FoodSubGroupDto): FoodSubGroup = mapToModel(o)

    fun mapToDto(model: FoodSubGroup): FoodSubGroupDto {
        // The DTO takes its fields by position, so this argument order must match the
        // FoodSubGroupDto constructor: id, code, order, translation key, translation values.
        return FoodSubGroupDto(
            model.id,
            model.code,
            model.order,
            model.translationKey,
            model.translationValues.map { FoodEntryMapper2().mapToDto(it) }.toMutableList()
        )
    }

    /**
     * The DTO and the model both name the key id; rename both sides together.
     */
    fun mapToModel(dto: FoodSubGroupDto): FoodSubGroup = FoodSubGroup().apply {
        code = dto.code
        id = dto.id
        order = dto.order
        translationKey = dto.translationKey
        // A new mutable list is built here, so the model does not share the DTO's list; order is
        // kept and an empty DTO list gives an empty one.
        translationValues = dto.translationValues.map { FoodEntryMapper2().mapToModel(it) }.toMutableList()
    }
}
