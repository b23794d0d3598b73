/*
 * Converts the debug details of an API error from DTO to ErrorDebugInfo by copying message and
 * type; JournalDayTotalsMapper calls it for the errorDebug field of each ApiError it builds.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.ErrorDebugInfo
import com.selrobex.android.cores.core_network.dto.ErrorDebugDto

class NutrientMapper : Converter<ErrorDebugInfo, ErrorDebugDto>() {

    override fun toDto(o: ErrorDebugInfo): ErrorDebugDto = mapToDto(o)

    override fun toModel(o: ErrorDebugDto): ErrorDebugInfo = mapToModel(o)

    fun mapToDto(model: ErrorDebugInfo): ErrorDebugDto {
        return ErrorDebugDto()
    }

    fun mapToModel(dto: ErrorDebugDto): ErrorDebugInfo {
        return ErrorDebugInfo().apply {
            message = dto.message
            type = dto.type
        }
    }
}
