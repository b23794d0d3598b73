/*
 * Converts a SearchState of dietary preferences to and from the DTOFoodDietaryPreferences wrapper
 * and hands each item to DietaryPreferenceMapper. The state's query is written as the wrapper's
 * last-modified timestamp, and on the way back it is read from the wrapper's name.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.FoodDietaryPreference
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

    fun mapToDto(model: SearchState): DTOFoodDietaryPreferences {
        // Each item is cast to FoodDietaryPreference, so an item of any other type throws
        // ClassCastException. A new DietaryPreferenceMapper is created for each item.
        val preferences = model.items.map {
            DietaryPreferenceMapper().mapToDto(it as FoodDietaryPreference)
        }

        return DTOFoodDietaryPreferences().apply {
            setLastModifiedTimestamp(model.query)
            setPreferences(preferences)
        }
    }

    fun mapToDomain(dto: DTOFoodDietaryPreferences): SearchState {
        // Each wrapper item is first rebuilt as a DTOFoodDietaryPreference from its name, code,
        // ordinal and value, in that positional order, before DietaryPreferenceMapper.mapToDomain
        // reads it.
        val foodDietaryPreferences = dto.items.map {
            DietaryPreferenceMapper().mapToDomain(
                DTOFoodDietaryPreference(it.name, it.code, it.ordinal, it.value)
            )
        }

        val searchState = SearchState()
        searchState.query = dto.name
        searchState.items = foodDietaryPreferences

        return searchState
    }
}
