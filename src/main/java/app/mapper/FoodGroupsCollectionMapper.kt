/*
 * Converts the top-level food groups collection, a time stamp plus a list of FoodGroups, handing
 * each group to FoodGroupsMapper, which in turn hands its groups to MealPlanDayMapper and their
 * subgroups to FoodGroupEntryMapper.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodGroupsCollection
import com.selrobex.android.cores.core_network.dto.FoodGroupsCollectionDTO

class FoodGroupsCollectionMapper : Converter<FoodGroupsCollection, FoodGroupsCollectionDTO>() {

    override fun toDto(o: FoodGroupsCollection): FoodGroupsCollectionDTO = mapToDto(o)

    override fun toModel(o: FoodGroupsCollectionDTO): FoodGroupsCollection = mapToModel(o)

    fun mapToDto(model: FoodGroupsCollection): FoodGroupsCollectionDTO {
        return FoodGroupsCollectionDTO().apply {
            // toMutableList gives the DTO its own list, in the same order as the model's groups.
            foodGroups = FoodGroupsMapper().toDtoList(model.foodGroups).toMutableList()
            // mapToModel copies the time stamp back, so a round trip keeps it.
            timeStamp = model.timeStamp
        }
    }

    fun mapToModel(dto: FoodGroupsCollectionDTO): FoodGroupsCollection {
        return FoodGroupsCollection().apply {
            timeStamp = dto.timeStamp
            // Each group is mapped with a new FoodGroupsMapper; list order is kept and an empty
            // list stays empty.
            foodGroups = dto.foodGroups.map { FoodGroupsMapper().mapToModel(it) }.toMutableList()
        }
    }

}
