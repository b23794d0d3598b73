package app.mapper

import com.selrobex.android.cores.core_entity.domain.SearchState
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreference
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences

class DietaryPreferencesMapper : Converter<SearchState, DTOFoodDietaryPreferences>() {
    override fun toDto(value: SearchState): DTOFoodDietaryPreferences {
        return mapToDto(value as SearchState)
    }

    override fun toModel(value: DTOFoodDietaryPreferences): SearchState {
        return mapToDomain(value as DTOFoodDietaryPreferences)
    }

    /**
     * Each preference is mapped with DietaryPreferenceMapper, and the list keeps its order.
     * lastModifiedTimestamp is copied unchanged.
     */
    fun mapToDto(model: SearchState): DTOFoodDietaryPreferences {
        val preferences = model.foodDietaryPreferences.map {
            DietaryPreferenceMapper().mapToDto(it)
        }

        return DTOFoodDietaryPreferences().apply {
            lastModifiedTimestamp = model.lastModifiedTimestamp
            this.preferences = preferences
        }
    }

    fun mapToDomain(dto: DTOFoodDietaryPreferences): SearchState {
        // Each element is rebuilt from its four fields before mapping, but DietaryPreferenceMapper
        // reads only typeId and type, so name and ordinal do not reach the domain.
        val foodDietaryPreferences = dto.preferences.map {
            DietaryPreferenceMapper().mapToDomain(
                DTOFoodDietaryPreference(it.name, it.typeId, it.ordinal, it.type)
            )
        }

        val searchState = SearchState()
        searchState.lastModifiedTimestamp = dto.lastModifiedTimestamp
        searchState.foodDietaryPreferences = foodDietaryPreferences

        return searchState
    }
}
