/*
 * Converts between an ApiResponse and the bulk recipe-journal-day request DTO, and toDto and
 * toModel pass their argument straight to mapToDto and mapToDomain.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.ApiResponse
import com.selrobex.android.cores.core_network.dto.DTORequestBulkUpdateRecipeJournalDay

class BulkUpdateRecipeJournalDayMapper: Converter<ApiResponse, DTORequestBulkUpdateRecipeJournalDay>() {
    override fun toDto(value: ApiResponse): DTORequestBulkUpdateRecipeJournalDay {
        return mapToDto(value as ApiResponse)
    }

    override fun toModel(value: DTORequestBulkUpdateRecipeJournalDay): ApiResponse {
        return mapToDomain(value as DTORequestBulkUpdateRecipeJournalDay)
    }

    /**
     * The status code is carried over as is, while items and warnings are each converted by a
     * newly created ExploreMainPageRouter's toDtoList, in the constructor's positional order.
     */
    fun mapToDto(bulkUpdateRecipeJournalDay: ApiResponse): DTORequestBulkUpdateRecipeJournalDay =
        DTORequestBulkUpdateRecipeJournalDay(
            bulkUpdateRecipeJournalDay.statusCode,
            ExploreMainPageRouter().toDtoList(bulkUpdateRecipeJournalDay.items),
            ExploreMainPageRouter().toDtoList(bulkUpdateRecipeJournalDay.warnings)
        )

    fun mapToDomain(dtoRequestBulkUpdateRecipeJournalDay: DTORequestBulkUpdateRecipeJournalDay): ApiResponse =
        ApiResponse()

}
