package app.mapper

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityLabeled
import com.selrobex.android.cores.core_entity.model.MealPlanDisplayProperties
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCatalogueDisplayProperties

class MealPlanCatalogueDisplayPropertiesMapper : Converter<EntityLabeled, DTOMealPlanCatalogueDisplayProperties>() {
    /**
     * The DTO direction accepts any EntityLabeled, while the entity direction always builds a
     * MealPlanDisplayProperties.
     */
    override fun toDto(o: EntityLabeled): DTOMealPlanCatalogueDisplayProperties = toDisplayPropertiesDto(o as EntityLabeled)
    override fun toModel(o: DTOMealPlanCatalogueDisplayProperties): EntityLabeled = toDisplayPropertiesEntity(o as DTOMealPlanCatalogueDisplayProperties)

    fun toDisplayPropertiesDto(mealPlanCatalogueDisplayProperty: EntityLabeled) =
        DTOMealPlanCatalogueDisplayProperties().apply {
            // All five fields are copied as they are, with no defaults, in both directions.
            this.carouselImageUrl = mealPlanCatalogueDisplayProperty.carouselImageUrl
            this.heroImageUrl = mealPlanCatalogueDisplayProperty.heroImageUrl
            this.iconImageUrl = mealPlanCatalogueDisplayProperty.iconImageUrl
            this.colorCode = mealPlanCatalogueDisplayProperty.colorCode
            this.colorCodeDark = mealPlanCatalogueDisplayProperty.colorCodeDark
        }

    fun toDisplayPropertiesEntity(dtoMealPlanCatalogueDisplayProperties: DTOMealPlanCatalogueDisplayProperties) =
        MealPlanDisplayProperties().apply {
            // Keep this field list in step with toDisplayPropertiesDto so a round trip keeps every
            // value.
            this.carouselImageUrl = dtoMealPlanCatalogueDisplayProperties.carouselImageUrl
            this.heroImageUrl = dtoMealPlanCatalogueDisplayProperties.heroImageUrl
            this.iconImageUrl = dtoMealPlanCatalogueDisplayProperties.iconImageUrl
            this.colorCode = dtoMealPlanCatalogueDisplayProperties.colorCode
            this.colorCodeDark = dtoMealPlanCatalogueDisplayProperties.colorCodeDark
        }
}
