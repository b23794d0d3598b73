/*
 * Converts a timestamped collection of food group sets. Each set goes through FoodGroupsMapper,
 * which hands each group to FoodGroupMapper, which in turn hands each item to FoodGroupItemMapper.
 * The timestamp is copied unchanged in both directions.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.FoodGroupsCollection
import com.selrobex.android.cores.core_network.dto.FoodGroupsCollectionDTO

class FoodGroupsCollectionMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as FoodGroupsCollection)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as FoodGroupsCollectionDTO)
    }

    fun modelToDto(model: FoodGroupsCollection): FoodGroupsCollectionDTO {
        return FoodGroupsCollectionDTO().also {
            // toDtoList is inherited from BaseMapper, and its result is copied into a mutable list
            // for the DTO.
            it.foodGroups = FoodGroupsMapper().toDtoList(model.foodGroups).toMutableList()
            it.timeStamp = model.timeStamp
        }
    }

    fun dtoToModel(dto: FoodGroupsCollectionDTO): FoodGroupsCollection {
        return FoodGroupsCollection().also {
            it.timeStamp = dto.timeStamp
            it.foodGroups = dto.foodGroups.mapTo(mutableListOf()) {
                FoodGroupsMapper().dtoToModel(it)
            }.toMutableList()
        }
    }
}
