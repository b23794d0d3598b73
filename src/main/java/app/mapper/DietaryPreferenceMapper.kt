/*
 * Converts a single dietary preference between the domain FoodDietaryPreference and its network
 * DTO, resolving both enums through their own lookup helpers, and DietaryPreferencesMapper calls
 * it once for each list item.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodDietaryPreference
import com.selrobex.android.cores.core_entity.enums.DietaryPreference
import com.selrobex.android.cores.core_entity.enums.DietaryPreferenceType
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreference

class DietaryPreferenceMapper : Converter<FoodDietaryPreference, DTOFoodDietaryPreference>() {

    override fun toDto(value: FoodDietaryPreference): DTOFoodDietaryPreference {
        return mapToDto(value as FoodDietaryPreference)
    }

    override fun toModel(value: DTOFoodDietaryPreference): FoodDietaryPreference {
        return mapToDomain(value as DTOFoodDietaryPreference)
    }


    /**
     * All four DTO values come from two enums: the preference's name, toTypeId value and ordinal,
     * plus the type's getTypeName text.
     */
    fun mapToDto(model: FoodDietaryPreference): DTOFoodDietaryPreference {
        return DTOFoodDietaryPreference(
            name = model.dietaryPreference.name,
            typeId = model.dietaryPreference.toTypeId(),
            ordinal = model.dietaryPreference.ordinal,
            type = model.type.getTypeName()
        )
    }

    /**
     * The domain object is rebuilt from just two DTO values, dto.code through
     * DietaryPreference.fromTypeId and dto.value through DietaryPreferenceType.fromName.
     */
    fun mapToDomain(dto: DTOFoodDietaryPreference): FoodDietaryPreference {
        return FoodDietaryPreference(
            dietaryPreference = DietaryPreference.fromTypeId(dto.code),
            type = DietaryPreferenceType.fromName(dto.value)
        )
    }
}
