/*
 * Converts an API error DTO into an ApiError, copying typeId and message and handing the nested
 * debug details to NutrientMapper.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.ApiError
import com.selrobex.android.cores.core_network.dto.ApiErrorDto

class JournalDayTotalsMapper : Converter<ApiError, ApiErrorDto>() {

    override fun toDto(o: ApiError): ApiErrorDto = mapToDto(o)

    override fun toModel(o: ApiErrorDto): ApiError = mapToModel(o)

    fun mapToDto(model: ApiError): ApiErrorDto {
        return ApiErrorDto()
    }

    /**
     * BulkUpdateRecipeJournalDayMapper2 calls this for the error of each bulk update response it
     * maps.
     */
    fun mapToModel(dto: ApiErrorDto): ApiError {
        return ApiError().apply {
            typeId = dto.typeId
            message = dto.message
            errorDebug = NutrientMapper().mapToModel(dto.errorDebug)
        }
    }

}
