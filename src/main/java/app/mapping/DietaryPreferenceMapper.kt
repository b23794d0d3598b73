/*
 * Converts one dietary preference between DietaryPreferenceItem and DTOFoodDietaryPreference.
 * Going out, the DietaryPreference enum supplies name, type id and ordinal, and the
 * DietaryPreferenceType supplies abbreviatedName. Coming back, only the type id and
 * abbreviatedName are read, so a DTO's name and ordinal do not affect the model.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.DietaryPreferenceItem
import com.selrobex.android.cores.core_entity.enums.DietaryPreference
import com.selrobex.android.cores.core_entity.enums.DietaryPreferenceType
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreference

class DietaryPreferenceMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as DietaryPreferenceItem)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as DTOFoodDietaryPreference)
    }

    fun modelToDto(model: DietaryPreferenceItem): DTOFoodDietaryPreference {
        return DTOFoodDietaryPreference(
            name = model.dietaryPref.name,
            type = model.dietaryPref.toTypeId(),
            ordinal = model.dietaryPref.ordinal,
            abbreviatedName = model.newType.typeName,
        )
    }

    /**
     * The enum values come from fromTypeId and fromTypeName, so how an unknown id or name is
     * handled is decided there.
     */
    fun dtoToModel(dto: DTOFoodDietaryPreference): DietaryPreferenceItem {
        return DietaryPreferenceItem(
            dietaryPref = DietaryPreference.fromTypeId(dto.type),
            newType = DietaryPreferenceType.fromTypeName(dto.abbreviatedName)
        )
    }
}
