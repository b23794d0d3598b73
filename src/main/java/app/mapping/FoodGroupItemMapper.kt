/*
 * Copies a single food group item field by field between FoodGroupItem and FoodGroupItemDTO in
 * both directions. The order is read with getOrder and written with setOrder. Name-value pairs are
 * converted one by one with a new NameValuePairMapper, keeping their order.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.FoodGroupItem
import com.selrobex.android.cores.core_network.dto.FoodGroupItemDTO

class FoodGroupItemMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as FoodGroupItem)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as FoodGroupItemDTO)
    }

    fun modelToDto(model: FoodGroupItem): FoodGroupItemDTO {
        // The DTO constructor takes its arguments by position here, so they must stay in the order
        // id, name, order, description, pairs.
        return FoodGroupItemDTO(
            model.id,
            model.name,
            model.getOrder(),
            model.description,
            model.nameValuePairs.mapTo(mutableListOf()) {
                NameValuePairMapper().modelToDto(it)
            }.toMutableList()
        )
    }

    fun dtoToModel(dto: FoodGroupItemDTO): FoodGroupItem {
        return FoodGroupItem().also {
            it.id = dto.id
            it.name = dto.name
            it.setOrder(dto.order)
            it.description = dto.description
            it.nameValuePairs = dto.nameValuePairs.mapTo(mutableListOf()) {
                NameValuePairMapper().dtoToModel(it)
            }.toMutableList()
        }
    }
}
