package app.mapper

import com.selrobex.android.cores.core_entity.model.MealPlanList
import com.selrobex.android.cores.core_network.dto.DTOMealPlanLibrary

/**
 * Maps the meal plan library: its guid, market and language, and each catalogue through
 * MealPlanCatalogueMapper, keeping the order. Null strings from the server become empty.
 */
class MealPlanLibraryMapper : Converter<MealPlanList, DTOMealPlanLibrary>() {

    override fun toDto(o: MealPlanList): DTOMealPlanLibrary = mapToDto(o)

    override fun toModel(o: DTOMealPlanLibrary): MealPlanList = mapToModel(o)

    fun mapToDto(model: MealPlanList): DTOMealPlanLibrary {
        return DTOMealPlanLibrary().apply {
            guid = model.title
            market = model.subtitle
            language = model.summary
            catalogues = model.mealPlans.mapTo(mutableListOf()) { MealPlanCatalogueMapper().toCatalogueDto(it) }
        }
    }

    fun mapToModel(dto: DTOMealPlanLibrary): MealPlanList {
        return MealPlanList().apply {
            title = dto.guid ?: ""
            subtitle = dto.market ?: ""
            summary = dto.language ?: ""
            mealPlans = dto.catalogues.orEmpty().map { MealPlanCatalogueMapper().toCatalogueEntity(it) }
        }
    }
}
