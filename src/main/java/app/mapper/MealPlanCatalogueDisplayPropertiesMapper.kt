/*
 * Converts meal plan display properties between the DisplayProperty abstraction and the network
 * DTO by copying five fields, three image URLs and the light and dark colour codes, into a freshly
 * built object. Each conversion allocates a new target and leaves the source untouched. Values are
 * copied as they are, with no defaults or null substitution applied here.
 */
package app.mapper

import com.selrobex.android.cores.core_common_utils.abstract_entity.DisplayProperty
import com.selrobex.android.cores.core_entity.model.MealPlanDisplayProperties
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCatalogueDisplayProperties

class MealPlanCatalogueDisplayPropertiesMapper : Converter<DisplayProperty, DTOMealPlanCatalogueDisplayProperties>() {
    /**
     * The DTO direction accepts any DisplayProperty, while the entity direction always builds a
     * MealPlanDisplayProperties.
     */
    override fun toDto(o: DisplayProperty): DTOMealPlanCatalogueDisplayProperties = toDisplayPropertiesDto(o as DisplayProperty)
    /**
     * After a round trip through the DTO, a caller that started with some other DisplayProperty
     * implementation gets back a MealPlanDisplayProperties holding only the five copied fields.
     */
    override fun toModel(o: DTOMealPlanCatalogueDisplayProperties): DisplayProperty = toDisplayPropertiesEntity(o as DTOMealPlanCatalogueDisplayProperties)

    fun toDisplayPropertiesDto(mealPlanCatalogueDisplayProperty: DisplayProperty) =
        DTOMealPlanCatalogueDisplayProperties().apply {
            this.carouselImageUrl = mealPlanCatalogueDisplayProperty.carouselImageUrl
            this.heroImageUrl = mealPlanCatalogueDisplayProperty.heroImageUrl
            this.iconImageUrl = mealPlanCatalogueDisplayProperty.iconImageUrl
            this.colorCode = mealPlanCatalogueDisplayProperty.colorCode
            this.colorCodeDark = mealPlanCatalogueDisplayProperty.colorCodeDark
        }

    fun toDisplayPropertiesEntity(dtoMealPlanCatalogueDisplayProperties: DTOMealPlanCatalogueDisplayProperties) =
        MealPlanDisplayProperties().apply {
            this.carouselImageUrl = dtoMealPlanCatalogueDisplayProperties.carouselImageUrl
            this.heroImageUrl = dtoMealPlanCatalogueDisplayProperties.heroImageUrl
            this.iconImageUrl = dtoMealPlanCatalogueDisplayProperties.iconImageUrl
            this.colorCode = dtoMealPlanCatalogueDisplayProperties.colorCode
            this.colorCodeDark = dtoMealPlanCatalogueDisplayProperties.colorCodeDark
        }
}
