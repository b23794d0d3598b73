package app.mapper

import com.selrobex.android.cores.core_entity.model.MealPlanDisplayInfo
import com.selrobex.android.cores.core_network.dto.DTOMealPlanPublishedInfo

/**
 * Maps what a meal plan keeps about the published plan it came from. The display info holds the
 * identifiers in its general fields: visible is modifiedFromPublished, position the calories,
 * startTime the reference id and endTime the catalogue id; the display properties go through
 * MealPlanCatalogueDisplayPropertiesMapper.
 */
class EditorCallback {

    fun mapToDto(model: MealPlanDisplayInfo): DTOMealPlanPublishedInfo = DTOMealPlanPublishedInfo(
        modifiedFromPublished = model.visible,
        calories = model.position,
        referenceId = model.startTime,
        catalogueId = model.endTime,
        displayProperties = MealPlanCatalogueDisplayPropertiesMapper().toDisplayPropertiesDto(model.displayProperty)
    )

    fun mapToModel(dto: DTOMealPlanPublishedInfo): MealPlanDisplayInfo = MealPlanDisplayInfo(
        visible = dto.modifiedFromPublished,
        position = dto.calories,
        startTime = dto.referenceId,
        endTime = dto.catalogueId,
        displayProperty = MealPlanCatalogueDisplayPropertiesMapper().toDisplayPropertiesEntity(dto.displayProperties)
    )
}
