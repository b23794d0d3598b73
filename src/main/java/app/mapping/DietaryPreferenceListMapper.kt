/*
 * Maps a timestamped list of dietary preferences between DietaryPreferenceList and
 * DTOFoodDietaryPreferences, converting each entry with DietaryPreferenceMapper. Both directions
 * copy the timestamp unchanged and build their preference list with mapTo into a new mutable list,
 * so entries keep their input order.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.DietaryPreferenceList
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreference
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences

class DietaryPreferenceListMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as DietaryPreferenceList)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as DTOFoodDietaryPreferences)
    }

    fun modelToDto(model: DietaryPreferenceList): DTOFoodDietaryPreferences {
        return DTOFoodDietaryPreferences().also {
            // An empty preferences list gives an empty DTO list; each entry is converted with a
            // new DietaryPreferenceMapper.
            val res = model.preferences.mapTo(mutableListOf()) {
                DietaryPreferenceMapper().modelToDto(it)
            }
            it.timestamp = model.timestamp
            it.preferences = res
        }
    }

    fun dtoToModel(dto: DTOFoodDietaryPreferences): DietaryPreferenceList {
        return DietaryPreferenceList().also {
            it.timestamp = dto.timestamp
            it.preferences = dto.preferences.mapTo(mutableListOf()) {
                // Each incoming entry is first copied field by field into a new
                // DTOFoodDietaryPreference; DietaryPreferenceMapper.dtoToModel reads only its type
                // and abbreviatedName.
                DietaryPreferenceMapper().dtoToModel(
                    DTOFoodDietaryPreference(
                        name = it.name,
                        type = it.type,
                        ordinal = it.ordinal,
                        abbreviatedName = it.abbreviatedName,
                    )
                )
            }
        }
    }
}
