/*
 * Maps a set of food groups tagged with a language code and a market code between FoodGroupsEntity
 * and FoodGroupsDTO, converting each group with FoodGroupMapper. The groupIds list is carried
 * alongside the groups as a separate list and is not derived from them.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.FoodGroupsEntity
import com.selrobex.android.cores.core_network.dto.FoodGroupsDTO

class FoodGroupsMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as FoodGroupsEntity)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as FoodGroupsDTO)
    }

    fun modelToDto(model: FoodGroupsEntity): FoodGroupsDTO {
        return FoodGroupsDTO().also {
            it.languageCode = model.languageCode
            it.marketCode = model.marketCode
            it.foodGroups = FoodGroupMapper().toDtoList(model.foodGroups).toMutableList()
            // toMutableList makes a new list, so later changes to the model's groupIds do not
            // reach this DTO.
            it.groupIds = model.groupIds.toMutableList()
        }
    }

    fun dtoToModel(dto: FoodGroupsDTO): FoodGroupsEntity {
        return FoodGroupsEntity().also {
            it.languageCode = dto.languageCode
            it.marketCode = dto.marketCode
            it.foodGroups = dto.foodGroups.mapTo(mutableListOf()) {
                FoodGroupMapper().dtoToModel(it)
            }.toMutableList()
            // Unlike modelToDto, the incoming groupIds are assigned without copying first.
            it.groupIds = dto.groupIds
        }
    }
}
