package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodGroupSelectionList
import com.selrobex.android.cores.core_network.dto.FoodGroupsCollectionDTO

class FoodGroupsCollectionMapper : Converter<FoodGroupSelectionList, FoodGroupsCollectionDTO>() {

    override fun toDto(o: FoodGroupSelectionList): FoodGroupsCollectionDTO = mapToDto(o)

    override fun toModel(o: FoodGroupsCollectionDTO): FoodGroupSelectionList = mapToModel(o)

    fun mapToDto(model: FoodGroupSelectionList): FoodGroupsCollectionDTO {
        return FoodGroupsCollectionDTO().apply {
            foodGroups = FoodGroupsMapper().toDtoList(model.selections).toMutableList()
            // The model's entryId and the DTO's timeStamp hold the same value; mapToModel copies
            // it back, so a round trip keeps it.
            timeStamp = model.entryId
        }
    }

    fun mapToModel(dto: FoodGroupsCollectionDTO): FoodGroupSelectionList {
        return FoodGroupSelectionList().apply {
            entryId = dto.timeStamp
            // Each selection is mapped separately, in the DTO's order.
            selections = dto.foodGroups.map { FoodGroupsMapper().mapToModel(it) }.toMutableList()
        }
    }

}
