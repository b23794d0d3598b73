/*
 * Converts a name/value pair between NameValuePair and NameValuePairDTO by passing name and value
 * straight to the other type's constructor; FoodGroupItemMapper and FoodGroupMapper use it for
 * their pairs.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.domain.NameValuePair
import com.selrobex.android.cores.core_network.dto.NameValuePairDTO

class NameValuePairMapper : BaseMapper() {
    override fun toDto(o: Any): Any {
        return modelToDto(o as NameValuePair)
    }

    override fun toModel(o: Any): Any {
        return dtoToModel(o as NameValuePairDTO)
    }

    fun modelToDto(model: NameValuePair): NameValuePairDTO {
        return NameValuePairDTO(model.name, model.value)
    }

    fun dtoToModel(dto: NameValuePairDTO): NameValuePair {
        return NameValuePair(dto.name, dto.value)
    }
}
