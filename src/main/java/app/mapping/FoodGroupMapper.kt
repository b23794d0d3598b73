/*
 * Maps one food group, with its nested items and name-value pairs, between FoodGroupEntity and
 * FoodGroupDTO. Outgoing items go through FoodGroupItemMapper.toDtoList, while incoming items are
 * mapped one by one with FoodGroupItemMapper.dtoToModel. Pairs use NameValuePairMapper in both
 * directions. FoodGroupsMapper calls this mapper for each group.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.FoodGroupEntity
import com.selrobex.android.cores.core_network.dto.FoodGroupDTO

class FoodGroupMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as FoodGroupEntity)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as FoodGroupDTO)
    }

    fun modelToDto(model: FoodGroupEntity): FoodGroupDTO {
        // Positional and named arguments are mixed here, so the positional items, imageUrl and
        // pairs arguments must keep their parameter positions in the DTO constructor.
        return FoodGroupDTO(
            model.id,
            model.name,
            order = model.getOrder(),
            active = model.active,
            description =  model.description,
            FoodGroupItemMapper().toDtoList(model.items).toMutableList(),
            model.imageUrl,
            model.nameValuePairs.mapTo(mutableListOf()) {
                NameValuePairMapper().modelToDto(it)
            }.toMutableList(),
        )
    }

    fun dtoToModel(dto: FoodGroupDTO): FoodGroupEntity {
        return FoodGroupEntity().also {
            it.id = dto.id
            // The order goes through setOrder here and through getOrder in modelToDto, the same
            // accessors FoodGroupItemMapper uses.
            it.setOrder(dto.order)
            it.description = dto.description
            it.name = dto.name
            it.active = dto.active
            it.items = dto.items.mapTo(mutableListOf()) {
                FoodGroupItemMapper().dtoToModel(it)
            }.toMutableList()
            it.imageUrl = dto.imageUrl
            it.nameValuePairs = dto.nameValuePairs.mapTo(mutableListOf()) {
                NameValuePairMapper().dtoToModel(it)
            }.toMutableList()
        }
    }
}
